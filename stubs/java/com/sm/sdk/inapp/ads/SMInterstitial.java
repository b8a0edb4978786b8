// Plain stand-in for the ad SDK's interstitial ads: the ad id and format that a push saved, none by default.
package com.sm.sdk.inapp.ads;

import android.content.Context;

import com.sm.sdk.inapp.common.SMConstant;

public class SMInterstitial {

    public static String getAdsIdFromPush(Context context) {
        return context.getSharedPreferences(SMConstant.FILE, Context.MODE_PRIVATE).getString(SMConstant.DATA_ADS, "");
    }

    public static String getAdsFormatFromPush(Context context) {
        return context.getSharedPreferences(SMConstant.FILE, Context.MODE_PRIVATE).getString(SMConstant.TYPE_ADS, "");
    }
}
