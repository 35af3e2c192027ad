/*
 * Posts an app id and a device_token field, filled from the app_name string resource, to
 * AppConfig.serverUrl on a background thread. When the JSON reply has a true status, it saves a
 * token flag through AppConfig.saveValue. doInBackground delegates to requestToken, and
 * onPostExecute delegates to handleResult, which only calls the base implementation. execute needs
 * at least one argument, because data[0] is logged.
 */
package bravetor.voicelockscreen.SplashExit.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import bravetor.voicelockscreen.R;
import bravetor.voicelockscreen.SplashExit.config.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TokenTask extends AsyncTask<String, Void, Void> {
    /**
     * Filled in by requestToken as the request proceeds.
     */
    InputStream stream;
    int statusCode;
    Context context;
    JSONObject response ;

    public TokenTask(Context context)
    {
        this.context=context;

    }

    protected Void requestToken(String... data)  {

        Log.i("Token", data[0]);

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(AppConfig.serverUrl);

        HttpResponse httpResponse = null;

        try {

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("app_id",AppConfig.appId));
            pairs.add(new BasicNameValuePair("device_token",context.getResources().getString(R.string.app_name)));


            httpPost.setEntity(new UrlEncodedFormEntity(pairs));

            httpResponse = httpClient.execute(httpPost);

            statusCode = httpResponse.getStatusLine().getStatusCode();

        }

        catch (Exception ex){
            Log.e("Fail bg1",ex.toString());
            return null;
        }



        // Read the response into a String
        try {

            stream = httpResponse.getEntity().getContent();

            String body = "";
            // The body is decoded as ISO-8859-1 with an 8-character buffer. readLine drops line
            // breaks, so a multi-line reply is joined into one string before parsing.
            BufferedReader reader =
                    new BufferedReader(
                            new InputStreamReader(
                                    stream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }

            body = sb.toString();

            stream.close();
            response = new JSONObject(body);
            Log.e("token: ", " " + response);


            // The flag is saved only for a true "status". A missing key or a non-JSON body ends in
            // the catch, which logs it, and nothing is stored.
            if(response!=null && response.getBoolean("status"))
            {
                AppConfig.saveValue(context,"token",true);
            }

        } catch (Exception ex) {
            Log.e("Fail bg2",ex.toString());
        }

        // Closes the connection, also when reading the body failed.
        httpClient.getConnectionManager().shutdown();

        return  null;
    }

    protected void handleResult(Void result)
    {
        super.onPostExecute(result);
    }


    @Override
    protected Void doInBackground(String... strings) {
        return requestToken(strings);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        handleResult(aVoid);
    }
}
