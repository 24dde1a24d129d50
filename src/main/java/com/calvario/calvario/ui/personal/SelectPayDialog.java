/*
 * Dialog for choosing between two payment ways, kept in mCurSelectId as PAY_BY_ALI or
 * PAY_BY_ARRIVE. The initial choice and the confirm and cancel listeners are read in onCreate,
 * which runs when the dialog is first shown, so callers set them before that. Neither button
 * dismisses the dialog by itself; the caller's listeners decide what happens, typically reading
 * getCurSelectId on confirm.
 */
package com.calvario.calvario.ui.personal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvario.calvario.R;

public class SelectPayDialog extends Dialog {

    public static final int PAY_BY_ALI = 1;
    public static final int PAY_BY_ARRIVE = 2;
    private Context mContext;

    /**
     * Starts at 0, which matches neither constant; onCreate then checks the arrive button, and the
     * check listener turns the value into PAY_BY_ARRIVE.
     */
    private int mCurSelectId;

    private View.OnClickListener mOnClickConfirmListener;
    private View.OnClickListener mOnClickCancelListener;

    public SelectPayDialog(Context context) {
        super(context, R.style.qdialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_pay);
        RadioGroup payWayGroup = (RadioGroup) findViewById(R.id.rg_pay_way);
        payWayGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any checked button other than the Ali one maps to PAY_BY_ARRIVE.
                        int id = group.getCheckedRadioButtonId();
                        if (id == R.id.btn_pay_by_ali) {
                            mCurSelectId = PAY_BY_ALI;
                        } else {
                            mCurSelectId = PAY_BY_ARRIVE;
                        }
                    }
                });
        Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
        // With no listener set, the button gets no click handler and tapping it does nothing.
        if (mOnClickCancelListener != null) {
            cancelBtn.setOnClickListener(mOnClickCancelListener);
        }
        Button confirmBtn = (Button) findViewById(R.id.btn_confirm);
        if (mOnClickConfirmListener != null) {
            confirmBtn.setOnClickListener(mOnClickConfirmListener);
        }
        RadioButton btnByAli = (RadioButton) findViewById(R.id.btn_pay_by_ali);
        RadioButton btnByArrive = (RadioButton) findViewById(R.id.btn_pay_by_arrive);
        // Each setChecked on a grouped button fires the listener above, so after this block
        // mCurSelectId matches the checked button.
        if (mCurSelectId == PAY_BY_ALI) {
            btnByArrive.setChecked(false);
            btnByAli.setChecked(true);
        } else {
            btnByArrive.setChecked(true);
            btnByAli.setChecked(false);
        }
    }

    public int getCurSelectId() {
        return mCurSelectId;
    }

    public void setOnClickConfirmBtnListener(View.OnClickListener listener) {
        mOnClickConfirmListener = listener;
    }

    public void setOnClickCancelBtnListener(View.OnClickListener listener) {
        mOnClickCancelListener = listener;
    }

    public void setCurSelectId(int selectId) {
        mCurSelectId = selectId;
    }
}
