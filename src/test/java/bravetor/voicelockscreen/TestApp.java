/*
 * Helpers that tests call in order: reset() first, then launch() or other steps, then waitFor() to
 * let work finish. One PromoServer is started lazily by the first reset() and reused for the rest
 * of the run. Every reset() reapplies AppConfig's static fields, so each test starts from the same
 * values whatever an earlier one set.
 */
package bravetor.voicelockscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import bravetor.voicelockscreen.SplashExit.config.AppConfig;

import com.google.android.gms.ads.AdRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PromoServer;

/**
 * What the tests share: the server stand-in on a free port, AppConfig pointed at it, and the host's
 * part (the sticky connectivity broadcast, the main looper).
 */
public final class TestApp {

    private static HttpServer server;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void reset() throws IOException {
        if (server == null) {
            server = PromoServer.start(0, new File("stubs/data"));
        }
        AppConfig.baseUrl = "http://localhost:" + server.getAddress().getPort();
        AppConfig.serverUrl = AppConfig.baseUrl + "/token";
        AppConfig.appId = "bravetor.voicelockscreen";
        AppConfig.apps = new ArrayList<>();
        AppConfig.exitApps = new ArrayList<>();
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.privacyLink = null;
        AppConfig.acLink = null;
        AdRequest.failLoads = false;
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * apps is pasted into the data array unescaped, so it must be comma-separated JSON objects.
     * For example, appJson("a") + "," + appJson("b") gives two apps, and an empty string gives an
     * empty array.
     */
    public static void cache(String key, String apps) {
        AppConfig.save(app(), key, "{\"status\": true, \"ac_link\": \"market://search?q=cached\", \"privacy_link\": \"http://localhost/cached.html\", \"data\": [" + apps + "]}");
    }

    public static String appJson(String name) {
        return "{\"application_name\": \"" + name + "\", \"application_link\": \"market://details?id=" + name + "\", \"icon_link\": \"http://localhost/" + name + ".png\"}";
    }

    /**
     * Each call takes one intent off the shadow's queue, and it gives null once the queue is
     * empty.
     */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * idle() runs what setup posted to the main looper without advancing its clock, so delayed
     * posts stay pending.
     */
    public static <T extends Activity> T launch(Class<T> activity) {
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * At most 250 rounds of 20 ms, about 5 s, ending as soon as done holds; the assert fails the
     * test if it still does not.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }
}
