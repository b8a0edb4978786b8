/*
 * Shows a static layout, then after five seconds opens DownloadActivity with this app's own
 * package name and the shared download link from MyApplication, and finishes itself so Back does
 * not return here.
 */
package com.velletec.trangtin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class ChoiLuonFakeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choi_luon_fake);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ChoiLuonFakeActivity.this, DownloadActivity.class);
                intent.putExtra("PACKAGE_NAME", getPackageName());
                intent.putExtra("LINK", MyApplication.download);
                startActivity(intent);
                finish();
            }
        }, 5000);
    }
}
