/*
 * Tests the SDK's NetworkOperator against a local TestServer. Each test answers one address with
 * {"status":7}, makes one call, then checks the method, address and form-encoded body the server
 * recorded. ANDROID_ID is set to dev1, so every device_id in a body is known in advance. The two
 * listeners store what arrives in answer and error, and the last test requires a body that isn't
 * JSON to arrive as a ParseError.
 */
package com.sm.sdk.inapp.network;

import static com.velletec.trangtin.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.sm.sdk.inapp.SmInAppSDK;
import com.sm.sdk.inapp.volley.Response;
import com.velletec.trangtin.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkOperatorTest {
    private TestServer server;
    private NetworkOperator networkOperator;
    private JSONObject answer;
    private VolleyError error;
    /**
     * Results go to fields rather than locals so the lambdas can write them and waitFor can poll
     * them.
     */
    private final Response.Listener<JSONObject> listener = response -> answer = response;
    private final Response.ErrorListener errorListener = volleyError -> error = volleyError;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        Context context = RuntimeEnvironment.getApplication();
        // Set before any call, so device_id comes out as dev1 in every expected body.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        networkOperator = NetworkOperator.getInstance().init(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String send(String method, String url, Runnable call) throws Exception {
        server.answer(url, 200, "{\"status\":7}");
        call.run();
        waitFor(() -> answer != null || error != null);
        // If only the error listener fired, answer is null and this line throws a
        // NullPointerException.
        assertEquals(7, answer.getInt("status"));
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith(method + " " + url));
        // Form-encoded bodies contain no spaces, so the last space is exactly where the body
        // starts.
        return request.substring(request.lastIndexOf(' ') + 1);
    }

    @Test
    public void sendRegIdPostsTheRegistration() throws Exception {
        // The '/' in the token is percent-encoded as %2F. The country is the one passed in, and
        // the language comes out as en.
        assertEquals("token=tok%2F1&package_name=com.velletec.trangtin&os=android&country=VN&language=en&device_id=dev1",
                send("POST", "http://api.adnet.example/push/register_remote_push.php",
                        () -> networkOperator.sendRegId("tok/1", "VN", listener, errorListener)));
    }

    @Test
    public void getLangGetsTheCountryLookup() throws Exception {
        // A GET carries no body, so the recorded request ends in a space and the returned text is
        // empty.
        assertEquals("", send("GET", "http://api-ip.geo.example/json", () -> networkOperator.getLang(listener, errorListener)));
    }

    @Test
    public void getPushLocalPostsPackageCountryAndLanguage() throws Exception {
        assertEquals("package_name=com.velletec.trangtin&countrycode=VN&lang=en",
                send("POST", "http://api.adnet.example/push/get_local_messages",
                        () -> networkOperator.getPushLocal("VN", listener, errorListener)));
    }

    @Test
    public void sendReferrerPostsTheSource() throws Exception {
        assertEquals("source=store&package_name=com.velletec.trangtin&country=VN&device_id=dev1&lang=en",
                send("POST", "http://api.promo.example/app/inapp_sdk/cross_promotion.php",
                        () -> networkOperator.sendReferrer("store", "VN", listener, errorListener)));
    }

    @Test
    public void sendGAEventPostsTheEvent() throws Exception {
        // gaid is a static field, so the value set here stays for later tests in the same JVM.
        SmInAppSDK.gaid = "UA-1";
        // The request must start with this address including its fixed query. The body carries tid
        // from gaid, cid from the device id, and ev=500.
        assertEquals("v=1&tid=UA-1&cid=dev1&t=event&ec=cat&ea=act&el=lab&ev=500",
                send("POST", "http://www.google-analytics.com/collect?v=1&tid=UA-XXXXXXXX-X&cid=dev1",
                        () -> networkOperator.sendGAEvent("cat", "act", "lab", listener, errorListener)));
    }

    @Test
    public void answerNotJsonReachesErrorListener() throws Exception {
        // Status 200, but text that JSONObject cannot parse.
        server.answer("http://api-ip.geo.example/json", 200, "not json");
        networkOperator.getLang(listener, errorListener);
        waitFor(() -> error != null);
        assertTrue(error instanceof ParseError);
        // A failed parse must produce no success callback at all.
        assertNull(answer);
    }
}
