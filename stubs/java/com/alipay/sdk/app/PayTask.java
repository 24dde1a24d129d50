package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the payment service's client (billing, not rebuilt here): it takes no money and
 * answers every payment as not paid, unless a test has asked it to answer paid.
 */
public class PayTask {
    public static final String STATUS_PAID = "9000";
    public static final String STATUS_NOT_PAID = "6001";

    private static boolean sAnswerPaid = false;

    /**
     * For tests only.
     */
    public static void setAnswerPaidForTest(boolean paid) {
        sAnswerPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the service's form, e.g. resultStatus={6001};memo={...};result={...}.
     */
    public String pay(String orderInfo) {
        String status = sAnswerPaid ? STATUS_PAID : STATUS_NOT_PAID;
        return "resultStatus={" + status + "};memo={" + (sAnswerPaid ? "支付成功" : "用户中途取消") + "};result={" + orderInfo + "}";
    }
}
