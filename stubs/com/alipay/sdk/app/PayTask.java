// Stand-in for the Alipay SDK's PayTask: there is no Alipay cashier on this device, so an order is never
// paid: a well-formed order comes back "6001" (user cancelled), a malformed one "4000" (failed).
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called off the main thread; returns the result map with the keys resultStatus, result, memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> order = parse(orderInfo);
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(order.get("app_id")) || TextUtils.isEmpty(order.get("biz_content"))
                || TextUtils.isEmpty(order.get("sign"))) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息无效");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }

    /** Order string "k1=v1&k2=v2..." with URL-encoded values. */
    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> map = new HashMap<>();
        if (orderInfo == null) {
            return map;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // keep the raw text
            }
            map.put(pair.substring(0, eq), value);
        }
        return map;
    }
}
