/*
 * Forwards connectivity broadcasts to the activity given to the constructor: either splash screen
 * gets loadContent, and the exit screen gets refreshConnectionState. The context passed to
 * onReceive is not used. An instance made with the no-argument constructor keeps a null context,
 * so broadcasts reaching it do nothing.
 */
package bravetor.voicelockscreen.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import bravetor.voicelockscreen.SplashExit.activities.ExitActivity;
import bravetor.voicelockscreen.SplashExit.activities.FirstSplashActivity;
import bravetor.voicelockscreen.SplashExit.activities.SecondSplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    /**
     * Set only by the one-argument constructor; onReceive dispatches on its runtime type.
     */
    Context context;

    public NetworkChangeReceiver()
    {}

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Let the screen that registered this receiver react to the connectivity change
        if (this.context instanceof FirstSplashActivity) {
            ((FirstSplashActivity) this.context).loadContent();
        } else if (this.context instanceof SecondSplashActivity) {
            ((SecondSplashActivity) this.context).loadContent();
        } else if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).refreshConnectionState();
        }

    }
}
