/*
 * Shows a purchase screen for one ServiceType: it loads prices and payment channels into lists,
 * lets the user pick one of each, and starts a payment task once the agreement box is checked.
 * Loading runs through PayPricesLoadTask, which gets the prices adapter and the three lists
 * created in onCreate. showContent then reveals the page and starts a repeating countdown, or
 * finishes if either list is empty. Results arrive through PayCompletedPopup's listener, through
 * onActivityResult, or when the user comes back after markPauseTime. onPayResult then either
 * closes the screen or reloads, and onDestroy stops running tasks and the timer.
 */
package com.calrivan.full.ui;

import com.allatix.android.library.silver.utils.DigestUtil;

import app.resources.StringDecoder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.calrivan.full.App;
import com.calrivan.full.adapter.PayPaymentChannelsAdapter;
import com.calrivan.full.adapter.PayPricesAdapter;
import com.calrivan.full.entities.Order;
import com.calrivan.full.entities.PayPricesItem;
import com.calrivan.full.entities.PaymentChannel;
import com.calrivan.full.entities.PaymentChannelCode;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.entities.v2.LoaderRespV2;
import com.calrivan.full.entities.v2.LoginData;
import com.calrivan.full.spacing.PricesItemDecoration;
import com.calrivan.full.ui.custom.MarqueeTextView;
import com.calrivan.full.utils.FileStringStore;
import com.calrivan.full.utils.RecoveryAccess;
import com.umeng.analytics.MobclickAgent;

import app.dialogs.PayCloseDialog;

import popup.H5PayPopup;
import popup.LoadingPopup;
import popup.PayCompletedPopup;

import http.RequestParams;
import json.JsonParser;

import app.task.AlipaySdkTask;
import app.task.PayPricesLoadTask;
import app.task.PayWebTask;

import app.resources.CipherUtils;

import api.ApiClient;
import api.ApiException;

import analytics.AnalyticsTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is the listener for its own adapters, popups and close dialog, so every selection,
 * result and close event comes back into the methods below.
 */
public class PayActivity extends LightActivity implements PayPricesAdapter.PriceSelectListener, View.OnClickListener
        , PayPaymentChannelsAdapter.PaymentChannelSelectListener, PayCompletedPopup.PayResultListener, H5PayPopup.Callback, PayCloseDialog.PayCloseListener {
    /**
     * Formats each two-part countdown field; its pattern comes from a decoded string.
     */
    private static final DecimalFormat hourMinuteFormat = new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
    private static final DecimalFormat priceFormat = new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
    /**
     * Timer and task are created only in startCountdown; onDestroy cancels the timer if one
     * exists.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private View contentView;
    private View container;
    private TextView hoursView;
    private TextView minutesView;
    private TextView secondsView;
    private TextView millisecondsView;
    private MarqueeTextView ordersView;
    private TextView payButton;
    private CheckBox agreementCheckBox;

    /**
     * The lists are created empty in onCreate and passed to the adapters and to PayPricesLoadTask,
     * so the task and the views share the same list objects.
     */
    private List<Order> orders;
    private List<PayPricesItem> prices;
    private List<PaymentChannel> paymentChannels;
    private PayPricesAdapter pricesAdapter;
    private PayPaymentChannelsAdapter paymentChannelsAdapter;
    /**
     * Popups attach to the container view; the completed popup reports to onPayResult and the
     * close dialog reports to onConfirm.
     */
    private H5PayPopup tipDialog;
    private PayCompletedPopup progressDialog;
    private LoadingPopup loadingDialog;
    private PayCloseDialog exitDialog;
    private PayPricesLoadTask loadTask;
    /**
     * Holds whichever payment task startPayment last created, so onDestroy can cancel it while it
     * runs.
     */
    private AsyncTask<Void, Integer, String> paymentTask;
    /**
     * Null means no pending pause; onResume checks it against the current time.
     */
    private Long lastPauseTime;

    private ServiceType serviceType;
    /**
     * One hour. The countdown restarts each time this much time has passed since startTimeMillis.
     */
    private final long durationMillis = 3600000;
    /**
     * Zero makes the first tick see an elapsed time far beyond the hour, so that tick only resets
     * the start to now.
     */
    private long startTimeMillis = 0;

    /**
     * Passes the service type as a string. onCreate reads it back with ServiceType.valueOf, so it
     * must match a constant name exactly.
     */
    public static void launch(Context context, String serviceType) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType);
        context.startActivity(intent);
    }

    private void startCountdown() {
        countdownTimer = new Timer();
        countdownTask = new CountdownTask();
        // The first run comes after 10 ms and then every 10 ms, matching the hundredths field the
        // task shows.
        countdownTimer.schedule(countdownTask, 10, 10);
    }

    /**
     * Reports an analytics event, then chooses the payment path. Market builds use the Alipay SDK
     * task and other builds use the web task. Both get the same price id, channel id and channel
     * code.
     */
    private void startPayment(int pricesItemId, int paymentChannelId, PaymentChannelCode paymentChannelCode) {
        AnalyticsTracker.report(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType.getConvert(), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})); // Analytics
        if (App.isMarketBuild()) {
            paymentTask = new AlipaySdkTask(this, serviceType, pricesItemId, paymentChannelId, paymentChannelCode);
        } else {
            paymentTask = new PayWebTask(this, serviceType, pricesItemId, paymentChannelId, paymentChannelCode);
        }
        paymentTask.execute();
    }

    private void showPrice(PayPricesItem item) {
        // Builds the pay button label by wrapping the formatted amount in two decoded strings.
        payButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + priceFormat.format(item.getAmount()) + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public class CountdownTask extends TimerTask {
        /**
         * The hour display restarts instead of going negative. For example, 3,599,990 ms remaining
         * gives 3,599 s and 59 min, so it shows hours 59/60%24 = 0, minutes 59, seconds 59 and
         * hundredths 359,999%100 = 99.
         */
        public void refreshCountdown() {
            long durationMillis = PayActivity.this.durationMillis;
            long passedMillis = System.currentTimeMillis() - startTimeMillis;
            // Restart the countdown once it has run out
            if (durationMillis - passedMillis <= 0) {
                startTimeMillis = System.currentTimeMillis();
                return;
            }
            long remainingMillis = durationMillis - passedMillis;
            long remainingSeconds = remainingMillis / 1000;
            long remainingMinutes = remainingSeconds / 60;
            hoursView.setText(hourMinuteFormat.format(remainingMinutes / 60 % 24));
            minutesView.setText(hourMinuteFormat.format(remainingMinutes % 60));
            secondsView.setText(hourMinuteFormat.format(remainingSeconds % 60));
            millisecondsView.setText(hourMinuteFormat.format(remainingMillis / 10 % 100));
        }

        @Override
        public void run() {
            // The timer calls run on its own background thread, and views may only be changed on
            // the UI thread, so the refresh is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshCountdown();
                }
            });
        }
    }

    /**
     * The popup is shown only while the activity is not finishing. Any exception from showing it
     * is printed instead of thrown.
     */
    public void showLoading() {
        try {
            if (!isFinishing()&&loadingDialog!=null) {
                loadingDialog.showLoading();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Public hook for code holding this activity. It records when the user left, so onResume can
     * show the completed popup on return.
     */
    public void markPauseTime() {
        lastPauseTime = System.currentTimeMillis();
    }

    public void loadPayInfo() {
        // A new task is created on each call, because an AsyncTask can run only once. Only the
        // latest task is kept for cancelling.
        loadTask = new PayPricesLoadTask(this, pricesAdapter, orders, prices, paymentChannels, serviceType);
        loadTask.execute();
    }

    @Override
    public void onConfirm() {
        finish();
    }

    @Override
    public void onPriceSelected(PayPricesItem item) {
        // The adapter is redrawn so the new selection is highlighted. The button text comes from
        // the item passed in.
        showPrice(item);
        pricesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPayResult(boolean success) {
        // RecoveryAccess alone decides the outcome. If the type is available, the screen returns
        // result code 1 with a boolean extra of true and closes. Otherwise it loads the page
        // again.
        if (RecoveryAccess.isRecoveryTypeAvailable(this, serviceType.name())) {
            MobclickAgent.onEvent(App.getInstance(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            setResult(1, intent);
            finish();
        } else {
            loadPayInfo();
        }
    }

    @Override
    public void onChannelSelected(PaymentChannel item) {
        paymentChannelsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + resultCode);

        // Matches if either the request code or the result code equals WebActivity.resultCode.
        if (requestCode == WebActivity.resultCode || resultCode == WebActivity.resultCode) {

            RequestParams params = new RequestParams();
                            String identity;
                String username;
                String password;
                identity = FileStringStore.readContent();
                // Default credentials are an MD5 of the current time plus a decoded suffix,
                // followed by the time. They are replaced only when a stored identity exists.
                username = DigestUtil.md5(System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{})) + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
                password = DigestUtil.md5(System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{})) + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
                if (!TextUtils.isEmpty(identity)) {
                    // The stored identity is decrypted and parsed as LoginData, and its username
                    // and password replace the defaults.
                    identity = CipherUtils.decrypt(identity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    LoginData ld = new JsonParser().parse(identity, LoginData.class);
                    username = ld.getUsername();
                    password = ld.getPassword();
                }
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), username);
                params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), password);


            // The network request runs on a plain thread so the UI thread does not block. An
            // ApiException is only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LoaderRespV2 resp = new ApiClient(App.getInstance()).request(StringDecoder.decode(new byte[]{}, new byte[]{}), params, LoaderRespV2.class);

                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
            }).start();


            // This runs right after the thread starts, without waiting for the request. If
            // onPayResult finishes the activity, the popup below still gets shown on the finishing
            // screen.
            onPayResult(true);
            if (!progressDialog.isShowing()){
                progressDialog.showCentered();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // These three service types leave at once. Every other type asks through the close dialog,
        // whose confirm calls onConfirm and finishes.
        if (serviceType == ServiceType.CallHistory || serviceType == ServiceType.WeixinBill || serviceType == ServiceType.WeixinMessageDelete) {
            super.onBackPressed();
        } else {
            exitDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay:
                // Payment is blocked until the agreement box is ticked; a long toast explains
                // this.
                if (!agreementCheckBox.isChecked()) {
                    Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
                    return;
                }
                // Both selections come from the adapters. The code assumes each adapter has a
                // selected item, which showContent only guarantees by checking that both lists are
                // non-empty.
                PayPricesItem pricesItem = pricesAdapter.getSelectedItem();
                PaymentChannel paymentChannel = paymentChannelsAdapter.getSelectedChannel();
                startPayment(pricesItem.getId(), paymentChannel.getId(), paymentChannel.getCode());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        AnalyticsTracker.report(StringDecoder.decode(new byte[]{}, new byte[]{}), "", StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})); // Analytics
        AnalyticsTracker.report(StringDecoder.decode(new byte[]{}, new byte[]{}), "", StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})); // Analytics

        // Throws if the extra is missing or does not name a ServiceType, so this activity should
        // be started through launch.
        serviceType = ServiceType.valueOf(getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setToolbarTitle(serviceType.shortName() + StringDecoder.decode(new byte[]{}, new byte[]{}));

        // Pay
        payButton = findViewById(R.id.pay);

        payButton.setOnClickListener(this);

        // Popups
        container = findViewById(R.id.container);
        // Content
        contentView = findViewById(R.id.content);
        // The content stays invisible until showContent confirms that prices and channels were
        // loaded.
        contentView.setVisibility(View.INVISIBLE);

        // Order
        ordersView = findViewById(R.id.orders);
        orders = new ArrayList<>();

        // Countdown
        hoursView = findViewById(R.id.hours);
        minutesView = findViewById(R.id.minutes);
        secondsView = findViewById(R.id.seconds);
        millisecondsView = findViewById(R.id.milliseconds);

        // Pricing
        prices = new ArrayList<>();
        // The adapter holds the same list object that loadPayInfo passes to the load task, so rows
        // appear once the task fills the list and the adapter is notified.
        pricesAdapter = new PayPricesAdapter(this, prices, this);
        RecyclerView pricesView = findViewById(R.id.prices);
        pricesView.addItemDecoration(new PricesItemDecoration(getResources().getDimensionPixelSize(R.dimen.pricesItem_spacing)));
        pricesView.setLayoutManager(new LinearLayoutManager(this));
        pricesView.setAdapter(pricesAdapter);

        // Payment channels
        paymentChannels = new ArrayList<>();
        paymentChannelsAdapter = new PayPaymentChannelsAdapter(paymentChannels, this);
        RecyclerView paymentChannelsView = findViewById(R.id.paymentChannels);
        paymentChannelsView.setLayoutManager(new LinearLayoutManager(this));
        paymentChannelsView.setAdapter(paymentChannelsAdapter);

        // Dialog
        tipDialog = new H5PayPopup(this, container, this);
        progressDialog = new PayCompletedPopup(this, container, this);
        loadingDialog = new LoadingPopup(this, container);
        exitDialog = new PayCloseDialog(this, serviceType, this);

        // Agreement
        agreementCheckBox = findViewById(R.id.agreement);
        // Two clickable ranges, [5,11) and [14,20), are set on this text. Math.min clamps their
        // ends to the text length, so a shorter text cannot give out-of-range span indexes.
        String agreementTip = StringDecoder.decode(new byte[]{}, new byte[]{});
        SpannableString agreementLink = new SpannableString(agreementTip);
        agreementLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens WebActivity with a title extra and a URL built by ApiClient from a decoded
                // path.
                Intent intent = new Intent(PayActivity.this, WebActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ApiClient.buildUrl(widget.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                startActivity(intent);
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the color is set, so the link keeps its normal weight and has no underline.
                ds.setColor(getResources().getColor(R.color.payAgreementLinkColor));
            }
        }, Math.min(5, agreementTip.length()), Math.min(11, agreementTip.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PayActivity.this, WebActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ApiClient.buildUrl(widget.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                startActivity(intent);
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.payAgreementLinkColor));
            }
        }, Math.min(14, agreementTip.length()), Math.min(20, agreementTip.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementCheckBox.setText(agreementLink);
        // Without LinkMovementMethod, the clickable spans would not receive taps inside the
        // checkbox text.
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

        // Posting delays the first load until after the current layout pass, so popups anchored to
        // the container can be shown.
        container.post(new Runnable() {
            @Override
            public void run() {
                loadPayInfo();
            }
        });
    }


    @Override
    public void onDestroy() {
        // Only tasks in the RUNNING state are cancelled, with interruption allowed. Pending or
        // finished tasks are left as they are.
        if (paymentTask != null && paymentTask.getStatus() == AsyncTask.Status.RUNNING) {
            paymentTask.cancel(true);
            paymentTask = null;
        }
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The popup shows only if the gap is more than one second. A pause at t and a resume at
        // t+1500 shows it and clears the mark. A resume at t+800 keeps the mark for a later
        // resume.
        if (lastPauseTime != null && (System.currentTimeMillis() - lastPauseTime) > 1000) {
            lastPauseTime = null;
            if (!progressDialog.isShowing()) {
                progressDialog.showCentered();
            }
        }
    }

    /**
     * Safe to call before onCreate has built the popup, because of the null check.
     */
    public void dismissPopup() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showContent() {
        // Needs at least one price and one channel. Otherwise the user is told with a toast and
        // the activity closes without showing the content.
        if (prices.size() > 0 && paymentChannels.size() > 0) {
            PayPricesItem selectedPrice = pricesAdapter.getSelectedItem();
            showPrice(selectedPrice);
            ordersView.fillRandomOrders();
            pricesAdapter.notifyDataSetChanged();
            paymentChannelsAdapter.notifyDataSetChanged();
            contentView.setVisibility(View.VISIBLE);

            // Each call creates a new Timer and replaces the field, so only the latest one is
            // cancelled in onDestroy.
            startCountdown();
        } else {
            Toast.makeText(getApplicationContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
            finish();
        }
    }

}
