/*
 * Guides the user through three steps: pick a suggested app from a server list, install and open
 * it, then get the download link. The chosen app is saved in the private preferences file "FILE"
 * under NAME, LINK, ICON and PACKAGE_NAME, with an OPEN flag set once it has been launched. A
 * launch that finds NAME empty fetches the list. A launch that finds it set skips the list and
 * rebuilds the step state from the saved values. A package-install receiver, registered in
 * onCreate and unregistered in onDestroy, enables the open step once the chosen package is
 * installed.
 */
package com.velletec.trangtin;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ctrlplusz.anytextview.AnyButton;
import com.ctrlplusz.anytextview.AnyTextView;
import com.velletec.trangtin.adapter.SuggestAppAdapter;
import com.velletec.trangtin.model.Apps;
import com.velletec.trangtin.network.MyVolley;
import com.velletec.trangtin.network.NetworkOperator;
import com.velletec.trangtin.util.GetLink;
import com.velletec.trangtin.util.Util;
import com.velletec.trangtin.view.FadeInNetworkImageView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadActivity extends ActionBarActivity {

    private FadeInNetworkImageView avatar;
    private AnyTextView name;
    private ImageView img_status;
    private LinearLayout layout_choose;
    private AnyTextView text_step1, text_step2, text_step3;
    private HListView list_cpi;
    private AnyButton open_cpi, get_link;
    private NetworkOperator networkOperator;
    private ProgressDialog dialog;
    /**
     * Filled from the "LINK" extra in onCreate; the get_link button reads MyApplication.download
     * instead.
     */
    private String link_download = "";
    private String link_cpi = "";
    private RelativeLayout one, two, three;
    private Animation step_one, step_two, step_three;
    /**
     * package_name is the package of the app the user chose, set by a list tap or restored from
     * preferences; the install receiver and getSuccess check it.
     */
    private String app_name = "", package_name = "";
    /**
     * Backing list for the adapter; getSuccess appends to it and notifies the adapter after each
     * add.
     */
    private ArrayList<Apps> list = new ArrayList<>();
    private SuggestAppAdapter adapter;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        // These preferences outlive the activity, so a choice made once decides which branch
        // onCreate takes on every later launch.
        sharedPreferences = getSharedPreferences("FILE", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        Toolbar actionbar = (Toolbar) findViewById(R.id.actionbar);
        setSupportActionBar(actionbar);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setElevation(0);

        // Init dialog
        dialog = new ProgressDialog(DownloadActivity.this);
        dialog.setMessage("Loading...");
        // The dialog cannot be dismissed by the user; it is closed only in the success or error
        // listener of getApi.
        dialog.setCancelable(false);

        // Init network
        networkOperator = NetworkOperator.getInstance().init(this);

        avatar = (FadeInNetworkImageView) findViewById(R.id.avatar);
        name = (AnyTextView) findViewById(R.id.name);

        img_status = (ImageView) findViewById(R.id.img_status);

        layout_choose = (LinearLayout) findViewById(R.id.layout_choose);

        text_step1 = (AnyTextView) findViewById(R.id.text_step1);
        text_step2 = (AnyTextView) findViewById(R.id.text_step2);
        text_step3 = (AnyTextView) findViewById(R.id.text_step3);

        list_cpi = (HListView) findViewById(R.id.list_cpi);
        adapter = new SuggestAppAdapter(DownloadActivity.this, R.layout.item_list_horizontal, list);
        list_cpi.setAdapter(adapter);

        open_cpi = (AnyButton) findViewById(R.id.open_cpi);
        get_link = (AnyButton) findViewById(R.id.get_link);

        one = (RelativeLayout) findViewById(R.id.one);
        two = (RelativeLayout) findViewById(R.id.two);
        three = (RelativeLayout) findViewById(R.id.three);
        step_one = AnimationUtils.loadAnimation(this, R.anim.step_one);
        step_two = AnimationUtils.loadAnimation(this, R.anim.step_two);
        step_three = AnimationUtils.loadAnimation(this, R.anim.step_three);

        // All three step rows animate at once, each with its own animation resource, so any
        // staggering comes from those resources.
        one.startAnimation(step_one);
        two.startAnimation(step_two);
        three.startAnimation(step_three);

        // Set link download
        Intent i = getIntent();
        // A missing extra makes getStringExtra return null and overwrite the "" default;
        // ChoiLuonFakeActivity sends LINK and PACKAGE_NAME but not NAME, so app_name becomes null
        // on that path.
        if (i != null) {
            app_name = i.getStringExtra("NAME");
            link_download = i.getStringExtra("LINK");
            package_current = i.getStringExtra("PACKAGE_NAME");
        }

        list_cpi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Apps app = (Apps) parent.getItemAtPosition(position);

                // Every field of the tapped app is saved so that a later launch can show the same
                // app without refetching the list.
                editor.putString("NAME", app.getName());
                editor.putString("LINK", app.getLink());
                editor.putString("ICON", app.getIcon());
                editor.putString("PACKAGE_NAME", app.getPackage_name());
                // commit writes synchronously, so NAME is already stored when it is read back for
                // the step-two text below.
                editor.commit();

                // Pack name
                package_name = app.getPackage_name();

                layout_choose.setVisibility(View.VISIBLE);
                avatar.setImageUrl(app.getIcon(), MyVolley.getImageLoader());
                name.setText(app.getName());

                list_cpi.setVisibility(View.GONE);
                text_step2.setText(Html.fromHtml(getString(R.string.open) + "<b> " + sharedPreferences.getString("NAME", "") + "</b>"));

                // After the view switches from the list to the chosen app's card, GetLink is
                // started with that app's link.
                new GetLink(DownloadActivity.this).execute(app.getLink());
            }
        });

        open_cpi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the chosen app unlocks the final step; the persisted OPEN flag makes the
                // restore branch of onCreate keep this state, open disabled and get_link enabled,
                // on later launches.
                get_link.setEnabled(true);

                editor.putBoolean("OPEN", true);
                editor.commit();

                Intent intent = getPackageManager().getLaunchIntentForPackage(sharedPreferences.getString("PACKAGE_NAME", ""));
                startActivity(intent);
            }
        });

        get_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // on_store comes from the server config loaded in FlashActivity. When it is true
                // the download URL is opened with ACTION_VIEW and the screen closes; when it is
                // false the URL is copied to the clipboard and a toast is shown.
                if (MyApplication.on_store) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(MyApplication.download));
                    startActivity(intent);
                    finish();
                } else {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", MyApplication.download);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(DownloadActivity.this, getString(R.string.copytext), Toast.LENGTH_LONG).show();
                }
            }
        });

        layout_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chosen app's card starts GetLink again with the saved link, so the
                // install step can be repeated after leaving the screen.
                new GetLink(DownloadActivity.this).execute(sharedPreferences.getString("LINK", ""));
            }
        });

        // Register receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // not match them.
        filter.addDataScheme("package");
        registerReceiver(app_install, filter);

        // An empty saved NAME means no app has been chosen yet, so the list is fetched; otherwise
        // the stored choice is restored and the list stays hidden.
        if (TextUtils.isEmpty(sharedPreferences.getString("NAME", ""))) {
            getApi();
            layout_choose.setVisibility(View.GONE);
        } else {
            list_cpi.setVisibility(View.GONE);
            layout_choose.setVisibility(View.VISIBLE);
            avatar.setImageUrl(sharedPreferences.getString("ICON", ""), MyVolley.getImageLoader());
            name.setText(sharedPreferences.getString("NAME", ""));
            package_name = sharedPreferences.getString("PACKAGE_NAME", "");
            // These step texts match the ones set in getSuccess, except that step two names the
            // saved app instead of MyApplication.cpi_name.
            text_step1.setText(Html.fromHtml("<b>" + getString(R.string.app_download) + "</b> " + getString(R.string.step)));
            text_step2.setText(Html.fromHtml(getString(R.string.open) + "<b> " + sharedPreferences.getString("NAME", "") + "</b>"));
            if (MyApplication.on_store) {
                get_link.setText(getString(R.string.btndownload));
                text_step3.setText(Html.fromHtml(getString(R.string.btndownload) + "<b> " + getString(R.string.app_download) + "</b>"));
            } else {
                get_link.setText(getString(R.string.copy));
                text_step3.setText(Html.fromHtml(getString(R.string.get) + "<b> " + getString(R.string.app_download) + "</b> link"));
            }

            // Three cases: not installed shows the pending icon with open disabled; installed but
            // not yet opened enables only open; installed and opened enables only get_link.
            if (Util.isPackageInstalled(sharedPreferences.getString("PACKAGE_NAME", ""), DownloadActivity.this)) {
                img_status.setImageResource(R.drawable.ic_done);
                if (sharedPreferences.getBoolean("OPEN", false)) {
                    open_cpi.setEnabled(false);
                    get_link.setEnabled(true);
                } else {
                    open_cpi.setEnabled(true);
                    get_link.setEnabled(false);
                }
            } else {
                img_status.setImageResource(R.drawable.ic_pending);
                open_cpi.setEnabled(false);
            }
        }
    }

    /**
     * The dialog is shown before the request and closed in whichever listener runs; the list is
     * filled asynchronously in getSuccess.
     */
    private void getApi() {
        dialog.show();
        networkOperator.getApiDownloadNew(getSuccess(), getError());
    }

    private Response.Listener<JSONObject> getSuccess() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                Log.e("DOWNLOAD", response.toString());
                try {
                    // Only status 0 is handled; any other status closes the dialog and leaves the
                    // list and step texts unchanged.
                    int status = response.getInt("status");
                    if (status == 0) {
                        JSONArray array = response.getJSONArray("content");
                        if (array.length() != 0) {
                            // Entries whose package is already installed are skipped; for example,
                            // three entries with one of them installed give two list items.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String packagecpi = obj.getString("package_name");
                                if (!Util.isPackageInstalled(packagecpi, DownloadActivity.this)) {
                                    Apps app = new Apps();
                                    app.setName(obj.getString("name"));
                                    app.setLink(obj.getString("link"));
                                    app.setIcon(obj.getString("icon"));
                                    app.setPackage_name(obj.getString("package_name"));

                                    list.add(app);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // An empty content array leaves nothing to suggest, so the download
                            // URL is opened directly and the activity finishes.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(MyApplication.download));
                            startActivity(intent);
                            finish();
                        }

                        // This is the same check the install receiver makes. On the fetch path
                        // package_name is set only by a list tap, so it is normally still empty
                        // here.
                        if (Util.isPackageInstalled(package_name, DownloadActivity.this)) {
                            open_cpi.setEnabled(true);
                        } else {
                            open_cpi.setEnabled(false);
                        }

                        text_step1.setText(Html.fromHtml("<b>" + getString(R.string.app_download) + "</b> " + getString(R.string.step)));
                        // Step two names the server-supplied cpi_name, because no app has been
                        // chosen and saved yet on this path.
                        text_step2.setText(Html.fromHtml(getString(R.string.open) + "<b> " + MyApplication.cpi_name + "</b>"));
                        if (MyApplication.on_store) {
                            get_link.setText(getString(R.string.btndownload));
                            text_step3.setText(Html.fromHtml(getString(R.string.btndownload) + "<b> " + getString(R.string.app_download) + "</b>"));
                        } else {
                            get_link.setText(getString(R.string.copy));
                            text_step3.setText(Html.fromHtml(getString(R.string.get) + "<b> " + getString(R.string.app_download) + "</b> link"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener getError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closing the dialog first keeps the non-cancelable dialog from blocking the
                // screen after a failed request.
                dialog.dismiss();
                Util.showToast(DownloadActivity.this, "Network Error");
            }
        };
    }

    @Override
    protected void onDestroy() {
        // This is paired with the registerReceiver call in onCreate and runs before the superclass
        // teardown.
        unregisterReceiver(app_install);
        super.onDestroy();
    }

    private String cpi_name = "", package_current = "";
    /**
     * Runs for any package being added, not only the chosen one, and reacts only when package_name
     * now reports as installed. It updates open_cpi and the status icon but leaves get_link
     * unchanged.
     */
    private BroadcastReceiver app_install = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Util.isPackageInstalled(package_name, context)) {
                open_cpi.setEnabled(true);
                img_status.setImageResource(R.drawable.ic_done);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow closes this screen; every item still goes on to the superclass handler,
            // whose result is returned.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
