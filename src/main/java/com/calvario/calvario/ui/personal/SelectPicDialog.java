/*
 * Dialog with a camera button and a choose-picture button, each of which forwards its click to the
 * onClickBtn callback. The callback is read at click time, so it may be set before or after the
 * dialog is shown. Without one, clicks do nothing. The one-argument constructor applies
 * R.style.qdialog; the other takes any theme.
 */
package com.calvario.calvario.ui.personal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calvario.calvario.R;

public class SelectPicDialog extends Dialog {

	public SelectPicDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectPicDialog(Context context) {
		super(context, R.style.qdialog);
	}
	private onClickBtn listener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selectpic);
		View cameraButton=findViewById(R.id.btn_camera);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.onCameraBtnClick(v);
			}
		});
		View picButton=findViewById(R.id.btn_pic);
		picButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.onPicBtnClick(v);
			}
		});
	}
	public void setOnClickBtnListener(onClickBtn listener) {
        this.listener = listener;
    }

	static public interface onClickBtn {
		/**
		 * 拍照按钮被点击
		 * */
		public void onCameraBtnClick(View v);

		/**
		 * 选择照片按钮被点击
		 * */
		public void onPicBtnClick(View v);
	}
}
