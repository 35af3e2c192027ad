/*
 * Robolectric tests for the first splash screen: window flags and widgets, first-launch
 * registration online and offline, the six-permission request, and the overlay-settings prompt.
 * They also cover filling the app grid from the server or from cached JSON, the Get Started round
 * trip through the second splash, and the more-apps and rate buttons on all three screens. The
 * last test checks that the connectivity receiver is registered only between resume and pause.
 */
package bravetor.voicelockscreen;

import static bravetor.voicelockscreen.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.voicelockscreen.SplashExit.Receiver.NetworkChangeReceiver;
import bravetor.voicelockscreen.SplashExit.activities.ExitActivity;
import bravetor.voicelockscreen.SplashExit.activities.FirstSplashActivity;
import bravetor.voicelockscreen.SplashExit.activities.SecondSplashActivity;
import bravetor.voicelockscreen.SplashExit.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class FirstSplashTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void launchOpensFullScreenWithTitleButtonsAndAThreeColumnGrid() {
        FirstSplashActivity activity = launch(FirstSplashActivity.class);
        // Masking with FLAG_FULLSCREEN isolates that bit; a nonzero result means the window has
        // the flag.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The title must use the same typeface object that AppConfig.getFont returns.
        assertEquals(AppConfig.getFont(activity), ((TextView) activity.findViewById(R.id.txtTitle)).getTypeface());
        assertTrue(activity.findViewById(R.id.getstarted) instanceof ImageView);
        assertTrue(activity.findViewById(R.id.showmoreapp) instanceof ImageView);
        assertTrue(activity.findViewById(R.id.rateasapp) instanceof ImageView);
        RecyclerView grid = activity.findViewById(R.id.rvApplist);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void firstLaunchOnlineRegistersAtTheServer() throws Exception {
        FirstSplashActivity activity = launch(FirstSplashActivity.class);
        // gm is kept in the package-named preferences, not the default ones, and reads "1" after
        // an online first launch.
        assertEquals("1", activity.getSharedPreferences(activity.getPackageName(), 0).getString("gm", ""));
        // The token flag lands in the default preferences only after the background registration
        // completes, hence the wait.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("token", false));
        // The registration recorded by PromoServer is the app id followed by " Splash Exit".
        assertTrue(PromoServer.registered.contains(AppConfig.appId + " Splash Exit"));
    }

    @Test
    public void firstLaunchOfflineLeavesTheRegistrationPending() {
        offline();
        FirstSplashActivity activity = launch(FirstSplashActivity.class);
        // Offline, gm is "0", which leaves the registration for later.
        assertEquals("0", activity.getSharedPreferences(activity.getPackageName(), 0).getString("gm", ""));
    }

    @Test
    public void theSixPermissionsAreAskedAndAnyDenialFinishes() {
        FirstSplashActivity activity = launch(FirstSplashActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The results array starts as all zeros, and zero is PERMISSION_GRANTED, so the first
        // reply grants all six and the activity stays open.
        assertEquals(111, request.requestCode);
        assertEquals(6, request.requestedPermissions.length);
        int[] results = new int[6];
        activity.onRequestPermissionsResult(111, request.requestedPermissions, results);
        assertFalse(activity.isFinishing());
        // Denying only the fifth permission is enough to finish the activity with a toast.
        results[4] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(111, request.requestedPermissions, results);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run"));
    }

    @Test
    public void overlayAccessIsAskedOnTheSystemScreenForThePackage() {
        // The first intent started after launch is the overlay-settings screen, with a package:
        // URI built from the package name.
        Intent intent = nextStarted(launch(FirstSplashActivity.class));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:bravetor.voicelockscreen", intent.getDataString());
    }

    @Test
    public void onlineTheServerListFillsTheGridAndATapOpensItsLink() throws Exception {
        FirstSplashActivity activity = launch(FirstSplashActivity.class);
        RecyclerView grid = activity.findViewById(R.id.rvApplist);
        // Six grid rows plus three exit apps show that one online load fills both the splash and
        // the exit lists.
        waitFor(() -> grid.getChildCount() == 6 && AppConfig.exitApps.size() == 3);
        // The raw reply is cached under splash_json, the same key the offline test seeds.
        assertTrue(AppConfig.getString(activity, "splash_json").contains("\"Notes\""));
        assertEquals(AppConfig.baseUrl + "/privacy.html", AppConfig.privacyLink);
        assertEquals("market://search?q=pub:Example+Developer", AppConfig.acLink);
        shadowOf(activity).clearNextStartedActivities();
        grid.getChildAt(1).performClick();
        assertEquals(AppConfig.splashApps.get(1).getLink(), nextStarted(activity).getDataString());
    }

    @Test
    public void offlineTheCachedSplashListFillsTheGrid() {
        offline();
        // Two entries joined with a comma give a two-item list, and the cached JSON also supplies
        // acLink.
        cache("splash_json", appJson("Cached") + ", " + appJson("Kept"));
        RecyclerView grid = launch(FirstSplashActivity.class).findViewById(R.id.rvApplist);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("market://search?q=cached", AppConfig.acLink);
    }

    @Test
    public void getStartedOpensTheSecondSplashWhoseOkResultFinishes() {
        FirstSplashActivity activity = launch(FirstSplashActivity.class);
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.getstarted).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1020; a canceled result leaves this screen open, and only RESULT_OK
        // finishes it.
        assertEquals(1020, started.requestCode);
        assertEquals(SecondSplashActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showMoreOpensTheAcLinkOrSaysTheNetworkIsMissing() {
        offline();
        FirstSplashActivity activity = launch(FirstSplashActivity.class);
        shadowOf(activity).clearNextStartedActivities();
        // A non-null acLink opens even offline, because only the link's presence is checked.
        AppConfig.acLink = "market://search?q=more";
        activity.findViewById(R.id.showmoreapp).performClick();
        assertEquals("market://search?q=more", nextStarted(activity).getDataString());
        // With a null link, the button starts nothing and shows a network toast.
        AppConfig.acLink = null;
        activity.findViewById(R.id.showmoreapp).performClick();
        assertNull(nextStarted(activity));
        assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOnEachScreenOpensTheStoreOrToastsWithoutOne() {
        offline();
        // The screens and buttons arrays pair each screen with its rate button by index.
        Activity[] screens = {launch(FirstSplashActivity.class), launch(SecondSplashActivity.class), launch(ExitActivity.class)};
        int[] buttons = {R.id.rateasapp, R.id.ll_Rate, R.id.txtRateUs};
        for (int i = 0; i < 3; i++) {
            shadowOf(screens[i]).clearNextStartedActivities();
            screens[i].findViewById(buttons[i]).performClick();
            assertEquals("market://details?id=bravetor.voicelockscreen", nextStarted(screens[i]).getDataString());
        }
        // From here on, unresolved intents throw, so each rate tap must fall back to a toast.
        shadowOf(app()).checkActivities(true);
        for (int i = 0; i < 3; i++) {
            // Cleared on each pass so a toast left by an earlier screen cannot satisfy the
            // assertion.
            ShadowToast.reset();
            screens[i].findViewById(buttons[i]).performClick();
            assertNotNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theConnectivityReceiverLivesFromResumeToPause() {
        // setup() drives create, start and resume, so the receiver is already registered.
        ActivityController<FirstSplashActivity> controller = Robolectric.buildActivity(FirstSplashActivity.class).setup();
        assertEquals(1, receivers());
        controller.pause();
        assertEquals(0, receivers());
        controller.resume();
        assertEquals(1, receivers());
    }

    /**
     * Counts only NetworkChangeReceiver registrations on the application and ignores any other
     * receivers.
     */
    private static long receivers() {
        return shadowOf(app()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.getBroadcastReceiver() instanceof NetworkChangeReceiver).count();
    }
}
