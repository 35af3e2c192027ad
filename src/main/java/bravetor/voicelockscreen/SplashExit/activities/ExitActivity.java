/*
 * Runs the exit screen: a grid of promoted apps, an exit panel with yes, no and rate buttons, a
 * delayed rate prompt and a full-screen thanks dialog that carries a native ad. onCreate builds
 * the views, the interstitial and the thanks dialog but loads no app list itself. The connectivity
 * receiver registered in onResume calls refreshConnectionState, which fetches the list through
 * AppListLoader when online or rebuilds it from saved JSON when offline. Both paths end in
 * showApps, with AppConfig.apps as the shared list that grid taps also read. Yes leads, through
 * the interstitial or directly, to the thanks dialog, whose done button returns RESULT_OK.
 */
package bravetor.voicelockscreen.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.voicelockscreen.R;
import bravetor.voicelockscreen.SplashExit.Receiver.NetworkChangeReceiver;
import bravetor.voicelockscreen.SplashExit.adapters.AppListAdapter;
import bravetor.voicelockscreen.SplashExit.config.AppConfig;
import bravetor.voicelockscreen.SplashExit.loader.AppListLoader;
import bravetor.voicelockscreen.SplashExit.model.AppItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppListLoader.AppListCallback {

    private GridView appGrid;
    private AppListAdapter appAdapter;
    private LinearLayout exitLayout;
    private TextView txtYes, txtNo;
    private ImageView txtRateUs;
    private TextView questionTxt;
    /**
     * Fetches remote app lists; because this activity is passed as the callback, results come back
     * through onAppsLoaded.
     */
    private AppListLoader linkLoader;

    /**
     * Created in initInterstitial and loaded once in onCreate; onYesClicked shows it only when it
     * reports loaded.
     */
    private InterstitialAd mInterstitialADS;
    /**
     * A new instance is created and registered on every onResume and unregistered in onPause, so
     * those two calls must stay paired.
     */
    private NetworkChangeReceiver receiver;

    /**
     * Built once in setupThanksDialog; shown either by onYesClicked or by the interstitial's
     * onAdClosed.
     */
    private Dialog thanksDialog;
    private Dialog rateDialog;
    /**
     * Assigned in showRateDialog and read again by the rate image's click handler.
     */
    SharedPreferences prefs;
    /**
     * Posts the delayed rate prompt; onDestroy clears all of its pending callbacks.
     */
    private Handler handler;

    /**
     * Creates the interstitial with the ad unit id from resources and attaches a listener. Only
     * onAdClosed adds behaviour; the other overrides just call AdListener. No ad is loaded here;
     * requestInterstitial does that.
     */
    private void initInterstitial(Context context) {

        mInterstitialADS = new InterstitialAd(context);

        mInterstitialADS.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));

        mInterstitialADS.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Closing the interstitial continues to the thanks dialog, so setupThanksDialog
                // must have run before an ad can be shown.
                thanksDialog.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

    }

    /**
     * Requests one unified native ad and, when it arrives, inflates the exit ad layout, fills it
     * through populateAdView and puts it into llAd. The failure callback is empty, so on failure
     * llAd keeps whatever it already held.
     */
    private void loadNativeAd(final LinearLayout llAd) {

        AdLoader adLoader = new AdLoader.Builder(ExitActivity.this, getString(R.string.admob_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {


                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unit_admob_exit, null);

                        populateAdView(unifiedNativeAd, adView);

                        // Clearing first leaves the new ad view as the container's only child.
                        llAd.removeAllViews();
                        llAd.addView(adView);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().build()).build())
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Binds the ad's assets to the views of the inflated layout. A video ad uses the media view
     * and hides the image view, and any other ad does the reverse. Null optional assets are
     * hidden: the icon with GONE, which frees its space, and price, store, stars and advertiser
     * with INVISIBLE, which keeps theirs. setNativeAd is called last, after every asset view is
     * assigned and filled.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);

        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // This branch shows the first image; an ad that carries none leaves the view empty.
            List<NativeAd.Image> images = nativeAd.getImages();
            if (!images.isEmpty())
                mainImageView.setImageDrawable(images.get(0).getDrawable());

        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Makes the grid visible and gives it a fresh adapter over apps. The exit panel slides in only
     * for an empty list: size 0 shows it, while size 3 leaves the panel as it was. apps must not
     * be null, since size() is called on it.
     */
    private void showApps(ArrayList<AppItem> apps) {

        appGrid.setVisibility(View.VISIBLE);
        if (apps.size() <= 0) {
            exitLayout.setVisibility(View.VISIBLE);
            exitLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }

        appAdapter = new AppListAdapter(this, apps, false, true);
        appGrid.setAdapter(appAdapter);
    }

    /**
     * Results reach onAppsLoaded, which acts only on those flagged isExit.
     */
    private void loadLinks(boolean isExit) {

        if (isExit) {
            linkLoader.fetchApps(this, "/app_link/bravetor_exit/", true);
        } else
            linkLoader.fetchApps(this, "/app_link/bravetor_splash/", false);

    }

    /**
     * Looks up the exit views, applies the app font and routes the three buttons to onClick.
     */
    private void initViews() {
        appGrid = findViewById(R.id.rvAppList);
        exitLayout = findViewById(R.id.exit_dialog);
        exitLayout.setSelected(true);
        questionTxt = findViewById(R.id.txtDoYouWantToExit);
        questionTxt.setTypeface(AppConfig.getFont(this));

        txtYes = findViewById(R.id.txtYes);
        txtYes.setOnClickListener(this);
        txtYes.setTypeface(AppConfig.getFont(this));

        txtRateUs = findViewById(R.id.txtRateUs);
        txtRateUs.setOnClickListener(this);
        txtYes.setTypeface(AppConfig.getFont(this));

        txtNo = findViewById(R.id.txtNo);
        txtNo.setOnClickListener(this);
        txtNo.setTypeface(AppConfig.getFont(this));


        // A tap opens the link at the same position in AppConfig.apps. This lines up with the grid
        // because every showApps call in this class passes AppConfig.apps.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.apps.get(position).getLink())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Offline path that rebuilds the app list from the JSON saved under exit_json. An empty string
     * shows only the exit panel. A false status changes nothing. A JSON error is logged and also
     * leaves the screen as it was.
     */
    private void loadAppsFromJson() {

        String json = AppConfig.getString(this, "exit_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.getBoolean("status")) {

                    // optString returns an empty string for a missing key, so the emptiness check
                    // keeps the current AppConfig.acLink when the key is absent; privacy_link
                    // below works the same way.
                    if (object.optString("ac_link") != null && !TextUtils.isEmpty(object.optString("ac_link")))
                        AppConfig.acLink = object.optString("ac_link");

                    if (object.optString("privacy_link") != null && !TextUtils.isEmpty(object.optString("privacy_link")))
                        AppConfig.privacyLink = object.optString("privacy_link");


                    // getJSONArray throws when data is missing; the catch absorbs this before
                    // showApps runs.
                    JSONArray array = object.getJSONArray("data");
                    // An empty array gives an empty list, and showApps then reveals the exit
                    // panel.
                    if (array.length() != 0) {
                        AppConfig.apps = linkLoader.parseApps(array);
                    } else
                        AppConfig.apps = new ArrayList<>();

                    showApps(AppConfig.apps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            exitLayout.setVisibility(View.VISIBLE);
            exitLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }

    /**
     * Shows the rate prompt until its rate image is tapped once. That tap stores isRated=true,
     * opens the store page and cancels the dialog, so later calls return without building a
     * dialog.
     */
    private void showRateDialog() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Boolean isAlreadyRated = prefs.getBoolean("isRated", false);

        if (!isAlreadyRated) {
            rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
            rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.rate_dialog);
            ImageView ivRate = rateDialog.findViewById(R.id.rate);

            ivRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isRated", true);
                    editor.apply();
                    openStoreUrl("market://details?id=" + getPackageName());
                    rateDialog.cancel();
                }
            });
            rateDialog.show();
        }
    }

    /**
     * Builds the full-screen thanks dialog once and starts loading its native ad at once. The
     * dialog stays hidden until onYesClicked or the interstitial's onAdClosed shows it.
     */
    private void setupThanksDialog() {
        thanksDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        thanksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The display size in pixels; the factor 1.0 makes the dialog fill the screen, for example
        // 1080 by 1920 on such a display.
        double y = metrics.heightPixels;
        double x = metrics.widthPixels;

        // Outside touches do not close it; with the key listener below, the done button is the way
        // to leave.
        thanksDialog.setCancelable(true);
        thanksDialog.setCanceledOnTouchOutside(false);
        thanksDialog.getWindow().setLayout((int) (x * 1.0), (int) (y * 1.0));
        thanksDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        thanksDialog.setContentView(R.layout.layout_thanks);
        SpannableStringBuilder builder = new SpannableStringBuilder();


        String redText = "Please press done to close.";
        SpannableString redSpannable = new SpannableString(redText);
        redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0);
        builder.append(redSpannable);




        TextView txtOk = thanksDialog.findViewById(R.id.tvExit);
        txtOk.setTypeface(AppConfig.getFont(this));
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thanksDialog.dismiss();
                // Done reports RESULT_OK to the caller before ending the activity.
                setResult(RESULT_OK);
                finish();
            }
        });



        LinearLayout llAd = thanksDialog.findViewById(R.id.llAd);
        loadNativeAd(llAd);


        // The back key is swallowed while the dialog is shown
        thanksDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Loads one interstitial ad. It is called only from onCreate, so no new ad is requested after
     * one has been shown.
     */
    private void requestInterstitial() {

        if (mInterstitialADS != null)
            mInterstitialADS.loadAd(new AdRequest.Builder().build());
    }

    /**
     * When isLoaded() is true, the interstitial is shown and the thanks dialog follows from its
     * onAdClosed() callback. Otherwise the thanks dialog opens directly.
     */
    private void onYesClicked() {

        if (mInterstitialADS != null && mInterstitialADS.isLoaded())
            mInterstitialADS.show();
        else
            thanksDialog.show();

    }


    /**
     * Opens url with any app that handles ACTION_VIEW; when none does, a toast is shown instead of
     * throwing.
     */
    public void openStoreUrl(String url) {

        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives AppListLoader's parsed results for requests made through fetchApps with this
     * activity as the callback.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppItem> apps, boolean isExit) {


        // Only exit-flagged results replace the list. Null becomes an empty list, which reveals
        // the exit panel.
        if (isExit) {

            if (apps == null)
                apps = new ArrayList<>();

            AppConfig.apps = apps;
            showApps(AppConfig.apps);
        }
    }

    /**
     * Called by the connectivity receiver. When online, it shows the cached AppConfig.apps at once
     * if that list is non-empty, then requests a fresh exit list that replaces it through
     * onAppsLoaded. When offline, it falls back to the saved JSON.
     */
    public void refreshConnectionState() {


        if (AppConfig.isOnline(this)) {
            // AppConfig.apps must be non-null here, since size() is called on it.
            if (AppConfig.apps.size() > 0) {
                showApps(AppConfig.apps);
            }
            loadLinks(true);
        } else loadAppsFromJson();

    }

    /**
     * Back never closes the screen. It only slides in the exit panel if that panel is GONE and
     * otherwise does nothing, so leaving goes through yes or no.
     */
    @Override
    public void onBackPressed() {

        if (exitLayout.getVisibility() == View.GONE) {
            exitLayout.setVisibility(View.VISIBLE);
            exitLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtYes:
                onYesClicked();
                break;
            // Opens the store page directly and, unlike the rate dialog, does not record isRated.
            case R.id.txtRateUs:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "Network Not Available", Toast.LENGTH_LONG).show();
                }
                break;
            // Finishes without setting a result, so the caller gets the default RESULT_CANCELED.
            case R.id.txtNo:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        // Created before any receiver callback can reach loadLinks, which uses it.
        linkLoader = new AppListLoader();
        initViews();

        initInterstitial(this);
        requestInterstitial();
        // The interstitial is set up before the dialog, but it can only close after yes is
        // pressed, by which time thanksDialog exists.
        setupThanksDialog();
        handler = new Handler();
        // The rate dialog appears one second after creation, unless the screen is closing by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isFinishing())
                    showRateDialog();
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        // Dropping pending callbacks keeps the delayed rate prompt from running after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the instance registered by the preceding onResume.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver keeps this activity as its context and calls refreshConnectionState on it.
        this.receiver = new NetworkChangeReceiver(ExitActivity.this);
        registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
