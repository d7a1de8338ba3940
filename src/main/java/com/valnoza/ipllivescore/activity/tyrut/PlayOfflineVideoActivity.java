/*
 * Plays one video from the "videoUrl" intent extra full screen in a VideoView under a banner ad.
 * Every 180 seconds it pauses playback to show an interstitial and resumes when the ad closes or
 * fails. The countdown follows the lifecycle: onResume builds and starts a new timer, onStop saves
 * the position, stops playback and cancels the timer, and onStart seeks back and plays. The
 * isTimerCancelled flag is shared between the timer's onFinish and the start and pause overrides.
 * Once set true it stops further ads, and only onResume with AppConstants.is_back set clears it
 * again.
 */
package com.valnoza.ipllivescore.activity.tyrut;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.utils.AppConstants;
import com.valnoza.ipllivescore.utils.AppConfig;

public class PlayOfflineVideoActivity extends AppCompatActivity implements MediaController.MediaPlayerControl {

    ProgressBar progressbar;
    VideoView videoPlayerView;
    MediaController mediaController;
    RelativeLayout layoutPlayOfflineVideo;
    RelativeLayout layoutOfflineVideoChild;

    /**
     * The one live countdown; each call to StartTimerDisplayAd replaces it with a new instance.
     */
    CountDownTimer timer;
    String videoUrl = "";
    // Where playback stood when the screen was stopped; onStart goes on from there.
    int videoPosition = 0;
    /**
     * While true, onFinish neither shows an ad nor chains the next timer, so the ad cycle stops.
     */
    private Boolean isTimerCancelled = false;

    AdView adviewfb;
    InterstitialAd interstitialAd;
    private com.google.android.gms.ads.AdView mAdViewTop;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private AdRequest adRequest;
    AppConfig app;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flags are set before setContentView, which
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        app = ((AppConfig) this.getApplicationContext());
        setContentView(R.layout.activity_play_offline_video);

        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // The previous empty default is overwritten here, and the value is null if the caller put
        // no extra.
        videoUrl = getIntent().getStringExtra("videoUrl");
        Log.d("videoUrl","videoUrl = " +videoUrl);

        progressbar.setVisibility(View.VISIBLE);
        layoutPlayOfflineVideo = (RelativeLayout) findViewById(R.id.layout_play_offline_video);
        layoutOfflineVideoChild = (RelativeLayout) findViewById(R.id.layout_offline_video_chield);
        videoPlayerView = (VideoView) findViewById(R.id.video_player_view);
        mediaController = new MediaController(PlayOfflineVideoActivity.this);

        videoPlayerView.setMediaController(mediaController);

        videoPlayerView.setVideoPath(videoUrl);

        // Preparation only hides the spinner; playback itself is started by onStart.
        videoPlayerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d("Play", "Play = " + mp.isPlaying());
                progressbar.setVisibility(View.GONE);
            }
        });

        // Returning false marks the error as unhandled, so VideoView goes on to its own error
        // handling after the spinner is hidden.
        videoPlayerView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressbar.setVisibility(View.GONE);
                return false;
            }
        });

        // The video is sized to the full display in pixels as measured at creation, for example
        // 1080 by 1920 in portrait, with no left margin.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPlayerView.getLayoutParams();

        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        params.leftMargin = 0;

        videoPlayerView.setLayoutParams(params);

        // Ads are set up last, once the player views exist, since initializeBanner adds the banner
        // into these layouts.
        loadSDK();
    }

    private void loadSDK() {
        Log.d("Add Start", "Add Start" );
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            // An empty AdMob banner id returns before any banner or AdMob interstitial is built.
            if (app.getAdmobbanner().equals("")) {
                Toast.makeText(PlayOfflineVideoActivity.this, "No Admob ID!!", Toast.LENGTH_LONG).show();
                return;
            }
            adRequest = new AdRequest.Builder().build();
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            interstitialAd = new InterstitialAd(PlayOfflineVideoActivity.this, app.getFbfull());
        }
        initializeBanner();
    }

    private void initializeBanner() {
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) layoutOfflineVideoChild.getLayoutParams();

        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            mAdViewTop = new com.google.android.gms.ads.AdView(this);
            // In landscape the fixed BANNER size is used, and in portrait SMART_BANNER.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mAdViewTop.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            } else {
                mAdViewTop.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            }
            mAdViewTop.setAdUnitId(app.getAdmobbanner());
            mAdViewTop.loadAd(adRequest);
            mAdViewTop.setId(310);
            RelativeLayout.LayoutParams adViewBottomParameters =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Places the AdMob banner at the top of the outer layout.
            adViewBottomParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutOfflineVideoChild.setLayoutParams(containerLayoutParams);
            // The AdMob banner goes into the outer layout, while the Facebook banner below goes
            // into the inner child layout, centred at wrap-content width.
            layoutPlayOfflineVideo.addView(mAdViewTop, adViewBottomParameters);

            initializeAdMobInterstitial();
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            adviewfb = new AdView(this, app.getFbbanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.layout_offline_video_chield);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            adContainer.addView(adviewfb, bannerParameters);


            adviewfb.loadAd();


        }
    }

    private void initializeAdMobInterstitial() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(PlayOfflineVideoActivity.this);
        mInterstitialAd.setAdUnitId(app.getAdmobfull());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh timer is built on every resume. The one it replaces is cancelled first, as a
        // pause without a stop leaves it running.
        if (timer != null) {
            timer.cancel();
        }
        // StartTimerDisplayAd already starts the new timer, and the start call below begins its
        // 180-second countdown again from the full duration.
        StartTimerDisplayAd();
        Log.d("Resume", "Resume" + videoPlayerView.getDuration());
        // When is_back is set, playback resumes here and the ad flag is cleared, so the ad cycle
        // runs again after a flag set by start or pause.
        if (AppConstants.is_back) {
            videoPlayerView.start();
            isTimerCancelled = false;
        }
        if (timer != null) {
            timer.start();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (videoPlayerView != null) {
            // On the first start videoPosition is 0, so playback begins from the start; after a
            // stop it goes on from the saved position.
            videoPlayerView.seekTo(videoPosition);
            videoPlayerView.start();
        }
    }

    @Override
    protected void onStop() {
        // Stopping playback and cancelling the current timer keeps ads from firing while the
        // screen is hidden. The position is kept, as stopping releases the player.
        super.onStop();
        if (videoPlayerView != null) {
            videoPosition = videoPlayerView.getCurrentPosition();
            videoPlayerView.stopPlayback();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Creates and starts a 180000 ms timer, that is 3 minutes. The 1000 ms tick does nothing, so
     * only onFinish matters.
     */
    public void StartTimerDisplayAd() {
        timer = new CountDownTimer(180000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Log.d("isTimerCancelled", "isTimerCancelled = " + String.valueOf(isTimerCancelled));
                if (isTimerCancelled == false) {
                    // code fire after timer time
                    timer.cancel();
                    // Nothing is paused or shown once the activity is finishing.
                    if (!isFinishing()) {
                        if (videoPlayerView.isPlaying()) {
                            videoPlayerView.pause();
                        }
                        // Each cycle builds a new interstitial object for the chosen network, and
                        // for AdMob also starts loading it with a fresh request.
                        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
                            interstitialAd = new InterstitialAd(PlayOfflineVideoActivity.this, app.getFbfull());
                        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
                            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(PlayOfflineVideoActivity.this);
                            mInterstitialAd.setAdUnitId(app.getAdmobfull());
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mInterstitialAd.loadAd(adRequest);
                        }
                        displayAd();
                        // Chaining a new timer repeats the ad every 3 minutes for as long as the
                        // flag stays false; the new countdown runs while the ad is on screen.
                        StartTimerDisplayAd();
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * Loads the interstitial and shows it as soon as it loads. Playback, paused in onFinish,
     * resumes when the ad is dismissed or fails to load, and the video stays paused while the ad
     * shows.
     */
    private void displayAd() {
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (videoPlayerView != null) {
                        videoPlayerView.start();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (videoPlayerView != null) {
                        videoPlayerView.start();
                    }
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

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }
            });
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (videoPlayerView != null) {
                        videoPlayerView.start();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    if (videoPlayerView != null) {
                        videoPlayerView.start();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitialAd.show();
                }
            });
        }
    }

    /**
     * Only sets the flag that stops the ad cycle; it does not start playback.
     */
    @Override
    public void start() {
        isTimerCancelled  = true;
    }

    @Override
    public void pause() {
        if (timer != null) {
            timer.cancel();
            isTimerCancelled  = true;
        }
    }

    /**
     * The remaining MediaPlayerControl methods report zero or false and seeking does nothing, so
     * none of them reflect the VideoView's real state.
     */
    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int i) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * The Facebook banner exists only in that ad branch, hence the null check before destroying
     * it.
     */
    @Override
    protected void onDestroy() {
        if (adviewfb != null) {
            adviewfb.destroy();
        }
        super.onDestroy();
    }
}
