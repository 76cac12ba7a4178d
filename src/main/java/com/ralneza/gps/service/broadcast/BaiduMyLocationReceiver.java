/*
 * A broadcast receiver whose onReceive is empty, so any broadcast delivered to it is ignored.
 */
package com.ralneza.gps.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaiduMyLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
