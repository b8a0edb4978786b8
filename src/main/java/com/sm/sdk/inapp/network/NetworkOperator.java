/*
 * Sends the SDK's HTTP calls through one lazily created shared instance: push registration, a geo
 * lookup, local push retrieval, referrer tracking and analytics events. init must run before any
 * request method, because every one of them reads context and requestQueue, which stay null until
 * then. Each public method builds an SMPostRequest or SMGetRequest with a fixed URL and a list of
 * name-value pairs, then adds it to the queue. Results and errors come back only through the
 * listeners the caller passes in.
 */
package com.sm.sdk.inapp.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request.Method;
import com.sm.sdk.inapp.SmInAppSDK;
import com.sm.sdk.inapp.util.SMDeviceHelper;
import com.sm.sdk.inapp.volley.RequestQueue;
import com.sm.sdk.inapp.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class NetworkOperator {
	private RequestQueue requestQueue;
	private Context context;
	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static NetworkOperator defaultInstance;

	/**
	 * The outer null check skips locking once the instance exists. The inner check under the class
	 * lock stops two racing threads from each creating one.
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

	/**
	 * Returns this, so calls can chain as getInstance().init(ctx). Calling it again replaces the
	 * stored context and fetches the queue from SMVolley again.
	 */
	public NetworkOperator init(Context context) {
		this.context = context;
		requestQueue = SMVolley.getRequestQueue();
		return this;
	}

	// SEND REG ID
	public void sendRegId(String regID, String country,
						  Response.Listener<JSONObject> listener,
						  Response.ErrorListener errrorListener) {
		SMPostRequest request = new SMPostRequest(context,
				Method.POST, "http://api.adnet.example/push/register_remote_push.php",
				getSendRegParam(regID, country), listener, errrorListener);
		requestQueue.add(request);
	}

	private List<BasicNameValuePair> getSendRegParam(String regID,
													 String country) {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token",
				regID));
		nameValuePairs.add(new BasicNameValuePair("package_name",
				context.getPackageName()));

		nameValuePairs.add(new BasicNameValuePair("os",
				"android"));
		nameValuePairs.add(new BasicNameValuePair("country",
				country));
		// Lowercasing with Locale.ENGLISH keeps the result free of locale-specific case rules. For
		// example, a default locale of en_US yields "en".
		String language = Locale.getDefault()
				.getLanguage()
				.toLowerCase(Locale.ENGLISH);
		nameValuePairs.add(new BasicNameValuePair("language",
				language));
		nameValuePairs.add(new BasicNameValuePair("device_id",
				SMDeviceHelper.getDeviceId(context)));

		return nameValuePairs;
	}
	

	/**
	 * Issues a GET with no parameters. The JSON reply is handed to the listener unparsed.
	 */
	public void getLang(Response.Listener<JSONObject> listener,
						Response.ErrorListener errorListener) {
		SMGetRequest request = new SMGetRequest(context, "http://api-ip.geo.example/json",
				null, listener, errorListener);
		requestQueue.add(request);
	}

	// PUSH LOCAL
	public void getPushLocal(String countrycode,
			Response.Listener<JSONObject> successListener,
			Response.ErrorListener errrorListener) {
		SMPostRequest request = new SMPostRequest(context,
				Method.POST, "http://api.adnet.example/push/get_local_messages",
				getPushParams(countrycode), successListener, errrorListener);
		requestQueue.add(request);
	}

	/**
	 * Uses the keys "countrycode" and "lang", unlike registration, which sends "country" and
	 * "language".
	 */
	private List<BasicNameValuePair> getPushParams(String countrycode) {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("package_name",
				context.getPackageName()));
		nameValuePairs
				.add(new BasicNameValuePair("countrycode",
						countrycode));
		String language = Locale.getDefault()
				.getLanguage()
				.toLowerCase(Locale.ENGLISH);
		nameValuePairs.add(new BasicNameValuePair("lang", language));
		return nameValuePairs;
	}

	// TRACKER REFERRER
	public void sendReferrer(String source, String country,
			final Response.Listener<JSONObject> listener,
			final Response.ErrorListener errorListener) {

		SMPostRequest request = new SMPostRequest(context, Method.POST,
				"http://api.promo.example/app/inapp_sdk/cross_promotion.php", getReferrerParams(source,
						country), listener, errorListener);
		requestQueue.add(request);
	}

	private List<BasicNameValuePair> getReferrerParams(String source,
			String country) {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// Concatenating with "" turns a null source into the text "null" instead of passing null
		// as the value.
		nameValuePairs.add(new BasicNameValuePair("source", ""
				+ source));
		nameValuePairs.add(new BasicNameValuePair("package_name",
				context.getPackageName()));
		nameValuePairs.add(new BasicNameValuePair("country", country));
		nameValuePairs.add(new BasicNameValuePair("device_id",
				SMDeviceHelper.getDeviceId(context)));

		String language = Locale.getDefault()
				.getLanguage()
				.toLowerCase(Locale.ENGLISH);
		nameValuePairs.add(new BasicNameValuePair("lang", language));
		return nameValuePairs;
	}
	
	public void sendGAEvent(String category, String action, String label, Response.Listener<JSONObject> successListener,
            Response.ErrorListener errrorListener) {
		// The event fields go out twice: once in the URL query, where category, action and label
		// pass through Uri.encode, and once as POST parameters from getSendGAParam. The device id
		// is used as the client id in both places.
		SMPostRequest request = new SMPostRequest(context, Method.POST, "http://www.google-analytics.com/collect?"
				+ "v=1&tid=UA-XXXXXXXX-X&cid=" + SMDeviceHelper.getDeviceId(context) 
				+ "&t=event&ec=" + Uri.encode(category) + "&ea=" + Uri.encode(action) + "&el=" + Uri.encode(label) + "&ev=500", getSendGAParam(category, action, label), successListener,
				errrorListener);
		requestQueue.add(request);
	}
	
	private List<BasicNameValuePair> getSendGAParam(String category, String action, String label) {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("v", "1"));
		// tid here comes from SmInAppSDK.gaid, not from the tid in the URL. A null gaid becomes
		// the text "null" through the "" concatenation.
		nameValuePairs.add(new BasicNameValuePair("tid", ""+SmInAppSDK.gaid));
		nameValuePairs.add(new BasicNameValuePair("cid", "" + SMDeviceHelper.getDeviceId(context)));
		nameValuePairs.add(new BasicNameValuePair("t", "event"));
		nameValuePairs.add(new BasicNameValuePair("ec", ""+category));
		nameValuePairs.add(new BasicNameValuePair("ea", ""+action));
		nameValuePairs.add(new BasicNameValuePair("el", ""+label));
		// The event value is fixed at 500, matching the ev in the URL.
		nameValuePairs.add(new BasicNameValuePair("ev", "500"));

		return nameValuePairs;
	}
}
