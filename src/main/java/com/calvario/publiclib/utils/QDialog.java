/*
 * A subclass of the app's view dialog whose constructor installs a click listener; the left and
 * right handlers each just dismiss the dialog.
 */
package com.calvario.publiclib.utils;

import android.content.Context;

/**
 * The app's two-button dialog whose buttons both close it.
 */
public class QDialog extends com.calvario.calvario.view.QDialog {

    public QDialog(Context context) {
        super(context);
        setListener(new OnDialogClickListener() {
            @Override
            public void onLeftCancel() {
                dismiss();
            }

            @Override
            public void onRightConfirm() {
                dismiss();
            }
        });
    }
}
