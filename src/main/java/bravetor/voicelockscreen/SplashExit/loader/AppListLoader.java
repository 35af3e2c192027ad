/*
 * Fetches a JSON list of promoted apps for the splash or exit screen and reports it back to the
 * caller. fetchApps builds the URL from AppConfig and sends an asynchronous Volley GET. It caches
 * the raw reply with AppConfig.save and copies two link fields into AppConfig statics, then turns
 * the "data" array into AppItems through parseApps. Outcomes end in an onAppsLoaded call on the
 * Context, carrying null on failure.
 */
package bravetor.voicelockscreen.SplashExit.loader;

import android.content.Context;
import android.util.Log;

import bravetor.voicelockscreen.SplashExit.config.AppConfig;
import bravetor.voicelockscreen.SplashExit.model.AppItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListLoader {

    /**
     * The isExit argument echoes the flag given to fetchApps, so one receiver can tell splash
     * results from exit results.
     */
    public interface AppListCallback {
        public void onAppsLoaded(ArrayList<AppItem> items, boolean isExit);
    }

    AppListCallback listener;

    /**
     * Each element supplies three string fields. An empty array yields an empty list. If any
     * element is not an object or lacks a key, the whole result becomes null rather than a partial
     * list.
     */
    public ArrayList<AppItem> parseApps(JSONArray data) {
        ArrayList<AppItem> list = new ArrayList<AppItem>();
        try {
            for (int i = 0; i < data.length(); i++) {
                AppItem item = new AppItem();
                item.setName(data.getJSONObject(i).getString("application_name"));
                item.setLink(data.getJSONObject(i).getString("application_link"));
                item.setIconLink(data.getJSONObject(i).getString("icon_link"));
                list.add(item);
            }
        }
        catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * The context is cast to AppListCallback on every outcome, so it must implement that
     * interface. Results normally arrive after this method returns; if setup throws, null is
     * delivered at once.
     */
    public void fetchApps(final Context context, String path, final boolean isExit) {
        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            // For example, path "/app_link/sample_exit/" gives baseUrl + "/app_link/sample_exit//" + apiPath.
            String url = AppConfig.baseUrl + path + "/" + AppConfig.apiPath;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse v splash", response.toString());
                        if (response != null) {
                            // Cache the raw response under the exit or splash key
                            if (isExit) {
                                AppConfig.save(context, "exit_json", response.toString());
                            }
                            else {
                                AppConfig.save(context, "splash_json", response.toString());
                            }
                            // These keys are read after the reply is cached. A reply lacking
                            // either key is still stored, but it ends in the catch below with a
                            // null list.
                            AppConfig.privacyLink = response.getString("privacy_link");
                            AppConfig.acLink      = response.getString("ac_link");
                            // getJSONArray throws when "data" is missing, which also reaches the
                            // catch and reports null.
                            JSONArray res = response.getJSONArray("data");
                            if (res != null) {
                                listener = (AppListCallback) context;
                                listener.onAppsLoaded(parseApps(res), isExit);
                            }
                        }
                        else {
                            listener = (AppListCallback) context;
                            listener.onAppsLoaded(null, isExit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (AppListCallback) context;
                        listener.onAppsLoaded(null, isExit);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (AppListCallback) context;
                    // Network and HTTP errors report null with the same isExit flag, so every
                    // failure looks alike to the caller.
                    listener.onAppsLoaded(null, isExit);
                }
            });
            queue.add(request);
        }
        catch (Exception e) {
            e.printStackTrace();
            listener = (AppListCallback) context;
            listener.onAppsLoaded(null, isExit);
        }
    }
}
