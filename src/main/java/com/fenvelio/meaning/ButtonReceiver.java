/*
 * Broadcast receiver whose onReceive does nothing; NOTIFICATION_ID is a public string key
 * constant.
 */
package com.fenvelio.meaning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ButtonReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
