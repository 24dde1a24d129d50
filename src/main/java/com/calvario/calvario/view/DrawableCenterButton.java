/*
 * Compound button that inflates main_top_btn into itself and shows either an icon or a text label,
 * never both; both stay hidden until a setter runs.
 */
package com.calvario.calvario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvario.calvario.R;

public class DrawableCenterButton extends RelativeLayout {
	
	private TextView mText;
	private ImageView mIcon;

	public DrawableCenterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public DrawableCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public DrawableCenterButton(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * In a layout editor preview, inflation is skipped and mIcon and mText stay null, so the
	 * setters must not run there.
	 */
	private void initViews(Context context){
		LayoutInflater factory = LayoutInflater.from(context);
		if(!isInEditMode()) {
			View contview = factory.inflate(R.layout.main_top_btn, this, true);
			mIcon = (ImageView) contview.findViewById(R.id.icon_content);
			mText = (TextView) contview.findViewById(R.id.txt_content);
			mText.setVisibility(GONE);
			mIcon.setVisibility(GONE);
		}
	}
	
	/**
	 * setIcon hides the text and setText hides the icon, so the last call wins.
	 */
	public void setIcon(int resid){
		mIcon.setImageResource(resid);
		mIcon.setVisibility(VISIBLE);
		mText.setVisibility(GONE);
	}
	
	public void setText(int resid){
		mText.setText(resid);
		mText.setVisibility(VISIBLE);
		mIcon.setVisibility(GONE);
	}

}
