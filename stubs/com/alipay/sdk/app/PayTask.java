package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay app-pay task, which can't be had here. Nothing is ever paid: every payment
 * answers that the user cancelled it.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Unlike Alipay's payV2, this ignores the order and never pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "cancelled");
        result.put("result", "");
        return result;
    }
}
