// Stand-in for the Alipay SDK's PayTask (Alipay, a billing service that can't be had here).
// There is no Alipay to pay in: every order comes back as cancelled by the user (6001), never paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Runs the order and returns Alipay's result text, "resultStatus={...};memo={...};result={...}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
