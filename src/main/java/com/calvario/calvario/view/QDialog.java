/*
 * A two-button confirm dialog: the setData overloads store the content and button labels, onCreate
 * applies them to the dialog_two_button layout, and both buttons forward clicks to an
 * OnDialogClickListener. Only the single-string setData also updates a view that already exists;
 * the three-value overloads take effect only if called before the dialog is first created.
 */
package com.calvario.calvario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvario.calvario.R;

public class QDialog extends Dialog {
	private Context mContext;
	private String mContent, mLeftText, mRightText;
	private TextView mContentTextView;
	private OnDialogClickListener mListener;

	public QDialog(Context context) {
		super(context, R.style.qdialog);
		mContext = context;
	}

	/**
	 * 对话框上的信息
	 * @param content
	 */
	public void setData(String content){
		this.mContent = content;
		// mContentTextView is null until onCreate has run, so before that only the field is set
		// and onCreate applies it later.
		if(mContentTextView != null){
			mContentTextView.setText(content);
			mContentTextView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setData(int content,int leftBtnText,int rightBtnText){
		// The arguments are string resource ids, resolved at once through the stored context.
		this.mContent = mContext.getResources().getString(content);
		this.mLeftText = mContext.getResources().getString(leftBtnText);
		this.mRightText = mContext.getResources().getString(rightBtnText);
	}
	
	public void setData(String content,String leftBtnText,String rightBtnText){
		this.mContent = content;
		this.mLeftText = leftBtnText;
		this.mRightText =rightBtnText;
	}

	@Override        
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_two_button);
		mContentTextView = (TextView)findViewById(R.id.tv_dialog_content);
		// A null content hides the text view, while an empty string still shows it.
		if(this.mContent != null){
			mContentTextView.setText(this.mContent);
		}else{
			mContentTextView.setVisibility(View.GONE);
		}
		TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
		// A null or empty label leaves the layout's own button text.
		if (!TextUtils.isEmpty(mLeftText)) {
			tvCancel.setText(mLeftText);
		}
		tvCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clicks only forward to the listener, and nothing here dismisses the dialog. With
				// no listener set, the buttons do nothing.
				if (mListener != null) {
					mListener.onLeftCancel();
				}
			}
		});      
		TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		if (!TextUtils.isEmpty(mRightText)) {
			tvConfirm.setText(mRightText);
		}
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightConfirm();
				}
			}
		});
	}
	public void setListener(OnDialogClickListener listener) {
		this.mListener = listener;
	}
	public static interface OnDialogClickListener {
		public void onLeftCancel();

		public void onRightConfirm();
	}
}
