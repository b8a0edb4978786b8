/*
 * Holds one process-wide request queue, created on the first call with no cache over
 * HttpURLConnection and started before it is returned; synchronized so concurrent first calls
 * share it.
 */
package com.sm.sdk.inapp.network;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.sm.sdk.inapp.volley.RequestQueue;

public final class SMVolley {
	private static RequestQueue requestQueue;

	public static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
			requestQueue.start();
		}
		return requestQueue;
	}
}
