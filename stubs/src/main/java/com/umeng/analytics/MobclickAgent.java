/*
 * Stand-in for com.umeng.analytics.MobclickAgent of the Umeng analytics SDK (no registry here serves
 * it). It sends nothing anywhere: page views and events only go to the app's log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String pageName) {
        Log.d(TAG, "page start: " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "page end: " + pageName);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event: " + eventId);
    }
}
