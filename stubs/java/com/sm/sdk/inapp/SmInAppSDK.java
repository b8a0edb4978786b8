// Plain stand-in for the ad SDK's entry class: only the analytics id that NetworkOperator.sendGAEvent reads.
package com.sm.sdk.inapp;

public class SmInAppSDK {
    public static String gaid = "";
}
