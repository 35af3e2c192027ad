package bravetor.voicelockscreen;

import static bravetor.voicelockscreen.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import bravetor.voicelockscreen.SplashExit.activities.FirstSplashActivity;
import bravetor.voicelockscreen.SplashExit.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstSplashTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void promotedAppsFillTheGridAndTheExitListIsPrefetched() throws Exception {
        FirstSplashActivity activity = launch(FirstSplashActivity.class);
        RecyclerView grid = activity.findViewById(R.id.rvApplist);
        waitFor(() -> grid.getAdapter() != null && AppConfig.exitApps.size() == 3);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(AppConfig.getString(activity, "splash_json").contains("sample_splash") || AppConfig.getString(activity, "splash_json").contains("Notes"));
        assertEquals(AppConfig.baseUrl + "/privacy.html", AppConfig.privacyLink);
    }
}
