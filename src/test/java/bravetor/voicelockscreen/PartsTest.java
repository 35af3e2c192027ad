/*
 * Tests the smaller pieces one at a time: the privacy WebView, the main screen and the list
 * loader's parsing and fetch results. It also covers the token task's stored flag and the
 * NativeAdBase wrapper's event forwarding. The fetch test serves files from a temporary folder
 * through PromoServer on a free port and points AppConfig.baseUrl at it.
 */
package bravetor.voicelockscreen;

import static bravetor.voicelockscreen.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import bravetor.voicelockscreen.AppContent.MainActivity;
import bravetor.voicelockscreen.SplashExit.activities.WebActivity;
import bravetor.voicelockscreen.SplashExit.config.AppConfig;
import bravetor.voicelockscreen.SplashExit.loader.AppListLoader;
import bravetor.voicelockscreen.SplashExit.model.AppItem;
import bravetor.voicelockscreen.SplashExit.tasks.TokenTask;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void thePrivacyPageShowsThePrivacyLink() {
        // Set before launch, because WebActivity reads the link only in onCreate.
        AppConfig.privacyLink = AppConfig.baseUrl + "/privacy.html";
        WebActivity activity = launch(WebActivity.class);
        // WebActivity's content view is the WebView itself, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConfig.privacyLink, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theMainScreenOpens() {
        MainActivity activity = launch(MainActivity.class);
        TextView content = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Splash Exit", content.getText().toString());
    }

    @Test
    public void parseAppsGivesNullForABadElementAndEmptyForNone() throws Exception {
        AppListLoader loader = new AppListLoader();
        assertEquals(1, loader.parseApps(new JSONArray("[" + appJson("One") + "]")).size());
        // A single bad element makes the whole result null, not just that entry.
        assertNull(loader.parseApps(new JSONArray("[" + appJson("One") + ", null]")));
        // An empty array gives an empty list rather than null.
        assertTrue(loader.parseApps(new JSONArray("[]")).isEmpty());
    }

    @Test
    public void fetchAppsReportsNullOnAServerErrorAndOnAnAnswerWithoutData() throws Exception {
        File list = new File(folder.getRoot(), "app_link/nodata/apps.json");
        list.getParentFile().mkdirs();
        // The reply has a status and both links but no list of apps.
        Files.write(list.toPath(), "{\"status\": true, \"privacy_link\": \"p\", \"ac_link\": \"a\"}".getBytes());
        // Port 0 lets the system choose a free port, which is read back to build baseUrl.
        HttpServer server = PromoServer.start(0, folder.getRoot());
        AppConfig.baseUrl = "http://localhost:" + server.getAddress().getPort();
        Callback callback = new Callback();
        new AppListLoader().fetchApps(callback, "/app_link/missing/", false);
        // Both the missing path and the reply without a list deliver null; the second call passes
        // true, and its reply is still cached under exit_json.
        new AppListLoader().fetchApps(callback, "/app_link/nodata/", true);
        waitFor(() -> callback.results.size() == 2);
        assertEquals(2, callback.results.stream().filter(result -> result == null).count());
        assertEquals("a", new JSONObject(AppConfig.getString(app(), "exit_json")).getString("ac_link"));
        server.stop(0);
    }

    @Test
    public void theTokenFlagIsStoredOnlyWhenTheServerSaysTrue() throws Exception {
        // With an empty app id the server refuses, and no token key is written at all.
        AppConfig.appId = "";
        TokenTask refused = new TokenTask(app());
        refused.execute("Splash Exit");
        waitFor(() -> refused.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("token"));
        AppConfig.appId = "bravetor.voicelockscreen";
        TokenTask accepted = new TokenTask(app());
        accepted.execute("Splash Exit");
        waitFor(() -> accepted.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("token", false));
    }

    @Test
    public void theNativeAdBaseLoadsAndForwardsEventsAndTexts() {
        List<String> events = new ArrayList<>();
        NativeAd ad = new NativeAd(app(), "unit");
        ad.setAdListener(new NativeAdListener() {
            public void onError(Ad source, AdError error) {
                events.add("error " + error.getErrorCode() + " " + (source == ad));
            }

            public void onMediaDownloaded(Ad source) {
                events.add("media " + (source == ad));
            }

            public void onAdLoaded(Ad source) {
                events.add("loaded " + (source == ad));
            }

            public void onAdClicked(Ad source) {
            }

            public void onLoggingImpression(Ad source) {
            }
        });
        ad.loadAd();
        assertEquals("[media true, loaded true]", events.toString());
        // After a successful load, j() and hasCallToAction() are both true.
        assertTrue(ad.j() && ad.hasCallToAction());
        assertEquals("Ad: unit", ad.getAdvertiserName());
        assertNotNull(ad.getAdBodyText() + ad.getAdCallToAction() + ad.getAdSocialContext()
                + ad.getSponsoredTranslation() + ad.r() + ad.s());
        // Loads fail from here on, so the third event is an error with code 1001 and this ad as
        // its source, and j() turns false.
        AdRequest.failLoads = true;
        ad.loadAd();
        assertEquals("error 1001 true", events.get(2));
        assertFalse(ad.j());
    }

    /**
     * Wraps the application in a ContextWrapper so the loader receives a context and the callback
     * in one object; each result is collected in arrival order.
     */
    static class Callback extends ContextWrapper implements AppListLoader.AppListCallback {
        final List<ArrayList<AppItem>> results = new ArrayList<>();

        Callback() {
            super(app());
        }

        @Override
        public void onAppsLoaded(ArrayList<AppItem> items, boolean isExit) {
            this.results.add(items);
        }
    }
}
