/*
 * Runs the app's screens under Robolectric against a TestServer that answers the country lookup,
 * the show settings and the suggested-apps list. The launch tests follow FlashActivity to
 * MainActivity, also when the lookup or settings fail. Other tests cover MainActivity's WebView
 * and its opening of ChoiLuonFakeActivity, and the five-second hand-off to DownloadActivity. The
 * rest cover DownloadActivity's first and return visits, driven by the FILE preferences, install
 * broadcasts and the link button. MyApplication's static fields carry settings between screens, so
 * each test sets the ones it depends on.
 */
package com.velletec.trangtin;

import static com.velletec.trangtin.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sm.sdk.inapp.common.SMConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String GEO = "http://api-ip.geo.example/json";
    private static final String APPS = "http://api.portal.example/app/inapp_sdk/app_download_new.php";
    private static final String LINK = "http://dl.example/app";
    /**
     * One suggested app, with keys matching Apps' fields. One test derives a second app by
     * replacing "A" with "B" and "a.pkg" with "b.pkg".
     */
    private static final String APP_A = "{\"name\":\"Game A\",\"link\":\"http://api.portal.example/click/a\",\"icon\":\"\",\"package_name\":\"a.pkg\"}";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // These are static and outlive a test, so every test starts from the on-store case with
        // the known link. Tests that clear on_store rely on this reset.
        MyApplication.on_store = true;
        MyApplication.download = LINK;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the activity has started another one, then takes that intent off the queue so a
     * later call sees the next one.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource the status image was made from, for comparison with
     * R.drawable.ic_pending or ic_done.
     */
    private static int status(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Registers an activity with a launcher filter under the package, so the package manager
     * reports the package as installed and can start it.
     */
    private static void install(String packageName) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
    }

    /** A return visit: Game A chosen on an earlier one. */
    private static DownloadActivity returnVisit(boolean opened) {
        // The keys DownloadActivity reads on a return visit. OPEN true leaves get_link enabled,
        // while false keeps it disabled until the app is opened, as the tests below show. commit
        // writes synchronously, so the activity built next reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("FILE", Context.MODE_PRIVATE).edit()
                .putString("NAME", "Game A").putString("ICON", "").putString("PACKAGE_NAME", "a.pkg")
                .putBoolean("OPEN", opened).commit();
        return Robolectric.buildActivity(DownloadActivity.class).setup().get();
    }

    @Test
    public void launchLooksUpCountryLoadsConfigAndOpensMain() throws Exception {
        // The lookup's countryCode becomes the country of the settings request.
        server.answer(GEO, 200, "{\"countryCode\":\"VN\"}");
        server.answer(SMConstant.GET_SHOW_SDK, 200, "{\"show\":true,\"on_store\":false,\"download\":\"" + LINK
                + "\",\"web\":\"http://web.example/\",\"cpi\":\"\",\"cpi_package_name\":\"a.pkg\",\"cpi_name\":\"Game A\"}");
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), next(flash).getComponent().getClassName());
        // Index 1 because the lookup is request 0. The GET has no body, hence the trailing space.
        assertEquals("GET " + SMConstant.GET_SHOW_SDK + "com.velletec.trangtin&country=VN ", server.requests.get(1));
        // Fields from the settings answer are copied into MyApplication's statics.
        assertTrue(MyApplication.isShow);
        assertEquals("Game A", MyApplication.cpi_name);
    }

    @Test
    public void launchOpensMainWhenLookupOrConfigFails() throws Exception {
        // A lookup answer without countryCode must still reach MainActivity and leave a Network
        // Error toast.
        server.answer(GEO, 200, "{}");
        server.answer(SMConstant.GET_SHOW_SDK, 200, "{\"show\":true}");
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(flash).getComponent().getClassName());
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());

        // Then the settings request fails with 500. The lookup still answers {}, since answers
        // persist in the server.
        server.answer(SMConstant.GET_SHOW_SDK, 500, "{}");
        flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(flash).getComponent().getClassName());

        // Finally the lookup itself fails with 500, while settings still return 500.
        server.answer(GEO, 500, "{}");
        flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(flash).getComponent().getClassName());
    }

    @Test
    public void mainLoadsWebAndOpensPlayNowOnlyWhenShown() {
        // MainActivity reads these in onCreate, so they must be set before it is built.
        MyApplication.web = "http://web.example/";
        MyApplication.isShow = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("http://web.example/", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(ChoiLuonFakeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MyApplication.isShow = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With isShow false, nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void playNowOpensDownloadAfterFiveSeconds() {
        ChoiLuonFakeActivity fake = Robolectric.buildActivity(ChoiLuonFakeActivity.class).setup().get();
        // Moves the main looper's clock five seconds ahead, so the delayed hand-off runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent download = shadowOf(fake).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        // The download link from MyApplication.download travels as the LINK extra.
        assertEquals(LINK, download.getStringExtra("LINK"));
    }

    @Test
    public void firstVisitListsSuggestedAppsNotInstalled() throws Exception {
        // Two apps, of which b.pkg is installed, so only Game A should be listed.
        server.answer(APPS, 200, "{\"status\":0,\"content\":[" + APP_A + "," + APP_A.replace("A", "B").replace("a.pkg", "b.pkg") + "]}");
        install("b.pkg");
        // lang is sent as the country in the list request.
        MyApplication.lang = "VN";
        MyApplication.cpi_name = "Game A";
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // text_step2 is filled once the list has loaded, so it serves as the signal that loading
        // has finished.
        waitFor(() -> !text(download, R.id.text_step2).isEmpty());

        assertEquals("GET " + APPS + "?package_name=com.velletec.trangtin&country=VN ", server.requests.get(0));
        ViewGroup list = (ViewGroup) download.findViewById(R.id.list_cpi);
        assertEquals(1, list.getChildCount());
        assertEquals("Game A", ((TextView) list.findViewById(R.id.name)).getText().toString());
        // The step text is "Open " followed by cpi_name.
        assertEquals("Open Game A", text(download, R.id.text_step2));
    }

    @Test
    public void firstVisitWithNoSuggestedAppsOpensDownloadLink() throws Exception {
        // With an empty list, DownloadActivity opens the download link instead and finishes.
        server.answer(APPS, 200, "{\"status\":0,\"content\":[]}");
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals(LINK, next(download).getDataString());
        assertTrue(download.isFinishing());
    }

    @Test
    public void tappingSuggestedAppSavesShowsAndFollowsItsLink() throws Exception {
        server.answer(APPS, 200, "{\"status\":0,\"content\":[" + APP_A + "]}");
        // The app's link answers with a 302 to a market address. GetLink stops there because it
        // doesn't start with http.
        server.answer("http://api.portal.example/click/a", 302, "market://details?id=a.pkg");
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ViewGroup list = (ViewGroup) download.findViewById(R.id.list_cpi);
        waitFor(() -> list.getChildCount() > 0);
        // The tap saves the choice under FILE, replaces the list with the chosen-app layout and
        // follows the link.
        list.getChildAt(0).performClick();

        assertEquals("a.pkg", download.getSharedPreferences("FILE", Context.MODE_PRIVATE).getString("PACKAGE_NAME", ""));
        assertEquals(View.VISIBLE, download.findViewById(R.id.layout_choose).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Game A", text(download, R.id.name));
        // next waits here because GetLink resolves the link in the background.
        assertEquals("market://details?id=a.pkg", next(download).getDataString());
    }

    @Test
    public void installOfChosenAppMarksItDoneAndOpenLaunchesIt() throws Exception {
        // Chosen but not installed and not opened: pending status, and the open button is
        // disabled.
        DownloadActivity download = returnVisit(false);
        assertEquals(R.drawable.ic_pending, status(download));
        assertFalse(download.findViewById(R.id.open_cpi).isEnabled());

        install("a.pkg");
        // With the package now registered, the package-added broadcast for a.pkg marks the choice
        // done.
        download.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:a.pkg")));
        // Runs the broadcast delivery queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_done, status(download));
        // The link stays disabled until the chosen app has been opened.
        assertFalse(download.findViewById(R.id.get_link).isEnabled());

        download.findViewById(R.id.open_cpi).performClick();
        // Opening starts a.pkg through its launcher entry and then enables the link.
        assertEquals("a.pkg", shadowOf(download).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(download.findViewById(R.id.get_link).isEnabled());
    }

    @Test
    public void linkButtonOpensDownloadOnStoreElseCopiesIt() {
        // on_store is true from setUp, so the button views the download link.
        DownloadActivity download = returnVisit(true);
        download.findViewById(R.id.get_link).performClick();
        assertEquals(LINK, shadowOf(download).getNextStartedActivity().getDataString());

        // Off the store, the same button copies the link to the clipboard and shows the copytext
        // toast.
        MyApplication.on_store = false;
        download = returnVisit(true);
        download.findViewById(R.id.get_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) download.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(download.getString(R.string.copytext), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returnVisitShowsSavedChoiceAndUpCloses() throws Exception {
        install("a.pkg");
        MyApplication.on_store = false;
        // Installed and already opened: the saved name returns, the list is hidden, the status is
        // done, open is disabled and the link is enabled.
        DownloadActivity download = returnVisit(true);

        assertEquals("Game A", text(download, R.id.name));
        assertEquals(View.GONE, download.findViewById(R.id.list_cpi).getVisibility());
        assertEquals(R.drawable.ic_done, status(download));
        assertFalse(download.findViewById(R.id.open_cpi).isEnabled());
        assertTrue(download.findViewById(R.id.get_link).isEnabled());

        // The up button, android.R.id.home, finishes the activity.
        download.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(download.isFinishing());
    }
}
