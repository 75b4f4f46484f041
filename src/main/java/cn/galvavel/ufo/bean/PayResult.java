package cn.galvavel.ufo.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果: wraps the map returned by PayTask.payV2. resultStatus is "9000" when paid,
 * "6001" when cancelled, "6002" on a network error, "4000" on failure.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
