/*
 * Runs the app once and leaves only a picture and a printout, with no assertions. start() points
 * AppConfig's static URLs at a local PromoServer before building the activity, so requests built
 * from them reach it. It then pumps the main looper, saves the window and passes the root view to
 * print(), which walks the tree recursively. PromoServer.registered is the state read back from
 * the server.
 */
package bravetor.voicelockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravetor.voicelockscreen.SplashExit.config.AppConfig;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.PromoServer;

/**
 * The start (mvn test -Pstart): the host's part only. It starts the server stand-in, launches the
 * manifest's launcher activity with the sticky connectivity broadcast that Android delivers on
 * registration, lets the network work finish, then writes the screen to target/start/screen.png
 * and prints its texts and list items.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next line.
        HttpServer server = PromoServer.start(0, new File("stubs/data"));
        AppConfig.baseUrl = "http://localhost:" + server.getAddress().getPort();
        AppConfig.serverUrl = AppConfig.baseUrl + "/token";
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Null if the manifest has no launcher activity, and the next line then throws.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("bravetor.voicelockscreen");
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // 100 rounds of a 30 ms real sleep and 30 ms of main-looper time give about 3 s for
        // background threads and 3 s of simulated clock for delayed posts.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        // A zero width or height, from a window never laid out, would make createBitmap throw.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getSimpleName() + " drawn to " + png);
        print(root, "");
        System.out.println("registered at the server: " + PromoServer.registered);
        server.stop(0);
    }

    private static void print(View view, String indent) {
        if (view instanceof TextView) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof RecyclerView) {
            System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + " items:");
        }
        // A RecyclerView is also a ViewGroup, but only its attached rows are walked, and these can
        // be fewer than the item count printed above.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
