/*
 * Plays the stream whose URL arrives in the "url" intent extra through the veg MediaPlayer view,
 * with banner and interstitial ads from AdMob or Facebook as picked by AppConstants.AD_TYPE_SHOWN.
 * The player reports progress through Status, which queues each notify code on handler;
 * handleMessage then moves player_state between Busy and ReadyForUse, shows the video on
 * VRP_NEED_SURFACE and hides it on close, failure and stop codes. Two CountDownTimers run beside
 * it: timer1 reopens the stream every 80 seconds and timer opens adstrst every 180 seconds, and
 * both check is_timer_cancelled, which onPause and onBackPressed set. A back press closes the
 * player and finishes the activity from the interstitial's listener.
 */
package com.valnoza.ipllivescore.activity.dsdwd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.activity.adstrst;
import com.valnoza.ipllivescore.utils.AppConstants;
import com.valnoza.ipllivescore.utils.AppConfig;
import com.valnoza.ipllivescore.utils.PlayerSettings;

import java.nio.ByteBuffer;

import veg.mediaplayer.sdk.MediaPlayer;
import veg.mediaplayer.sdk.MediaPlayerConfig;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class PlayerActivity extends AppCompatActivity implements MediaPlayer.MediaPlayerCallback
{

    // Facebook banner, built only when AD_TYPE_SHOWN is the Facebook type; onDestroy destroys it
    // when it exists.
    AdView adviewfb;

	// Set true once Open is called and false by setUIDisconnected.
	private boolean playing = false;

	private MediaPlayer player = null;
	
	// Holds this activity and is passed to player.Open so the player sends its callbacks here.
	private PlayerActivity activity = null;
	
	// Acquired in onCreate and released in onDestroy, which keeps multicast packets reaching the
	// app while the activity lives.
	private WifiManager.MulticastLock multicastLock = null;

	// Reload timer from reloadPlayer; replaced by a new instance each time reloadPlayer runs.
	CountDownTimer timer1;


	// Busy marks a connect or close still under way; the stop and disconnect branches skip their
	// own close while it is Busy.
	private enum PlayerStates
	{
		Busy,
		ReadyForUse
	}
	private PlayerStates player_state = PlayerStates.ReadyForUse;

	private enum PlayerConnectType
	{
		Normal,
		Reconnecting
	}
	private PlayerConnectType reconnect_type = PlayerConnectType.Normal;

	// Built with the no-argument constructor, so it posts to the looper of the thread that
	// constructs the activity, and the view changes below run there rather than on whatever thread
	// calls Status.
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			MediaPlayer.PlayerNotifyCodes status = (MediaPlayer.PlayerNotifyCodes) msg.obj;
			
			switch (status)
			{
				case CP_CONNECT_STARTING:
				{
					// Stays Busy until PLP_PLAY_SUCCESSFUL or a failure code sets ReadyForUse
					// again.
					player_state = PlayerStates.Busy;
					
					showStatusView();
					
					reconnect_type = PlayerConnectType.Normal;
				}
				break;
				
				case PLP_PLAY_SUCCESSFUL:
				{
					player_state = PlayerStates.ReadyForUse;
					
					setTitle(R.string.app_name);
				}
				break;
				// The renderer is ready, so the hidden player view is shown and the progress bar
				// removed; this is the only place the video becomes visible.
				case VRP_NEED_SURFACE:
				{
					player_state = PlayerStates.Busy;
					
					showVideoView();
				}
				break;

				case PLP_CLOSE_STARTING:
				{
					player_state = PlayerStates.Busy;
					
					showStatusView();
					
					setUIDisconnected();
				}
				break;
				case PLP_CLOSE_SUCCESSFUL:
				{
					player_state = PlayerStates.ReadyForUse;
					
					showStatusView();
					System.gc();
					setUIDisconnected();
				}
				break;
				case PLP_CLOSE_FAILED:
				{

					player_state = PlayerStates.ReadyForUse;
					
					showStatusView();
					
					setUIDisconnected();
				}
				break;

				// Connect, build, play and player errors all end the same way: ready for a new
				// Play, video hidden, marked disconnected.
				case CP_CONNECT_FAILED:
				{
					player_state = PlayerStates.ReadyForUse;
					
					showStatusView();
					setUIDisconnected();
				}
				break;

				case PLP_BUILD_FAILED:
				case PLP_PLAY_FAILED:
				case PLP_ERROR:
				{

					player_state = PlayerStates.ReadyForUse;
					
					showStatusView();
					setUIDisconnected();
				}
				break;
				case CP_INTERRUPTED:
				{

					player_state = PlayerStates.ReadyForUse;
					showStatusView();
					setUIDisconnected();
				}
				break;

				// Because handleMessage runs one message at a time, a stop code closes the player
				// unless an earlier code left the state Busy, for example CP_CONNECT_STARTING with
				// no success yet; within this branch the state is back to ReadyForUse before it
				// returns.
				case CP_STOPPED:
				case VDP_STOPPED:
				case VRP_STOPPED:
				case ADP_STOPPED:
				case ARP_STOPPED:
				{

					if (player_state == PlayerStates.Busy)
						break;
					
					player_state = PlayerStates.Busy;
					
					if (toastShot != null)
						toastShot.cancel();
					
					player.Close();

					showStatusView();

					player_state = PlayerStates.ReadyForUse;

					setUIDisconnected();
					break;

				}
				// A dropped connection is handled like a stop code, with the same Busy guard.
				case CP_ERROR_DISCONNECTED:

				{

					if (player_state == PlayerStates.Busy)
						break;
					
					player_state = PlayerStates.Busy;
					
					if (toastShot != null)
						toastShot.cancel();

					player.Close();
					showStatusView();
					player_state = PlayerStates.ReadyForUse;
					setUIDisconnected();
				}
				break;

				// Any unlisted code marks the player Busy, so a stop or disconnect that follows is
				// ignored until some code sets ReadyForUse.
				default:
				{
					player_state = PlayerStates.Busy;
				}
				break;
			}

		}
	};

	// Raw data from the player is not used here; returning 0 hands it back untouched.
	@Override
	public int OnReceiveData(ByteBuffer buffer, int size, long pts)
	{
		return 0;
	}

	// Player status callback: forwards the notify code to the UI handler
	@Override
	public int Status(int arg)
	{
		// The null check below drops any int that forValue does not map to a notify code.
		MediaPlayer.PlayerNotifyCodes status = MediaPlayer.PlayerNotifyCodes.forValue(arg);
		if (handler != null && status != null)
		{
			Message msg = new Message();
			msg.what = status.ordinal();
			msg.obj = status;
			// Message.what is the code's ordinal, so only a queued copy of this same code is
			// dropped, and every other notify code reaches handleMessage in order.
			handler.removeMessages(msg.what);
			handler.sendMessage(msg);
		}
		return 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Title removal and fullscreen are set before super.onCreate and setContentView, since
		// window features cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// The application object must be an AppConfig or this cast throws; both ad setup calls
		// below read ad unit ids from it.
		my = (AppConfig)getApplicationContext();
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The lock is reference counted, so every acquire needs its own release before multicast
		// filtering returns; onDestroy releases this one.
		multicastLock = wifi.createMulticastLock("multicastLock");
		multicastLock.setReferenceCounted(true);
		multicastLock.acquire();

		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		
		setContentView(R.layout.activity_player);

		playerActivityLayout = (RelativeLayout) findViewById(R.id.playerActivity);
        // Interstitial units are created first because initializeTopBanner's AdMob path builds its
        // own interstitial afterwards.
        initializeSelectedAdUnits();

        initializeTopBanner();
		Bundle extras = getIntent().getExtras();
		// Throws NullPointerException if the intent has no extras or no "url" string; urlStream
		// must be set before initPlayer, as Play reads it.
		urlStream = extras.getString("url").toString();
		
		activity = this;
		
		settings = PreferenceManager.getDefaultSharedPreferences(this);

		PlayerSettings.getInstance(this).loadPrefSettings();
		PlayerSettings.getInstance().savePrefSettings();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initPlayer();

    }

	// Also called from onResume after a pause or back press; each call opens the stream and starts
	// another 80 second reload timer.
	public void initPlayer()
	{
		player = (MediaPlayer) findViewById(R.id.playerView);
		progressbar = (ProgressBar) findViewById(R.id.secondBar);
		player.getSurfaceView().setZOrderOnTop(false);
		player.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
		
		Play();
        reloadPlayer();
	}
    // The buffer must hold width × height × 4 bytes of ARGB data, e.g. 1280 × 720 needs 3,686,400
    // bytes, or copyPixelsFromBuffer throws.
    public Bitmap getFrameAsBitmap(ByteBuffer frame, int width, int height)
    {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(frame);
        return bmp;
    }


	public void Play()
	{
		// The progress bar shows only when no play has been started since the last close, which
		// resets is_play.
		if(!is_play)
		progressbar.setVisibility(View.VISIBLE);
		
		PlayerSettings.getInstance().loadPrefSettings();
		
		if (player != null)
		{
			player.getConfig().setConnectionUrl(urlStream);
			
			String urlPrs = player.getConfig().getConnectionUrl();
			
			// An empty URL skips the whole open, leaving the player closed and hidden.
			if (!urlPrs.isEmpty())
			{
				// Closes any current session before a fresh config is opened on the same view.
				player.Close();
				
				PlayerSettings sett = PlayerSettings.getInstance();
				
				int aspectRatio=sett.rendererEnableAspectRatio;
				// Portrait forces the aspect-ratio setting to 1 whatever the saved setting holds;
				// landscape uses the saved value.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					aspectRatio=1;
				}


				MediaPlayerConfig conf = new MediaPlayerConfig();

				// Kept hidden until the player reports VRP_NEED_SURFACE.
				player.setVisibility(View.INVISIBLE);

				conf.setConnectionUrl(player.getConfig().getConnectionUrl());
				conf.setConnectionNetworkProtocol(sett.connectionProtocol);
				conf.setConnectionDetectionTime(sett.connectionDetectionTime);
				conf.setConnectionBufferingTime(sett.connectionBufferingTime);
				
				conf.setDecodingType(sett.decoderType);
				
				conf.setRendererType(sett.rendererType);
				
				conf.setSynchroEnable(sett.synchroEnable);
				
				conf.setSynchroNeedDropVideoFrames(sett.synchroNeedDropVideoFrames);
				
				conf.setEnableColorVideo(sett.rendererEnableColorVideo);
				conf.setEnableAspectRatio(aspectRatio);

				// Data receive timeout of 30000 ms, i.e. 30 seconds.
				conf.setDataReceiveTimeout(30000);

				conf.setNumberOfCPUCores(0);


				player.Open(conf, activity);
				playing = true;
				is_play=true;

			}
		}
	}

    // Reopens the stream every 80 seconds until the timers are cancelled
    public void reloadPlayer()
    {

        // Runs 80000 ms, which is 80 seconds; the 1000 ms ticks do nothing.
        timer1 = new CountDownTimer((80000), 1000) {
            public void onTick(long millisUntilFinished) {
            }

            // Unless cancelled, closes the player, clears is_play so Play shows the progress bar,
            // reopens, then arms a new timer, repeating every 80 seconds.
            public void onFinish() {
                if(!is_timer_cancelled) {
                    timer1.cancel();

                    player.Close();
                    is_play=false;
                    Play();
                    reloadPlayer();
                }
            }
        };
        timer1.start();

    }
	// Every 180000 ms (3 minutes) opens adstrst and rearms itself, stopping once
	// is_timer_cancelled is set or the activity is finishing.
	public void displayAd() {
		timer = new CountDownTimer((180000), 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				if(!is_timer_cancelled) {
					timer.cancel();
					if(!isFinishing()) {
						startActivity(new Intent(PlayerActivity.this, adstrst.class));
						displayAd();
					}
				}
			}
		};
		timer.start();
	}

	@Override
	protected void onPause()
	{
		Log.e("SDL", "onPause()");
		super.onPause();
		if(player!=null) {
			player.Close();
			is_play=false;
			// Static flag that tells onResume to rebuild the player with initPlayer.
			AppConstants.is_back=true;
		}
		if(timer!=null) {
			timer.cancel();
			// One flag serves both timers, so cancelling either stops both from rearming.
			is_timer_cancelled=true;
		}
		if(timer1!=null)
		{
			timer1.cancel();
			is_timer_cancelled=true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each resume builds and starts a fresh ad timer before the checks below.
		displayAd();
		if(AppConstants.is_back)
		{
			initPlayer();
			// Cleared only on the is_back path, so a resume without it leaves both timers unable
			// to rearm.
			is_timer_cancelled = false;
		}
		if(timer!=null)
			timer.start();
		if(timer1!=null)
			timer1.start();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		if (player != null)
		{
			// The player view receives the activity's start, stop, focus, low memory and destroy
			// events from these overrides.
			player.onStart();
		}
	}
	
	@Override
	protected void onStop()
	{		
		super.onStop();
		
		if (player != null)
			player.onStop();
		
		if(timer!=null)
		{
			timer.cancel();
		}
		if(timer1!=null)
		{
			timer1.cancel();
		}
	}

	// super.onBackPressed is not called; the activity finishes from the ad listeners in
	// displayAdAndGoHome.
	@Override
	public void onBackPressed()
	{
		if (player != null) {
            player.Close();
            if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
                displayAdAndGoHome();
            } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
                displayAdAndGoHome();
            }
            vbhfdst.is_load_in_main=false;
        }
		if(timer!=null) {
			timer.cancel();
			is_timer_cancelled=true;
		}
		if(timer1!=null)
		{
			timer1.cancel();
			is_timer_cancelled=true;
		}
		AppConstants.is_back=true;
	}

    // Loads an interstitial of the chosen network, shows it once loaded and finishes the activity
    // when it is dismissed or fails to load.
    private void displayAdAndGoHome() {

        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    finish();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            // The AdMob path has the same flow: show on load, finish on close or load failure.
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    finish();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitialAd.show();
                }
            });
        }
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		if (player != null)
			player.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		
		if (player != null)
			player.onLowMemory();
	}
	
	@Override
	protected void onDestroy()
	{
		if (player != null)
			player.onDestroy();

		if(timer!=null)
		{
			timer.cancel();
		}
		if(timer1!=null)
		{
			timer1.cancel();
		}
		if(adviewfb!=null)
		{
			adviewfb.destroy();
		}
		// Released only while held, because releasing a reference-counted lock more times than it
		// was acquired throws.
		if(multicastLock!=null && multicastLock.isHeld())
		{
			multicastLock.release();
		}
		super.onDestroy();
	}

	// Called by every close, failure and stop branch of handleMessage.
	protected void setUIDisconnected()
	{
		playing = false;
	}
	
	// Hides only the player view; the progress bar keeps whatever visibility Play gave it.
	private void showStatusView()
	{
		player.setVisibility(View.INVISIBLE);
	}
	
	private void showVideoView()
	{
		player.setVisibility(View.VISIBLE);
		player.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
		progressbar.setVisibility(ProgressBar.GONE);
	}
	private RelativeLayout playerActivityLayout;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private String urlStream;
	// True after Open and false after a pause or reload close; Play reads it to decide on the
	// progress bar.
	private Boolean is_play=false;
	ProgressBar progressbar;
	private Toast toastShot = null;
	private Boolean is_timer_cancelled=false;

	private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
	InterstitialAd interstitialAd;

	private com.google.android.gms.ads.AdView mAdViewTop;
	AppConfig my;
	CountDownTimer timer;
	// AdMob gets a top banner, BANNER in landscape and SMART_BANNER otherwise, plus a fresh
	// interstitial; Facebook gets a horizontally centred top banner.
	private void initializeTopBanner() {
		Log.d("AD_TYPE_ADMOB", "AD_TYPE_ADMOB = " + AppConstants.AD_TYPE_ADMOB);
		if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdViewTop = new com.google.android.gms.ads.AdView(this);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mAdViewTop.setAdSize(AdSize.BANNER);
			} else {
				mAdViewTop.setAdSize(AdSize.SMART_BANNER);
			}
			mAdViewTop.setAdUnitId(my.getAdmobbanner());
			mAdViewTop.setId(315);
			mAdViewTop.loadAd(adRequest);
			RelativeLayout.LayoutParams adViewTopParameters = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adViewTopParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			playerActivityLayout.addView(mAdViewTop, adViewTopParameters);
			initializeAdMobInterstitial();
		} else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
			adviewfb = new AdView(this, my.getFbbanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
			RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.playerActivity);

			RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			adContainer.addView(adviewfb, bannerParameters);
			adviewfb.loadAd();
		}
	}

    // Creates the interstitial for whichever ad network AD_TYPE_SHOWN names; any other value
    // creates neither.
    private void initializeSelectedAdUnits() {
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            interstitialAd = new InterstitialAd(this, my.getFbfull());
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            mInterstitialAd.setAdUnitId(my.getAdmobfull());
        }

    }

	// Replaces any AdMob interstitial made in initializeSelectedAdUnits with a new one on the same
	// unit id.
	private void initializeAdMobInterstitial() {
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		mInterstitialAd.setAdUnitId(my.getAdmobfull());
	}

}
