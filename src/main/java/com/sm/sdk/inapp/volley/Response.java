package com.sm.sdk.inapp.volley;

// The SDK's listener types: Volley's own, so that Volley delivers to them.
public class Response {
    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    public interface ErrorListener extends com.android.volley.Response.ErrorListener {
    }
}
