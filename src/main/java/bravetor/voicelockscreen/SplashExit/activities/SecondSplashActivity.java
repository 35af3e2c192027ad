/*
 * Runs the second splash screen: a row of action buttons, a one-row horizontal app strip, and a
 * native ad with a banner image shown if the ad fails. Like FirstSplashActivity, it fills the
 * strip through loadContent, from AppListLoader when online or from the cached "splash_json" when
 * offline, and it shares lists and links through static AppConfig fields. Back opens ExitActivity
 * for result 3. A RESULT_OK from it is passed up with setResult before this screen finishes, which
 * lets FirstSplashActivity close too through its 1020 request. The connectivity receiver is
 * registered in onResume and unregistered in onPause.
 */
package bravetor.voicelockscreen.SplashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.voicelockscreen.AppContent.MainActivity;
import bravetor.voicelockscreen.R;
import bravetor.voicelockscreen.SplashExit.Receiver.NetworkChangeReceiver;
import bravetor.voicelockscreen.SplashExit.adapter.FirstAppAdapter;
import bravetor.voicelockscreen.SplashExit.config.AppConfig;
import bravetor.voicelockscreen.SplashExit.loader.AppListLoader;
import bravetor.voicelockscreen.SplashExit.model.AppItem;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondSplashActivity extends AppCompatActivity implements OnClickListener, AppListLoader.AppListCallback {

    private ImageView bannerView;
    private LinearLayout startButton;
    private LinearLayout creationButton;
    private LinearLayout moreButton;
    private LinearLayout rateButton;
    private LinearLayout privacyButton;
    private LinearLayout shareButton;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    RecyclerView appList;
    private FirstAppAdapter adapter;
    LayoutManager layoutManager;
    private NetworkChangeReceiver networkReceiver;
    private AppConfig appConfig;
    private AppListLoader loader;
    /**
     * Holds the URI of the last shared image; it is set in shareAppImage just before sharing.
     */
    private Uri shareUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_second_splash);

        this.loader = new AppListLoader();
        this.appConfig = AppConfig.getInstance(this);

        startButton = findViewById(R.id.ll_Start);
        startButton.setOnClickListener(this);
        creationButton = findViewById(R.id.ll_Creation);
        creationButton.setOnClickListener(this);
        moreButton = findViewById(R.id.ll_More);
        moreButton.setOnClickListener(this);
        rateButton = findViewById(R.id.ll_Rate);
        rateButton.setOnClickListener(this);
        privacyButton = findViewById(R.id.ll_Privacy);
        privacyButton.setOnClickListener(this);
        shareButton = findViewById(R.id.ll_Share);
        shareButton.setOnClickListener(this);

        // Only the strip's layout is set up here; the strip stays empty until loadContent runs.
        initAppList();
    }

    public void onBackPressed() {
        // Request code 3 is checked in onActivityResult to pass an exit on up the chain.
        startActivityForResult(new Intent(this, ExitActivity.class), 3);
    }

    /**
     * Shuffles the list in place before binding it. When the shared AppConfig.splashApps is
     * passed, its order changes for FirstSplashActivity too.
     */
    private void showAppList(ArrayList<AppItem> appList) {
        Collections.shuffle(appList);
        this.appList.setVisibility(View.VISIBLE);
        this.adapter = new FirstAppAdapter(this, appList);
        this.appList.setAdapter(this.adapter);
    }

    private void initAppList() {
        this.appList = findViewById(R.id.rv_splash_apps);
        this.appList.setHasFixedSize(true);
        // One span with horizontal orientation gives a single scrolling row.
        this.layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        this.appList.setLayoutManager(this.layoutManager);
    }

    private void loadSplashLinks() {
        this.loader.fetchApps(this, "/app_link/sample_splash/", false);
    }

    private void loadExitLinks() {
        this.loader.fetchApps(this, "/app_link/sample_exit/", true);
    }

    /**
     * Unlike FirstSplashActivity, this does not check "status": links and apps come from any
     * parsable cache that has a "data" array, and otherwise JSONException is printed.
     */
    private void parseSplashJson() {
        String jsonString = AppConfig.getString(this, "splash_json");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (!(jsonObject.optString("ac_link") == null || TextUtils.isEmpty(jsonObject.optString("ac_link")))) {
                    AppConfig.acLink = jsonObject.optString("ac_link");
                }
                if (!(jsonObject.optString("privacy_link") == null || TextUtils.isEmpty(jsonObject.optString("privacy_link")))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                JSONArray dataArray = jsonObject.getJSONArray("data");
                if (dataArray.length() != 0) {
                    showAppList(this.loader.parseApps(dataArray));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null list becomes a new empty list, and an empty list is stored as it is. Exit results are
     * stored without touching the UI.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppItem> appList, boolean isExit) {
        if (isExit) {
            if (appList == null) {
                appList = new ArrayList<>();
            }
            AppConfig.exitApps = appList;
            return;
        }
        if (appList == null) {
            appList = new ArrayList<>();
        }
        AppConfig.splashApps = appList;
        showAppList(AppConfig.splashApps);
    }

    /**
     * The banner and ad container are looked up here, not in onCreate, and the ad listener uses
     * bannerView, so it must be set before the ad load starts below. Offline, no ad is loaded and
     * neither view changes visibility.
     */
    public void loadContent() {
        bannerView = findViewById(R.id.banner);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        if (AppConfig.isOnline(this)) {
            loadSplashLinks();
            loadNativeAd(this, nativeAdContainer);
            if (AppConfig.exitApps.size() <= 0) {
                loadExitLinks();
            }
            if (AppConfig.splashApps.size() > 0) {
                showAppList(AppConfig.splashApps);
            } else {
                loadSplashLinks();
            }
        } else {
            parseSplashJson();
        }
    }

    // Shows the native ad in the container, or the banner image if loading fails.
    public void loadNativeAd(final Context context, final LinearLayout container) {
        // Each call replaces the field with a new ad; the listener reads the field when it runs,
        // so it always uses the newest ad.
        this.nativeAd = new NativeAd(context, getString(R.string.fb_native));
        this.nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("hr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
                // When the ad fails, the banner image is shown in its place and the container is
                // left as it was.
                bannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The banner is hidden, and old children are removed before the new layout is
                // added, so repeated loads do not stack ad views.
                bannerView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_unit_fb_second_splash, container, false);

                if (container != null)
                    container.removeAllViews();

                container.addView(adView);

                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when there is no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                // Only the title and the call-to-action button are registered as clickable; the
                // media and icon views are bound as the ad's media and icon.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, Arrays.asList(new View[]{nativeAdTitle, nativeAdCallToAction}));
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
        this.nativeAd.loadAd();
    }


    /**
     * Each handled case returns on its own except the privacy failure case, which breaks out to
     * show its toast; toast is assigned only on that path, and only that path reaches
     * toast.show().
     */
    public void onClick(View v) {

        Intent i;
        Toast toast;

        switch (v.getId()) {
            case R.id.ll_Start:
                i = new Intent(this, MainActivity.class);
                startActivity(i);
                return;
            case R.id.ll_Share:
                shareAppImage();
                return;
            case R.id.ll_More:
                if (AppConfig.isOnline(this)) {
                    openMoreApps();
                    return;
                } else {
                    Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.ll_Privacy:
                // Privacy opens WebActivity only when online and privacyLink is set; otherwise the
                // connection toast is shown.
                if (!AppConfig.isOnline(this) || AppConfig.privacyLink == null) {
                    toast = Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT);
                } else {
                    i = new Intent(this, WebActivity.class);
                    startActivity(i);
                    return;
                }
                break;
            case R.id.ll_Rate:
                openPlayStore();
                return;
            default:
                return;
        }
        toast.show();
    }

    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    private void openMoreApps() {
        try {
            // A null or empty acLink is reported as a connection problem instead of opening a
            // blank link.
            if (AppConfig.acLink == null || AppConfig.acLink.equals("")) {
                Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.acLink)));
            }
        } catch (Exception e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the banner resource as a PNG named image.png in the external cache, replacing any
     * earlier copy, then shares it together with a store link text. A write failure is rethrown as
     * RuntimeException, so no share starts without the file.
     */
    private void shareAppImage() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/image.png");

        try {
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            shareUri = FileProvider.getUriForFile(this, getPackageName()+".provider", file);
        } else {
            shareUri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the exit screen's RESULT_OK up to the caller, so FirstSplashActivity's 1020
        // handler finishes that screen as well.
        if (resultCode == RESULT_OK && requestCode == 3) {
            setResult(RESULT_OK);
            finish();
        }
    }

    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and given this activity; onPause unregisters that
        // same instance.
        this.networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void onPause() {
        super.onPause();
        unregisterReceiver(this.networkReceiver);
    }
}
