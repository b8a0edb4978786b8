/*
 * Returns the ANDROID_ID value kept in the platform's secure settings.
 */
package com.sm.sdk.inapp.util;

import android.content.Context;
import android.provider.Settings;

public final class SMDeviceHelper {
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
