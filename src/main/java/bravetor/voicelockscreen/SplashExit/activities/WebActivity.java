/*
 * Fills the window with a WebView created in code and loads whatever address AppConfig.privacyLink
 * holds when the activity is created.
 */
package bravetor.voicelockscreen.SplashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import bravetor.voicelockscreen.SplashExit.config.AppConfig;

/**
 * Shows the privacy page named by AppConfig.privacyLink.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The static link is read only once, here in onCreate, so changing it afterwards does not
        // reload this page.
        webView.loadUrl(AppConfig.privacyLink);
    }
}
