/*
 * Reacts to connectivity-change broadcasts by asking the system for the active network and showing
 * a short toast. Ethernet and mobile networks get the change message, and no active or available
 * network gets the no-network message. Wi-Fi gets nothing. Both fields are overwritten on every
 * matching broadcast and only read inside onReceive.
 */
package com.brivazo.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brivazo.R;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Any other action delivered to this receiver is ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // A null result means there is no active network; it and an unavailable network both
            // fall through to the no-network toast.
            if (netInfo != null && netInfo.isAvailable()) {

                netInfo.getTypeName();
                // Wi-Fi matches this empty branch, which keeps it out of the toast branches below.
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // WIFI
                } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    Toast.makeText(context, getResourcesString(context, R.string.net_changes),
                            Toast.LENGTH_SHORT).show();

                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // 3g
                    Toast.makeText(context, getResourcesString(context, R.string.net_changes),
                            Toast.LENGTH_SHORT).show();
                }
            } else {// 无网络
                Toast.makeText(context, getResourcesString(context, R.string.network_notwifi),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    private String getResourcesString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
