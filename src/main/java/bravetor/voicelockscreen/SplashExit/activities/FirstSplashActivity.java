/*
 * Runs the first splash screen. On creation it starts loading an interstitial ad, wires three
 * buttons and a three-column app grid, and records the first launch in shared preferences. On API
 * 23 and above it also asks for six runtime permissions and for the overlay permission. The grid
 * is filled through loadContent: when online it fetches the splash and exit lists through
 * AppListLoader, whose results arrive in onAppsLoaded; when offline it reads JSON cached under
 * "splash_json". The lists, the more-apps link and the privacy link sit in static AppConfig fields
 * that SecondSplashActivity shares. A connectivity receiver is registered in onResume and
 * unregistered in onPause, and the two calls must stay paired.
 */
package bravetor.voicelockscreen.SplashExit.activities;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.voicelockscreen.R;
import bravetor.voicelockscreen.SplashExit.Receiver.NetworkChangeReceiver;
import bravetor.voicelockscreen.SplashExit.adapter.FirstAppAdapter;
import bravetor.voicelockscreen.SplashExit.config.AppConfig;
import bravetor.voicelockscreen.SplashExit.loader.AppListLoader;
import bravetor.voicelockscreen.SplashExit.model.AppItem;
import bravetor.voicelockscreen.SplashExit.tasks.TokenTask;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstSplashActivity extends AppCompatActivity implements AppListLoader.AppListCallback {

    private TextView titleView;
    private ImageView getStartedButton;
    private ImageView rateButton;
    private ImageView showMoreButton;
    private RecyclerView appList;
    private AppListLoader linkLoader;
    /**
     * Cached value of the "gm" preference: empty before the first launch, "0" once the launch is
     * recorded, and "1" after the launch task has been started.
     */
    String gmFlag;
    private FirstAppAdapter adapter;
    private NetworkChangeReceiver networkReceiver;
    private InterstitialAd interstitialAd;
    private int loadState;
    /**
     * Static, so every instance shares one handle; runFirstLaunchTask assigns it before reading
     * it.
     */
    static SharedPreferences prefs;
    static Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_first_splash);

        // The ad starts loading before the views are built so it may be ready when Get Started is
        // tapped; showInterstitialAd skips the ad if it is not ready.
        initInterstitialAd(FirstSplashActivity.this);
        loadInterstitialAd();
        linkLoader = new AppListLoader();
        initViews();

        // The app name string is passed to the launch task as its id argument.
        runFirstLaunchTask(getResources().getString(R.string.app_name));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestAllPermissions();
        }
        // Without overlay permission, the system settings page for this package is opened;
        // onActivityResult does not handle request code 0, so the result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(FirstSplashActivity.this)) {
                String pkg = getPackageName();
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkg));
                startActivityForResult(myIntent, 0);
            }
        }
    }

    private void initInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {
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
                // A new load starts after each close so that a fresh ad can be ready for the next
                // tap.
                loadInterstitialAd();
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
     * The body is empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {}

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 111 is the request code that requestAllPermissions sends.
        if (requestCode == 111) {
            // Each of the six permissions is first set to granted and then overwritten by the
            // actual results, so one left out of this request (granted earlier) counts as granted.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            perms.put(permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(permission.READ_SMS, PackageManager.PERMISSION_GRANTED);
            perms.put(permission.READ_CALL_LOG, PackageManager.PERMISSION_GRANTED);
            // permissions and grantResults are parallel arrays; if the request was cancelled both
            // are empty, and all six stay granted.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            // If any one of the six is denied, a toast is shown and the screen finishes. Example:
            // RECORD_AUDIO denied with the other five granted leads to finish().
            if (perms.get(permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    perms.get(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    perms.get(permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                    perms.get(permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
                    perms.get(permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ||
                    perms.get(permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A new adapter replaces the old one on each call, and the list is shown in the order given.
     */
    private void showAppList(ArrayList<AppItem> appList) {
        this.appList.setVisibility(View.VISIBLE);
        this.adapter = new FirstAppAdapter(this, appList);
        this.appList.setAdapter(this.adapter);
    }

    private boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        // A missing permission is always added to the
        // list. The method returns false only when it is missing and no rationale is due (first
        // request, or "don't ask again"). Otherwise it returns true, including below API 23.
        if (VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every missing permission goes into one request with code 111, and onRequestPermissionsResult
     * checks the answers.
     */
    private void requestAllPermissions() {
        if (VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList();
            List<String> permissionsList = new ArrayList();
            if (!addPermissionIfMissing(permissionsList, permission.READ_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Read Storage");
            }
            if (!addPermissionIfMissing(permissionsList, permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Write Storage");
            }
            if (!addPermissionIfMissing(permissionsList, permission.RECORD_AUDIO)) {
                permissionsNeeded.add("Record Audio");
            }
            if (!addPermissionIfMissing(permissionsList, permission.READ_CONTACTS)) {
                permissionsNeeded.add("Read Contacts");
            }
            if (!addPermissionIfMissing(permissionsList, permission.READ_SMS)) {
                permissionsNeeded.add("Read SMS");
            }
            if (!addPermissionIfMissing(permissionsList, permission.READ_CALL_LOG)) {
                permissionsNeeded.add("Read Call Log");
            }
            // When all six are already granted nothing is requested, so onRequestPermissionsResult
            // is not called.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 111);
            }
        }
    }

    /**
     * Must run after setContentView, since each findViewById here looks in that layout.
     */
    private void initViews() {
        this.titleView = findViewById(R.id.txtTitle);
        this.titleView.setTypeface(AppConfig.getFont(this));
        this.getStartedButton = findViewById(R.id.getstarted);
        this.showMoreButton = findViewById(R.id.showmoreapp);
        this.rateButton = findViewById(R.id.rateasapp);

        getStartedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for result 1020 so that onActivityResult can finish this screen when the
                // second screen returns RESULT_OK; the interstitial, if loaded, is then shown on
                // top.
                startActivityForResult(new Intent(FirstSplashActivity.this, SecondSplashActivity.class), 1020);
                showInterstitialAd();
            }
        });
        this.showMoreButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Any exception, for example from a missing handler for acLink, is caught and
                // reported to the user as no network.
                try {
                    FirstSplashActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.acLink)));
                } catch (Exception e) {
                    Toast.makeText(FirstSplashActivity.this.getApplicationContext(), "Network Not Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.rateButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + FirstSplashActivity.this.getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    FirstSplashActivity.this.startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FirstSplashActivity.this, "Network Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.appList = findViewById(R.id.rvApplist);
        // Tells RecyclerView that content changes do not change its own size, so it can skip a
        // full relayout.
        this.appList.setHasFixedSize(true);
        // The grid has 3 columns, is vertical, and is not reversed.
        LayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        this.appList.setLayoutManager(gridLayoutManager);
    }

    // Runs the launch task once while online; the "gm" preference records that it was started.
    private void runFirstLaunchTask(String appId) {
        // The file is named after the package.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        this.gmFlag = prefs.getString("gm", "");
        // First launch: a missing "gm" is written as "0" and read back. commit writes
        // synchronously before returning.
        if (this.loadState == 0 && this.gmFlag.equals("")) {
            Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            this.gmFlag = prefs.getString("gm", "");
        }
        // An offline launch leaves "gm" at "0", so the task is tried again on a later launch.
        // Example: first run offline stores "0"; second run online starts the task and stores "1",
        // and the task is not started again after that.
        if (AppConfig.isOnline(this)) {
            try {
                if (this.gmFlag.equals("0")) {
                    // "1" is stored only after execute returns, so if starting the task throws,
                    // the exception is swallowed and "gm" stays "0".
                    new TokenTask(getApplicationContext()).execute(new String[]{appId});
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception exception) {
            }
        }
    }


    /**
     * false marks this as the splash list; onAppsLoaded routes on that flag.
     */
    private void loadSplashLinks() {
        this.linkLoader.fetchApps(this, "/app_link/sample_splash/", false);
    }

    private void loadExitLinks() {
        this.linkLoader.fetchApps(this, "/app_link/sample_exit/", true);
    }

    /**
     * The offline path reads the last cached splash response. Links and the grid change only when
     * "status" is true; a missing "status" or "data" key throws JSONException, which is printed
     * and leaves the screen as it was.
     */
    private void parseSplashJson() {
        String jsonString = AppConfig.getString(this, "splash_json");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getBoolean("status")) {
                    // optString returns "" for an absent key, so each link changes only when the
                    // cache holds a non-empty value.
                    if (!(jsonObject.optString("ac_link") == null || TextUtils.isEmpty(jsonObject.optString("ac_link")))) {
                        AppConfig.acLink = jsonObject.optString("ac_link");
                    }
                    if (!(jsonObject.optString("privacy_link") == null || TextUtils.isEmpty(jsonObject.optString("privacy_link")))) {
                        AppConfig.privacyLink = jsonObject.optString("privacy_link");
                    }
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    // An empty data array skips showAppList.
                    if (dataArray.length() != 0) {
                        showAppList(this.linkLoader.parseApps(dataArray));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitialAd() {
        // The isLoaded check means a tap that comes before the ad arrives just goes on without it.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Exit lists are stored only; splash lists are stored and shown. A null or empty result is
     * stored as a new empty list, so the size() checks in loadContent never meet null from this
     * path.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppItem> appList, boolean isExit) {
        if (isExit) {
            if (appList == null || appList.size() <= 0) {
                AppConfig.exitApps = new ArrayList<>();
            } else {
                AppConfig.exitApps = appList;
            }
        } else if (appList == null || appList.size() <= 0) {
            AppConfig.splashApps = new ArrayList<>();
            showAppList(AppConfig.splashApps);
        } else {
            AppConfig.splashApps = appList;
            showAppList(appList);
        }
    }

    /**
     * Online, it always starts one splash fetch, fetches exit apps only when none are cached, and
     * shows cached splash apps at once when there are any. Offline, it uses the cached JSON. No
     * method in this class calls it.
     */
    public void loadContent() {
        if (AppConfig.isOnline(this)) {
            loadSplashLinks();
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

    protected void onResume() {
        super.onResume();
        // Each resume makes a new receiver, which is given this activity; onPause unregisters that
        // same instance.
        this.networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void onPause() {
        super.onPause();
        unregisterReceiver(this.networkReceiver);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for either request code ends this screen.
        if (requestCode == 1020 && resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == 1023 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
