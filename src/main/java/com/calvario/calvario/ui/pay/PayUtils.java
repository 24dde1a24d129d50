/*
 * Builds an order string from the order number and the amount. It runs the payment SDK's blocking
 * PayTask.pay on a new thread and posts the outcome back to the main looper. There a toast reports
 * the outcome, and the listener, if one is set, hears onSuccess or onFail. The listener field is
 * read when the result is posted, not when pay() is called.
 */
package com.calvario.calvario.ui.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.calvario.publiclib.utils.QToast;

/**
 * Pays one order number's amount through the payment service, off the main thread, then tells its
 * listener on the main thread.
 */
public class PayUtils {

    public interface OnPayListener {
        void onSuccess();

        void onFail();
    }

    private final Activity mActivity;
    private final String mOrderNum;
    private final String mAmount;
    private OnPayListener mListener;

    /**
     * amount is in yuan with two decimals, e.g. "12.50".
     */
    public PayUtils(Activity activity, String orderNum, String amount) {
        mActivity = activity;
        mOrderNum = orderNum;
        mAmount = amount;
    }

    public void setOnPayListener(OnPayListener listener) {
        mListener = listener;
    }

    public void pay() {
        // The fields are key="value" pairs joined by &, and the subject is a fixed prefix plus the
        // order number. For order 1001 and amount 12.50 this gives
        // out_trade_no="1001"&subject="订单1001"&total_fee="12.50".
        final String orderInfo = "out_trade_no=\"" + mOrderNum + "\"&subject=\"订单" + mOrderNum + "\"&total_fee=\"" + mAmount + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow returns, which is why it runs off the
                // main thread.
                String result = new PayTask(mActivity).pay(orderInfo);
                // A result counts as paid only when it begins with resultStatus={STATUS_PAID}; any
                // other result goes to onFail.
                final boolean paid = result.startsWith("resultStatus={" + PayTask.STATUS_PAID + "}");
                // The toast and the listener calls touch the UI, so they are posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        QToast.showShortTime(mActivity, paid ? "支付成功" : "支付未完成");
                        if (mListener != null) {
                            if (paid) {
                                mListener.onSuccess();
                            } else {
                                mListener.onFail();
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
