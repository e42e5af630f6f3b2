/*
 * Shows a settings screen. initUI sets a title, hides the back button and has AdManager load a
 * large ad into adLayout.
 */
package com.app.examine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.musiconline.ui.BaseActivity;
import com.android.musiconline.ads.AdManager;
import com.android.musiconline.ads.AdType;
import com.mmd.jpbest.R;

public class SettingActivity extends BaseActivity{
	private ImageView mLeftBtn;
	private TextView mTitleText;
	private LinearLayout adLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_setting);
		initUI();
	}
	private void initUI(){
		mTitleText=(TextView)findViewById(R.id.title);
        mLeftBtn=(ImageView)findViewById(R.id.left_btn);
        adLayout = (LinearLayout)findViewById(R.id.ad_layout);
        mLeftBtn.setVisibility(View.INVISIBLE);
        mTitleText.setText(R.string.a_rank);
        // The ad is placed in adLayout, so the a_activity_setting layout must contain the
        // ad_layout container.
        AdManager.createInstance().show(this, "http://203.0.113.10:8095/advertise/android/confirm.html",adLayout, AdType.AD_BIG);
	}
	

}
