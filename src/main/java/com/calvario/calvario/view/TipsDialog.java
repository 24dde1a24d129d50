/*
 * A tips dialog on the dialog_tips layout: setters store the content text and each button's label
 * and click listener, and onCreate applies them once. Setters called after the dialog is created
 * change only the fields, not the views already shown.
 */
package com.calvario.calvario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvario.calvario.R;

public class TipsDialog extends Dialog {
	private TextView leftButton;
	private Context mContext;
	private TextView rightButton;
	private String mContent;
	private String leftString;
	private View.OnClickListener leftClickListener;
	private String rightString;
	private View.OnClickListener rightClickListener;

	public TipsDialog(Context context, int theme) {
		super(context, theme);
		// The context is kept so the setters can resolve string resource ids.
		this.mContext = context;
	}

	public TipsDialog(Context context) {
		super(context, R.style.qdialog);
		mContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_tips);
		this.leftButton = (TextView) this.findViewById(R.id.btn_dialog_left);
		// Each part is applied only when its field was set, so an unset button keeps the layout's
		// text and gets no click listener from this class.
		if(this.leftClickListener!=null) {
			this.leftButton.setOnClickListener(this.leftClickListener);
		}
		if(this.leftString!=null) {
			this.leftButton.setText(this.leftString);
		}
		this.rightButton = (TextView) this.findViewById(R.id.btn_dialog_right);
		if(this.rightClickListener!=null) {
			this.rightButton.setOnClickListener(this.rightClickListener);
		}
		if(this.rightString!=null) {
			this.rightButton.setText(this.rightString);
		}
		// The content view is looked up only when there is content; otherwise it shows the
		// layout's own text.
		if(this.mContent!=null) {
			TextView tv_content = (TextView) this.findViewById(R.id.tv_dialog_content1);
			tv_content.setText(mContent);
		}
	}
	
	
	/**
	 * 设置弹出框的内容
	 * 
	 * @param content
	 */
	public void setContentText(int content) {
		// Resolves the resource id immediately, so an id that does not exist throws here rather
		// than in onCreate.
		mContent = this.mContext.getResources().getString(content);
	}
	
	public void setContentText(String content) {
		mContent = content;
	}
	
	
	/**
	 * 设置左按钮的文字和点击监听
	 * @param buttonName
	 * @param listener
	 */
	public void setLeftBtn(int buttonName,View.OnClickListener listener){
		// The label and the listener are set together, and the listener receives the clicked
		// button view.
		this.leftClickListener = listener;
		this.leftString = this.mContext.getResources().getString(buttonName);
	}
	
	/**
	 * 设置右按钮的文字和点击监听
	 * @param buttonName
	 * @param listener
	 */
	public void setRightbtn(int buttonName,View.OnClickListener listener){
		this.rightClickListener = listener;
		this.rightString = this.mContext.getResources().getString(buttonName);
	}

}
