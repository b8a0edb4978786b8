/*
 * Holds static, process-wide config with defaults that FlashActivity overwrites from the server
 * response, and sets up MyVolley once when the process starts.
 */
package com.velletec.trangtin;

import android.app.Application;

import com.velletec.trangtin.network.MyVolley;

public class MyApplication extends Application {

    public static String lang = "en";
    public static boolean isShow = false;
    public static boolean on_store = true;
    public static String download = "";
    public static String web = "";
    public static String cpi = "";
    public static String cpi_package_name = "";
    public static String cpi_name = "";

    @Override
    public void onCreate() {
        super.onCreate();
        MyVolley.init(this);
    }
}
