/*
 * Builds its row in code: a minus button, a numeric EditText and a plus button, starting at 1. The
 * buttons step the count by one through changeBy. The TextWatcher reports every non-empty text to
 * the listener, whether the buttons or typing produced it. The mSetting flag is the only thing
 * that silences it, and only setNum sets that flag.
 */
package com.calvario.calvario.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A count with "-" and "+" buttons, never below 1. Its listener hears each change made here, but
 * not setNum. With an edit-click listener the number is not typed into but opens that listener.
 */
public class NumEditText extends LinearLayout {

    public interface NumChangedListener {
        void numchanged(int num);
    }

    private final EditText mNumView;
    private NumChangedListener mListener;
    /**
     * True only while setNum writes, so the watcher can tell that write apart from every other
     * change.
     */
    private boolean mSetting;

    public NumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        mNumView = new EditText(context);
        mNumView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mNumView.setGravity(Gravity.CENTER);
        mNumView.setMinEms(2);
        Button plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(mNumView);
        addView(plus);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBy(-1);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBy(1);
            }
        });
        mNumView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field reports nothing.
                if (!mSetting && !isEmpty() && mListener != null) {
                    mListener.numchanged(getNum());
                }
            }
        });
        setNum(1);
    }

    private void changeBy(int delta) {
        // Empty counts as 0 before the step, and the result is floored at 1. So plus on an empty
        // field gives 1, minus on 1 stays 1, and plus on 3 gives 4.
        int num = Math.max(1, (isEmpty() ? 0 : getNum()) + delta);
        // This write is not wrapped in mSetting, so the watcher reports the new count.
        mNumView.setText(String.valueOf(num));
    }

    public int getNum() {
        return Integer.parseInt(mNumView.getText().toString());
    }

    public void setNum(int num) {
        // setText runs the watcher before it returns, so the watcher sees the flag and reports
        // nothing.
        mSetting = true;
        mNumView.setText(String.valueOf(num));
        mSetting = false;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mNumView.getText());
    }

    public void setNumChangedListener(NumChangedListener listener) {
        mListener = listener;
    }

    public void setNumEditClickListener(OnClickListener listener) {
        // Not focusable means no keyboard or cursor; a tap goes to the given listener instead.
        mNumView.setFocusable(false);
        mNumView.setOnClickListener(listener);
    }
}
