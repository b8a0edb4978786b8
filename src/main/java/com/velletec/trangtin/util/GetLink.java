package com.velletec.trangtin.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class GetLink extends AsyncTask<String, Void, String> {
    private final Activity activity;

    public GetLink(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        String link = params[0];
        try {
            // The prefix also matches https. After 10 hops the current link is used even if it
            // still redirects.
            for (int i = 0; i < 10 && link.startsWith("http"); i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                // Automatic following would hide the Location header, so it is turned off.
                // getHeaderField sends the request.
                connection.setInstanceFollowRedirects(false);
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (location == null) {
                    break;
                }
                link = URI.create(link).resolve(location).toString();
            }
        } catch (IOException e) {
            // After a network failure the last address reached is still opened.
            e.printStackTrace();
        }
        return link;
    }

    @Override
    protected void onPostExecute(String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
