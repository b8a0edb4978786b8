/*
 * Builds a GET on top of the POST request type. The pairs are form-encoded into the query after
 * '?', the body stays null, and null pairs leave the address unchanged.
 */
package com.sm.sdk.inapp.network;

import android.content.Context;

import com.android.volley.Response;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SMGetRequest extends SMPostRequest {
	public SMGetRequest(Context context, String url, List<BasicNameValuePair> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(context, Method.GET, params == null ? url : url + "?" + encode(params), null, listener, errorListener);
	}
}
