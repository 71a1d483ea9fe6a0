/*
 * Runs the startup login behind the splash screen. It gathers build and device fields into one
 * RequestParams, chooses the account credentials, sends two requests, and keeps the splash visible
 * for a minimum time. A freshly generated username and password are used unless stored content
 * decrypts and parses as LoginData, in which case the stored pair replaces them. onPreExecute
 * clears the activity's canStart flag. On failure, onPostExecute shows the error and sets canStart
 * back to true; on success, it opens MainActivity with a fade and finishes the splash. Only an
 * ApiException from the requests makes the task return false; failures while reading device ids or
 * stored data are logged and skipped.
 */
package app.task;

import com.allatix.android.library.silver.utils.DigestUtil;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import analytics.AnalyticsTracker;
import app.device.DeviceIds;
import api.ApiClient;
import api.ApiException;
import json.JsonParser;
import http.RequestParams;
import app.resources.CipherUtils;
import app.resources.StringDecoder;

import com.calrivan.full.App;
import com.calrivan.full.entities.v2.LoaderRespV2;
import com.calrivan.full.entities.v2.LoginData;
import com.calrivan.full.ui.SplashActivity;
import com.calrivan.full.ui.main.MainActivity;
import com.calrivan.full.utils.DeviceInfo;
import com.calrivan.full.utils.FileStringStore;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 初始化应用数据，loader、配置等
 */
public class SplashInitTask extends AsyncTask<Void, Void, Boolean> {

    private final WeakReference<SplashActivity> activityRef;

    /**
     * Set only when a request throws ApiException.
     */
    private String errorMessage;

    private final String extraValue;

    /**
     * Compared with System.currentTimeMillis(), so it must be a non-null millisecond timestamp
     * taken when the splash started.
     */
    private final Long startTime;

    public SplashInitTask(SplashActivity activity, Long startTime, String extraValue) {
        this.activityRef = new WeakReference<>(activity);
        this.startTime = startTime;
        this.extraValue = extraValue;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // A false result comes only from the ApiException path, so errorMessage holds that
        // exception's message here.
        if (!result) {
            Toast.makeText(activityRef.get(), errorMessage, Toast.LENGTH_LONG).show();
            // Restores the flag cleared in onPreExecute once the task has failed.
            activityRef.get().canStart = true;
        } else {
            SplashActivity activity = activityRef.get();
            activity.startActivity(new Intent(activity, MainActivity.class));
            // Called right after startActivity so the fade applies to this transition.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.finish();
        }
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        RequestParams params = new RequestParams();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MODEL);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.BRAND);
        // The OS version is sent as a fixed prefix followed by Build.VERSION.RELEASE.
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + Build.VERSION.RELEASE);
        try {
            // The Android id and the MAC address share one try block, so if the Android id lookup
            // throws, the MAC address is skipped too.
            String android_id = DeviceInfo.getAndroidId(activityRef.get());
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), android_id);
            String macaddress = DeviceInfo.getMacAddress();
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), macaddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the primary id throws, the secondary id is also left out.
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceIds.getPrimaryId(activityRef.get()));
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceIds.getSecondaryId(activityRef.get()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.MANUFACTURER);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.DEVICE);
        // The channel is added only when it is non-empty.
        if (!TextUtils.isEmpty(App.getChannel())) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), App.getChannel());
        }

        String data = null;
        try {
            // If the read fails, data stays null and the generated credentials below are used.
            data = FileStringStore.readContent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //默认使用随机生产的帐号密码登陆
        String username = DigestUtil.md5(
                (System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{}))
        ) + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
        // The password hashes a 128-bit SecureRandom number in hex plus a suffix, then appends a
        // separator and the time. The two currentTimeMillis() calls are separate reads and can
        // differ.
        String password = DigestUtil.md5(
                (new BigInteger(128, new SecureRandom()).toString(16) + StringDecoder.decode(new byte[]{}, new byte[]{}))
        ) + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(data)) {
                JsonParser parser = new JsonParser();
                LoginData loginData = parser.fromJson(
                        CipherUtils.decrypt(
                                data,
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        ),
                        LoginData.class
                );
                // Stored credentials replace the generated ones only when decryption and parsing
                // both succeed.
                username = loginData.getUsername();
                password = loginData.getPassword();
            }
        } catch (Exception e) {
            // stored data that can't be read: log in with the generated account
            e.printStackTrace();
        }
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), username);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), password);

        try {
            if (TextUtils.isEmpty(DeviceInfo.getImei(activityRef.get()))) {
                // With no IMEI, two entries are filled by copying values already stored under
                // other keys in params; otherwise the IMEI itself is sent.
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), params.get(StringDecoder.decode(new byte[]{}, new byte[]{})).asString());
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), params.get(StringDecoder.decode(new byte[]{}, new byte[]{})).asString());
            } else {
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getImei(activityRef.get()));
            }
            // This sits in the same try block, so it is skipped if an IMEI-related call throws.
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo.getSubscriberId2(activityRef.get()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AnalyticsTracker.begin();
            // One key is removed before the first request. After it, a key is set to the password
            // before the second request, so the two requests differ only in these entries.
            params.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
            LoaderRespV2 respV2 = new ApiClient(App.getInstance())
                    .request(StringDecoder.decode(new byte[]{}, new byte[]{}), params, LoaderRespV2.class);

            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), password);
            LoaderRespV2 respV21 = new ApiClient(App.getInstance())
                    .request(StringDecoder.decode(new byte[]{}, new byte[]{}), params, LoaderRespV2.class);

            try {
                // A fixed 800 ms pause after both requests; an interruption is only logged.
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The analytics event is recorded only after both requests succeed.
            AnalyticsTracker.track(StringDecoder.decode(new byte[]{}, new byte[]{}), "", StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        } catch (ApiException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            return false;
        }

        // keep the splash screen visible for at least 1.5 seconds
        long elapsed = System.currentTimeMillis() - startTime;
        // For example, 600 ms after startTime the task sleeps 900 ms more; at 1500 ms or later it
        // returns at once.
        if (elapsed < 1500) {
            try {
                Thread.sleep(1500 - elapsed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cleared before the background work so the splash does not start anything else while the
        // task runs.
        activityRef.get().canStart = false;
    }
}
