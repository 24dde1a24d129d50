/*
 * An app-update prompt on the dialog_update layout: callers set the version, the change text, the
 * force flag and both button listeners, and onCreate applies them. Every constructor makes the
 * dialog non-cancelable. An ignore checkbox stores or clears the offered version in Setting, and
 * in forced mode the cancel button and the checkbox are hidden, leaving only the update button.
 */
package com.calvario.calvario.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.publiclib.utils.Setting;

public class UpdateDialog extends Dialog {
	private Button updateButton;
	private Button cancelButton;
	private Boolean isForceBoolean = false;
	/**
	 * The empty defaults keep the version label from ending in the text null when setTextContent
	 * is never called.
	 */
	private String versionString = "";
	private String contentString = "";
	private Setting setting;

	private View.OnClickListener updateClickListener;

	private View.OnClickListener cancelClickListener;

	public UpdateDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.init(context);
	}

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		this.init(context);
	}

	public UpdateDialog(Context context) {
		super(context, R.style.qdialog);
		this.init(context);
	}

	private void init(Context context) {
		this.setting = new Setting(context);
		// The back key and an outside touch cannot close the dialog. This also overrides the
		// cancelable flag passed to the three-argument constructor.
		this.setCancelable(false);
	}

	public void setTextContent(String versionString, String contentString) {
		this.versionString = versionString;
		this.contentString = contentString;
	}

	public void setForceUpdate(Boolean isForceBoolean) {
		this.isForceBoolean = isForceBoolean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_update);
		TextView versionTextView = (TextView) this
				.findViewById(R.id.umeng_update_version);
		// Prefixes the version with a fixed "new version found" label.
		versionTextView.setText("发现新版本" + this.versionString);
		TextView contentTextView = (TextView) this
				.findViewById(R.id.umeng_update_content);
		contentTextView.setText(this.contentString);
		// Lets long change notes scroll inside the text view.
		contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		
		this.updateButton = (Button) this.findViewById(R.id.umeng_update_id_ok);
		this.cancelButton = (Button) this
				.findViewById(R.id.umeng_update_id_cancel);

		// The listeners are read only here, so setBtnOnClickListener must be called before the
		// dialog is first shown; a null listener leaves its button without a handler.
		this.updateButton.setOnClickListener(this.updateClickListener);
		this.cancelButton.setOnClickListener(this.cancelClickListener);
		CheckBox ignoreCheckBox = (CheckBox) this
				.findViewById(R.id.umeng_update_id_check);
		ignoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
				// Checking the box records this version as ignored, and unchecking clears it with
				// an empty string, so Setting keeps only the version last checked.
				if (isCheck) {
					setting.setIgnoreVersion(versionString);
				} else {
					setting.setIgnoreVersion("");
				}
			}
		});

		// A forced update offers no way to decline or skip the version.
		if (this.isForceBoolean) {
			this.cancelButton.setVisibility(View.GONE);
			ignoreCheckBox.setVisibility(View.GONE);
		}
	}

	public void setBtnOnClickListener(View.OnClickListener ok,
			View.OnClickListener cancel) {
		this.updateClickListener = ok;
		this.cancelClickListener = cancel;
	}
}
