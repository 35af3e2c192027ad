package bravetor.voicelockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import bravetor.voicelockscreen.SplashExit.activities.FirstSplashActivity;
import bravetor.voicelockscreen.SplashExit.config.AppConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launch() throws Exception {
        com.sun.net.httpserver.HttpServer server = standin.PromoServer.start(0, new File("stubs/data"));
        String base = "http://localhost:" + server.getAddress().getPort();
        AppConfig.baseUrl = base; AppConfig.serverUrl = base + "/token";
        ActivityController<FirstSplashActivity> c = Robolectric.buildActivity(FirstSplashActivity.class).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView rv = c.get().findViewById(R.id.rvApplist);
        for (int i = 0; i < 200 && (rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        assertEquals(6, rv.getAdapter().getItemCount());
        System.out.println(standin.PromoServer.registered);
    }
}
