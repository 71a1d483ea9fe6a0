/*
 * Shows one service type passed in the launching Intent and routes taps either to an online
 * service web page or to payment. onCreate requests the online service URL through MyFragment,
 * binds the views and, on first creation, builds the toolbar title from the ServiceType. onResume
 * re-checks RecoveryAccess each time the screen returns: when the type is available the status
 * label opens the online service and the pay button is hidden, otherwise the label leads to
 * payment. onClick reads MyFragment.onlineServiceUrl and falls back to a URL built from the API
 * base URL.
 */
package com.calrivan.full.ui;

import app.resources.StringDecoder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import api.ApiClient;

import com.Ruanmengdashi.R;
import com.calrivan.full.App;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.ui.main.MyFragment;
import com.calrivan.full.utils.RecoveryAccess;

public class EngineerActivity extends LightActivity implements View.OnClickListener {

    /**
     * Name of a ServiceType constant read from the Intent, passed on to RecoveryAccess and
     * PayActivity.
     */
    private String serviceType;

    private View onlineServiceView;
    private TextView vipStatusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, before onClick can read MyFragment.onlineServiceUrl.
        MyFragment.fetchOnlineServiceUrl(new ApiClient(App.getInstance()).getClientId());

        setToolbarTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));

        setContentView(R.layout.activity_engineer);

        Intent intent = getIntent();
        serviceType = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));

        onlineServiceView = findViewById(R.id.online_service);
        View doPay = findViewById(R.id.do_pay);
        TextView desc = findViewById(R.id.desc);
        vipStatusView = findViewById(R.id.vip_status);

        onlineServiceView.setOnClickListener(this);
        doPay.setOnClickListener(this);
        // The title is set only on first creation; ServiceType.valueOf throws
        // IllegalArgumentException for a name that is no constant and NullPointerException if the
        // extra is missing.
        if (savedInstanceState == null) {
            System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + serviceType);
            setToolbarTitle(ServiceType.valueOf(serviceType).shortName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + serviceType);
        }
    }

    /**
     * Lets the status label reuse the online service view's click handling; the View parameter
     * fits it to setOnClickListener as a method reference.
     */
    private void triggerOnlineService(View view) {
        onlineServiceView.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume so the label and pay button follow the current availability.
        if (RecoveryAccess.isRecoveryTypeAvailable(this, serviceType)) {
            vipStatusView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            vipStatusView.setOnClickListener(this::triggerOnlineService);
            findViewById(R.id.do_pay).setVisibility(View.GONE);
        } else {
            vipStatusView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Here the label goes through onClick and opens payment just like the pay button.
            vipStatusView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.online_service) {
            Intent intent = new Intent(this, WebActivity.class);
            String baseUrl = StringDecoder.decode(new byte[]{}, new byte[]{}) + new ApiClient(this).getBaseUrl();
            String onlineServiceUrl;
            // TextUtils.isEmpty treats null and empty alike, so either case uses the base URL.
            if (!TextUtils.isEmpty(MyFragment.onlineServiceUrl)) {
                onlineServiceUrl = MyFragment.onlineServiceUrl;
            } else {
                onlineServiceUrl = baseUrl;
            }
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), onlineServiceUrl);
            startActivity(intent);
        }

        // Both the pay button and the status label launch PayActivity with the same service type.
        if (v.getId() == R.id.do_pay || v.getId() == R.id.vip_status) {
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType);
            startActivity(intent);
        }
    }

}
