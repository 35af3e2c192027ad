/*
 * Builds the main screen in code rather than from a layout: one centred TextView showing the
 * app_name string becomes the whole content view.
 */
package bravetor.voicelockscreen.AppContent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import bravetor.voicelockscreen.R;

/**
 * The app's main screen, opened by Start on the second splash. Its content is not part of this code.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.app_name);
        // PartsTest finds this TextView as the first child of android.R.id.content, so it must
        // remain the direct content view.
        setContentView(title);
    }
}
