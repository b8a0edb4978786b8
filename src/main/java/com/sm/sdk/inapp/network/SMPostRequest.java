/*
 * A Volley request whose body is the pair list, form-encoded. encode is shared with the GET
 * subclass, which puts the same string into the query instead. The answer is decoded in the
 * charset the headers name and parsed into a JSONObject. A failed parse reaches the error listener
 * as a ParseError, and a success is handed to the listener on delivery.
 */
package com.sm.sdk.inapp.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// Sends its pairs form-encoded and parses the answer as a JSONObject.
public class SMPostRequest extends Request<JSONObject> {
	private final Response.Listener<JSONObject> listener;
	private final List<BasicNameValuePair> params;

	public SMPostRequest(Context context, int method, String url, List<BasicNameValuePair> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener;
	}

	/**
	 * Joins name=value pairs with '&' and URL-encodes both sides in UTF-8; a null value becomes
	 * empty. Example: [(a,"x y"),(b,null)] gives "a=x+y&b=". An empty list gives "".
	 */
	static String encode(List<BasicNameValuePair> params) {
		StringBuilder encoded = new StringBuilder();
		try {
			for (BasicNameValuePair pair : params) {
				if (encoded.length() > 0) {
					encoded.append('&');
				}
				encoded.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this only turns the checked exception into an
			// unchecked one.
			throw new RuntimeException(e);
		}
		return encoded.toString();
	}

	@Override
	public byte[] getBody() {
		// URLEncoder output is plain ASCII, so the platform charset used by getBytes does not
		// change the bytes.
		return params == null ? null : encode(params).getBytes();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// UTF-8 is used when the Content-Type header names no charset.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
