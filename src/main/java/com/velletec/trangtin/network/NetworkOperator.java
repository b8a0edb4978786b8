/*
 * Sends JSON GET requests through the queue from MyVolley: a country lookup, the show settings for
 * this package and country, and the list of suggested apps. getInstance returns one shared
 * instance, created lazily. init must come after MyVolley.init, whose queue it keeps, and before
 * getData or getApiDownloadNew, which read the package name from the context it stores.
 */
package com.velletec.trangtin.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sm.sdk.inapp.common.SMConstant;
import com.velletec.trangtin.MyApplication;

import org.json.JSONObject;

public final class NetworkOperator {
    private RequestQueue requestQueue;
    private Context context;
    private static NetworkOperator defaultInstance;

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each making one.
     */
    public static NetworkOperator getInstance() {
        if (defaultInstance == null) {
            synchronized (NetworkOperator.class) {
                if (defaultInstance == null) {
                    defaultInstance = new NetworkOperator();
                }
            }
        }
        return defaultInstance;
    }

    public NetworkOperator init(Context context) {
        this.context = context;
        // The queue is read once here, so a later MyVolley.init is not seen until init is called
        // again.
        requestQueue = MyVolley.getRequestQueue();
        return this;
    }

    public void getLang(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("http://api-ip.geo.example/json", listener, errorListener);
    }

    /**
     * MyApplication.lang is sent as the country and must already be set, or the address ends in
     * country=null. The launch test shows it coming from the lookup's countryCode, e.g.
     * "...com.velletec.trangtin&country=VN".
     */
    public void getData(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get(SMConstant.GET_SHOW_SDK + context.getPackageName() + "&country=" + MyApplication.lang,
                listener, errorListener);
    }

    public void getApiDownloadNew(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("http://api.portal.example/app/inapp_sdk/app_download_new.php?package_name="
                + context.getPackageName() + "&country=" + MyApplication.lang, listener, errorListener);
    }

    /**
     * The null argument means no JSON body. A response parsed into a JSONObject goes to listener,
     * and a network or parse failure goes to errorListener.
     */
    private void get(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener));
    }
}
