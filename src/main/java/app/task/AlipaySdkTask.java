/*
 * Runs a payment request off the UI thread for a PayActivity. doInBackground posts the service
 * type, channel and amount to one endpoint and saves the returned pay info in preferences. For the
 * AlipayApp channel it then passes that pay info to Alipay's PayTask.payV2 and reports the SDK
 * result to analytics. It next posts the same parameters plus a login name and password to a
 * second endpoint. The credentials come from an encrypted stored file when one exists and are
 * generated otherwise. An ApiException from either post ends the run and leaves its message in
 * errorMessage, which onPostExecute shows as a toast.
 */
package app.task;

import com.allatix.android.library.silver.utils.DigestUtil;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.calrivan.full.App;
import com.calrivan.full.entities.PaymentChannelCode;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.entities.v2.LoaderRespV2;
import com.calrivan.full.entities.v2.LoginData;
import com.calrivan.full.ui.PayActivity;
import com.calrivan.full.utils.FileStringStore;
import com.calrivan.full.utils.PreferenceWrapper;

import analytics.AnalyticsTracker;
import api.ApiClient;
import api.ApiException;
import json.JsonParser;
import http.RequestParams;
import app.resources.CipherUtils;
import app.resources.StringDecoder;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Map;

public class AlipaySdkTask extends AsyncTask<Void, Integer, String> {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Held weakly so the running task does not keep the activity reachable; each UI callback
     * dereferences it with get().
     */
    private final WeakReference<PayActivity> activityRef;
    private final ServiceType serviceType;
    private final Integer amount;
    private final Integer sequence;
    private final PaymentChannelCode paymentChannel;

    /**
     * Written only in doInBackground's catch block and read in onPostExecute, which AsyncTask runs
     * on the UI thread after doInBackground returns; a non-null value is the only failure signal
     * the UI sees.
     */
    private String errorMessage;

    /**
     * Draws 16 random bytes and formats each as two lowercase hex digits, giving a 32-character
     * string; %02x on a Byte prints negative values unsigned, so byte -1 becomes "ff" and byte 10
     * becomes "0a".
     */
    private static String randomToken() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public AlipaySdkTask(PayActivity activity, ServiceType serviceType,
                         Integer amount, Integer sequence, PaymentChannelCode paymentChannel) {
        activityRef = new WeakReference<>(activity);
        this.serviceType = serviceType;
        this.amount = amount;
        this.sequence = sequence;
        this.paymentChannel = paymentChannel;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activityRef.get().showLoading();
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Progress value 1 is the only one published, just before the SDK call, so this runs on
        // the UI thread while the background thread proceeds into payV2.
        if (values[0] == 1) {
            activityRef.get().dismissPopup();
            activityRef.get().markPauseTime();
        }
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        activityRef.get().dismissPopup();
        // Success needs no UI step here beyond the popup dismissal above, since the pay info was
        // already handled in the background.
        if (errorMessage != null) {
            Toast.makeText(activityRef.get(), errorMessage, Toast.LENGTH_LONG).show();
        } else {
            if (paymentChannel == PaymentChannelCode.AlipayH5Agent) {
            } else if (paymentChannel == PaymentChannelCode.WeixinH5Agent) {
            }
        }
    }

    @Override
    public String doInBackground(Void... params) {
        RequestParams requestParams = new RequestParams();
        // The amount goes in under two keys, and the same parameter object is extended with
        // credentials later for the second post.
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType.name());
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), PaymentChannelCode.getPayStr(paymentChannel));
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), amount + "");
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), amount + "");
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType.getConvert());

        String payInfo;
        try {
            ApiClient apiClient = new ApiClient(App.getInstance());
            // The response body is returned as a raw String; an ApiException jumps straight to the
            // catch, so nothing is saved, no SDK call is made and the second post is skipped.
            payInfo = apiClient.post(StringDecoder.decode(new byte[]{}, new byte[]{}), requestParams,
                    String.class);
            Log.i(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The pay info is persisted before the SDK is invoked, so it survives even if the
            // payment step throws an unchecked exception.
            new PreferenceWrapper(activityRef.get(), StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .putValue(StringDecoder.decode(new byte[]{}, new byte[]{}), payInfo);

            // Only the AlipayApp channel reaches the SDK; every other channel goes straight to the
            // credential step.
            if (paymentChannel == PaymentChannelCode.AlipayApp) {
                PayTask alipay = new PayTask(activityRef.get());
                // Published first because payV2 blocks this thread until the payment UI returns,
                // so the activity drops its popup and records the pause time beforehand.
                publishProgress(1);
                Log.i(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The pay info is URL-decoded, then every match of the decoded regex is stripped;
                // passing true asks the SDK to show its own loading indicator.
                Map<String, String> result = alipay.payV2(URLDecoder.decode(payInfo).replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), ""), true);
                Log.i(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + new JsonParser().toJson(result));

                // Report the SDK result; failures here must not abort the task
                try {
                    // A missing key makes get() return null, and the resulting
                    // NullPointerException is caught below rather than failing the task.
                    if (result.get(StringDecoder.decode(new byte[]{}, new byte[]{})).equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        AnalyticsTracker.logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), new JsonParser().toJson(result), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else {
                        AnalyticsTracker.logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), new JsonParser().toJson(result), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Generated credentials are used unless stored login data exists
            String storedData = FileStringStore.readContent();
            // Built as md5(time + suffix) + separator + time; at time t this gives md5(t +
            // suffix), then the separator, then t. The two clock reads may differ by a
            // millisecond.
            String loginName = DigestUtil.md5(System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{})) +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
            // Seeded with randomToken instead of the clock, so the password cannot be rebuilt from
            // the timestamp that appears in the login name.
            String pass = DigestUtil.md5(randomToken() + StringDecoder.decode(new byte[]{}, new byte[]{})) +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
            // Stored data, when present, is decrypted with a decoded key and parsed as LoginData,
            // replacing both generated values.
            if (!TextUtils.isEmpty(storedData)) {
                LoginData loginData = new JsonParser().fromJson(CipherUtils.decrypt(storedData,
                        StringDecoder.decode(new byte[]{}, new byte[]{})), LoginData.class);
                loginName = loginData.getUsername();
                pass = loginData.getPassword();
            }
            // Added to the same parameter object, so the second request carries the payment fields
            // as well as the credentials.
            requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loginName);
            requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), pass);

            ApiClient apiClientV2 = new ApiClient(App.getInstance());
            LoaderRespV2 loaderRespV2 = apiClientV2.post(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    requestParams, LoaderRespV2.class);

            // The returned pay info is not used by onPostExecute, which branches on errorMessage
            // alone.
            return payInfo;
        } catch (ApiException e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
            return null;
        }
    }
}
