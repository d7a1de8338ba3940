/*
 * Opens adstrst with Facebook as the ad network and runs the main looper until the screen
 * finishes, after its interstitial fails to load.
 */
package com.valnoza.ipllivescore.activity;

import com.valnoza.ipllivescore.AppTestBase;
import com.valnoza.ipllivescore.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InterstitialScreenTest extends AppTestBase {

    @Test
    public void closesOnceItsInterstitialFailsToLoad() throws Exception {
        AppConstants.AD_TYPE_SHOWN = AppConstants.AD_TYPE_FACEBOOK;
        final adstrst screen = Robolectric.buildActivity(adstrst.class).setup().get();
        waitFor(screen::isFinishing);
    }
}
