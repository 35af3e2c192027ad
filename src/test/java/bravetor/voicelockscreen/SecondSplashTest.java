/*
 * Robolectric tests for the second splash screen. They cover the menu entries online and offline,
 * the horizontal app strip from the server or the cache, the choice between the native ad and the
 * banner, and the back button, which opens the exit screen and passes its OK result up.
 */
package bravetor.voicelockscreen;

import static bravetor.voicelockscreen.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bravetor.voicelockscreen.AppContent.MainActivity;
import bravetor.voicelockscreen.SplashExit.activities.ExitActivity;
import bravetor.voicelockscreen.SplashExit.activities.SecondSplashActivity;
import bravetor.voicelockscreen.SplashExit.activities.WebActivity;
import bravetor.voicelockscreen.SplashExit.config.AppConfig;

import com.google.android.gms.ads.AdRequest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondSplashTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void menuStartsMainSharesTheBannerAndOpensMoreAndPrivacyOnline() throws Exception {
        SecondSplashActivity activity = launch(SecondSplashActivity.class);
        // More and Privacy rely on acLink and privacyLink, which are filled asynchronously online.
        waitFor(() -> AppConfig.acLink != null && AppConfig.privacyLink != null);
        click(activity, R.id.ll_Start);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        click(activity, R.id.ll_Share);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, whose stream URI uses the app's provider
        // authority.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("bravetor.voicelockscreen.provider", stream.getAuthority());
        // The banner image is written to image.png in the external cache directory before the
        // share starts.
        assertTrue(new File(activity.getExternalCacheDir(), "image.png").length() > 0);
        click(activity, R.id.ll_More);
        assertEquals(AppConfig.acLink, nextStarted(activity).getDataString());
        click(activity, R.id.ll_Privacy);
        assertEquals(WebActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        click(activity, R.id.ll_Creation);
        // Creation starts no activity in this environment.
        assertNull(nextStarted(activity));
    }

    @Test
    public void moreAndPrivacyToastOffline() {
        offline();
        SecondSplashActivity activity = launch(SecondSplashActivity.class);
        click(activity, R.id.ll_More);
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.ll_Privacy);
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        // Offline, neither More nor Privacy starts an activity; each shows only its toast.
        assertNull(nextStarted(activity));
    }

    @Test
    public void theAppStripIsOneHorizontalRowFromTheServer() throws Exception {
        RecyclerView strip = launch(SecondSplashActivity.class).findViewById(R.id.rv_splash_apps);
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 6);
        GridLayoutManager layout = (GridLayoutManager) strip.getLayoutManager();
        // One span in horizontal orientation lays the strip out as a single scrolling row.
        assertEquals(1, layout.getSpanCount());
        assertEquals(GridLayoutManager.HORIZONTAL, layout.getOrientation());
    }

    @Test
    public void offlineTheAppStripComesFromTheCache() {
        offline();
        cache("splash_json", appJson("Cached"));
        RecyclerView strip = launch(SecondSplashActivity.class).findViewById(R.id.rv_splash_apps);
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    @Test
    public void aLoadedNativeAdFillsTheContainerAndAnErrorShowsTheBanner() {
        SecondSplashActivity activity = launch(SecondSplashActivity.class);
        LinearLayout container = activity.findViewById(R.id.native_ad_container);
        // A loaded native ad is inflated as the container's first child, and the banner stays
        // gone.
        assertEquals(View.VISIBLE, container.getVisibility());
        TextView title = container.getChildAt(0).findViewById(R.id.native_ad_title);
        assertEquals("Ad: " + activity.getString(R.string.fb_native), title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        // When ad loads fail, the relaunched screen shows the banner instead.
        AdRequest.failLoads = true;
        activity = launch(SecondSplashActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void backOpensTheExitScreenWhoseOkResultIsPassedUp() {
        offline();
        SecondSplashActivity activity = launch(SecondSplashActivity.class);
        activity.onBackPressed();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Back starts the exit screen for a result with code 3, and its RESULT_OK finishes this
        // screen with RESULT_OK as well.
        assertEquals(3, started.requestCode);
        assertEquals(ExitActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
