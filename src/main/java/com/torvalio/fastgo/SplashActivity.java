/*
 * Shows the splash layout, then fetches the app's menu data from the primary API and opens
 * MainActivity. On create it starts an IP lookup whose JSON is stored Base64-encoded as AppPrefs
 * info. One second later it sends the data request, whose encrypted payload carries that info; if
 * the lookup has not answered by then, the value saved on an earlier launch, or an empty string,
 * is sent instead. The decrypted response's list items go to MusicPrefs and its version to
 * AppPrefs. On any failure, cached menu data still lets the user in; otherwise an error dialog
 * offers exit or retry.
 */
package com.torvalio.fastgo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

import com.filmindonesia.tvidngvra.R;
import com.google.gson.Gson;
import com.torvalio.fastgo.common.AppConfig;
import com.torvalio.fastgo.network.IpApi;
import com.torvalio.fastgo.network.PrimaryApi;
import com.torvalio.fastgo.util.AppPrefs;
import com.torvalio.fastgo.util.AppUtils;
import com.torvalio.fastgo.util.CryptoUtil;
import com.torvalio.fastgo.util.MusicPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends BaseActivity {

    public static boolean started = false;

    Handler handler = new Handler();
    /**
     * Removing its own pending posts before fetching means a repeated post triggers only one
     * request.
     */
    Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            fetchData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        fetchIp();

        // The delay gives the IP lookup a head start, and onDestroy removes the runnable so a
        // closed splash never starts a request.
        handler.postDelayed(navigateRunnable, 1000L);
    }

    private void openMain() {
        // Finishing the splash takes it off the back stack, so back from the main screen does not
        // return here.
        startActivity(new Intent(this,MainActivity.class).setAction(Intent.ACTION_GET_CONTENT));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(navigateRunnable);
        super.onDestroy();
    }

    private void fetchData() {
        // Sends the encrypted payload with a Unix-seconds timestamp; the callback then chooses
        // between opening main and the error dialog.
        PrimaryApi.getService(true).getData(AppConfig.indoPath, buildPayload(), currentTimestamp(),
                new Callback<Object>() {

                    @Override
                    public void success(Object serverResponse, Response response) {
                        // A null body goes through failure so it gets the same cached-data
                        // fallback as a transport error.
                        if (null == serverResponse) {
                            failure(null);
                            return;
                        }

                        // The parsed body is serialised back to JSON so AppUtils.extractData can
                        // pull out the encrypted field, which is then URL-safe AES decrypted.
                        String json = new Gson().toJson(serverResponse);

                        try {
                            String decryptedStr = CryptoUtil.decryptUrlSafe(AppUtils.extractData(json));

                            JSONObject jsonObject = new JSONObject(decryptedStr);

                            // A missing data_apps or list_items gives null, and the resulting
                            // NullPointerException lands in the catch below like any other
                            // failure.
                            JSONObject data_apps = jsonObject.optJSONObject("data_apps");
                            JSONArray list_items = data_apps.optJSONArray("list_items");
                            // The stored ver is sent back in the next payload; optInt stores 0
                            // when the response has no ver.
                            AppPrefs.getInstance(SplashActivity.this).setVer("" + jsonObject.optInt("ver"));

                            MusicPrefs.setMenuData(SplashActivity.this, list_items.toString());

                            openMain();

                        } catch (Exception me) {
                            // Parse or decrypt errors fall back to cached menu data, so only a run
                            // with nothing cached shows the dialog.
                            if (MusicPrefs.getMenuData(SplashActivity.this).isEmpty()) {
                                showNetworkError();
                            } else {
                                openMain();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (MusicPrefs.getMenuData(SplashActivity.this).isEmpty()) {
                            showNetworkError();
                        } else {
                            openMain();
                        }
                    }
                });
    }

    /**
     * Builds the request body as JSON with time in seconds, package name, device code, last stored
     * version, the fixed type get_cat and the IP info, then encrypts it to URL-safe Base64. If
     * encryption throws, the plain JSON string is returned as it is.
     */
    private String buildPayload() {
        String strTime = String.valueOf(System.currentTimeMillis() / 1000);
        String packageName = getPackageName();
        String info = AppPrefs.getInfo(this);
        String version = AppPrefs.getInstance(SplashActivity.this).getVer();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", strTime);
            jsonObject.put("pk", packageName);
            jsonObject.put("code", AppUtils.getDeviceCode(this));
            jsonObject.put("ver", version);
            jsonObject.put("type", "get_cat");
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String str = jsonObject.toString();

        try {
            str = CryptoUtil.encryptUrlSafe(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // Show message network error
    private void showNetworkError() {
        // Exit finishes the splash; the retry button calls fetchData again, so each failed retry
        // shows a new dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(R.string.message_network)
                .setPositiveButton(R.string.exit_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.try_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        fetchData();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void fetchIp() {
        // Best effort: failures and null bodies are ignored, leaving whatever info was stored
        // before.
        IpApi.getService(true).getIp(
                new Callback<Object>() {

                    @Override
                    public void success(Object serverResponse, Response response) {
                        if (null == serverResponse) {
                            return;
                        }

                        String jsonString = new Gson().toJson(serverResponse);
                        // Base64.DEFAULT wraps lines every 76 characters; the text is stored as is
                        // and later embedded in the payload's info field.
                        String info = Base64.encodeToString(jsonString.getBytes(), Base64.DEFAULT);
                        AppPrefs.setInfo(SplashActivity.this, info);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the splash screen
    }
}
