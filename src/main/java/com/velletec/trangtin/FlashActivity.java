/*
 * Splash screen that runs two requests in order before handing over to MainActivity. getLang
 * stores the country code and then calls getData, which copies the server config into
 * MyApplication's static fields and reads the ad id and format from the push SDK. Every failure
 * still opens MainActivity, so the app keeps going with whatever MyApplication values were already
 * set. A network error on the language request skips getData entirely.
 */
package com.velletec.trangtin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velletec.trangtin.network.NetworkOperator;
import com.velletec.trangtin.util.Util;
import com.sm.sdk.inapp.ads.SMInterstitial;

import org.json.JSONException;
import org.json.JSONObject;

public class FlashActivity extends ActionBarActivity {

    private NetworkOperator networkOperator;

    /**
     * Static so that other classes can read it after this activity finishes. It is cleared on each
     * onCreate so that values from an earlier run in the same process do not carry over.
     */
    public static String adsid = "", adsformat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);

        networkOperator = NetworkOperator.getInstance().init(this);

        adsid = "";
        adsformat = "";

        getLang();
    }

    private void getLang() {
        networkOperator.getLang(getLangSuccess(), getLangError());
    }

    private void getData() {
        networkOperator.getData(getDataSuccess(), getDataError());
    }

    private Response.Listener<JSONObject> getDataSuccess() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Each get call throws if its key is missing. For example, a response without
                    // "web" leaves isShow, on_store and download updated, while web and the cpi
                    // fields keep their earlier values, and the catch block then opens
                    // MainActivity.
                    MyApplication.isShow = response.getBoolean("show");
                    MyApplication.on_store = response.getBoolean("on_store");
                    MyApplication.download = response.getString("download");
                    MyApplication.web = response.getString("web");
                    MyApplication.cpi = response.getString("cpi");
                    MyApplication.cpi_package_name = response.getString("cpi_package_name");
                    MyApplication.cpi_name = response.getString("cpi_name");

                    // The ad id and format are read only after the config has been parsed; on any
                    // failure path they stay "".
                    adsid = SMInterstitial.getAdsIdFromPush(FlashActivity.this);
                    adsformat = SMInterstitial.getAdsFormatFromPush(FlashActivity.this);

                    Intent intent = new Intent(FlashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.showToast(FlashActivity.this, "Network Error");
                    startActivity(new Intent(FlashActivity.this, MainActivity.class));
                    finish();
                }
            }
        };
    }

    private Response.ErrorListener getDataError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Util.showToast(FlashActivity.this, "Network Error");
                startActivity(new Intent(FlashActivity.this, MainActivity.class));
                finish();
            }
        };
    }

    private Response.Listener<JSONObject> getLangSuccess() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On success lang changes; if the key is missing the catch below still calls
                    // getData, and lang keeps its earlier value, "en" by default.
                    MyApplication.lang = response.getString("countryCode");
                    Log.e("Country", MyApplication.lang);
                    getData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    getData();
                }
            }
        };
    }

    private Response.ErrorListener getLangError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure here goes straight to MainActivity without calling getData, so
                // every config field keeps its default.
                error.printStackTrace();
                Intent intent = new Intent(FlashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
    }
}
