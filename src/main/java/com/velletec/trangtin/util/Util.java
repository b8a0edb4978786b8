/*
 * Two small helpers. One asks the package manager whether a package is installed, and the other
 * shows a short toast.
 */
package com.velletec.trangtin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class Util {

    public static boolean isPackageInstalled(String packagename, Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed, and
            // that case returns false.
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
