/*
 * Robolectric tests for the exit screen, built on the statically imported TestApp helpers. They
 * cover filling the app grid online and from the cache, the exit panel shown when there is nothing
 * to list, and the Yes and No paths with their result codes. They also cover the timed rate dialog
 * and the native ad inside the thanks dialog. Tests set static fields such as AdRequest.failLoads
 * and AppConfig values without restoring them.
 */
package bravetor.voicelockscreen;

import static bravetor.voicelockscreen.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bravetor.voicelockscreen.SplashExit.activities.ExitActivity;
import bravetor.voicelockscreen.SplashExit.config.AppConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the static fields changed by earlier tests are not restored
        // anywhere else in this class.
        reset();
    }

    @Test
    public void onlineTheExitListFillsTheGridAndATapOpensItsLink() throws Exception {
        ExitActivity activity = launch(ExitActivity.class);
        GridView grid = activity.findViewById(R.id.rvAppList);
        // Online loading finishes later, so the test polls until the adapter exists and reports
        // six apps.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        // Drops intents started during launch, so nextStarted returns the one caused by the tap.
        shadowOf(activity).clearNextStartedActivities();
        // A null view still reaches the grid's OnItemClickListener for position 2; the id argument
        // equals the position, matching AppListAdapter.getItemId.
        grid.performItemClick(null, 2, 2);
        // The opened link comes from AppConfig.apps at the same index, which shows the exit grid
        // is backed by that list.
        assertEquals(AppConfig.apps.get(2).getLink(), nextStarted(activity).getDataString());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // nothing resolves, so the next tap reaches the toast path.
        shadowOf(app()).checkActivities(true);
        grid.performItemClick(null, 2, 2);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheCachedListIsShownAndAnEmptyListOrCacheRevealsThePanel() {
        offline();
        // With no network and no cache, the exit panel is visible from launch.
        assertEquals(View.VISIBLE, launch(ExitActivity.class).findViewById(R.id.exit_dialog).getVisibility());
        cache("exit_json", "");
        // An empty cached string is treated the same as having no cache.
        assertEquals(View.VISIBLE, launch(ExitActivity.class).findViewById(R.id.exit_dialog).getVisibility());
        cache("exit_json", appJson("Cached"));
        ExitActivity activity = launch(ExitActivity.class);
        assertEquals(1, ((GridView) activity.findViewById(R.id.rvAppList)).getAdapter().getCount());
        // One cached entry fills the grid, and the panel stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.exit_dialog).getVisibility());
    }

    @Test
    public void yesLeadsThroughTheInterstitialToTheThanksDialogWhoseDoneFinishesOk() {
        offline();
        ExitActivity activity = launch(ExitActivity.class);
        // Back does not finish the screen; it only reveals the exit panel.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exit_dialog).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.txtYes).performClick();
        // The thanks dialog is already showing when the click returns, even though the path passes
        // through the interstitial.
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        thanks.findViewById(R.id.tvExit).performClick();
        // Done on the thanks dialog finishes with RESULT_OK, which the second splash then passes
        // up to its own caller.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutAnInterstitialYesShowsTheThanksDialogAtOnceAndNoFinishes() {
        offline();
        // With failing loads there is no interstitial, so Yes must open the thanks dialog
        // directly.
        AdRequest.failLoads = true;
        ExitActivity activity = launch(ExitActivity.class);
        activity.findViewById(R.id.txtYes).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvExit));
        activity.findViewById(R.id.txtNo).performClick();
        assertTrue(activity.isFinishing());
        // No finishes with RESULT_CANCELED, which is not the OK code that makes callers finish
        // too.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theRateDialogComesAfterASecondUntilItIsTapped() {
        offline();
        launch(ExitActivity.class).findViewById(R.id.txtNo).performClick();
        // The first screen is closed by No before its one-second delay passes, so no rate dialog
        // ever shows for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
        ExitActivity activity = launch(ExitActivity.class);
        // The dialog is not shown at launch; it appears only after the one-second wait below.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(activity).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        // Tapping rate stores isRated and opens the store page built from the app id.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("isRated", false));
        assertEquals("market://details?id=bravetor.voicelockscreen", nextStarted(activity).getDataString());
        ShadowDialog.reset();
        launch(ExitActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once isRated is stored, a new launch shows no dialog even after two seconds.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theThanksDialogHoldsTheNativeAd() throws Exception {
        offline();
        ExitActivity activity = launch(ExitActivity.class);
        activity.findViewById(R.id.txtYes).performClick();
        LinearLayout ad = ShadowDialog.getLatestDialog().findViewById(R.id.llAd);
        TextView headline = ad.getChildAt(0).findViewById(R.id.ad_headline);
        assertEquals("Ad: " + activity.getString(R.string.admob_native), headline.getText().toString());
        // Overrides getImages with an empty list to drive populateAdView through its no-image
        // case.
        UnifiedNativeAd noImages = new UnifiedNativeAd("bare") {
            @Override
            public List<NativeAd.Image> getImages() {
                return Collections.emptyList();
            }
        };
        UnifiedNativeAdView view = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unit_admob_exit, null);
        // populateAdView is private, so reflection calls it with the bare ad and a freshly
        // inflated exit ad view.
        Method populate = ExitActivity.class.getDeclaredMethod("populateAdView", UnifiedNativeAd.class, UnifiedNativeAdView.class);
        populate.setAccessible(true);
        populate.invoke(activity, noImages, view);
        assertEquals("Ad: bare", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
    }
}
