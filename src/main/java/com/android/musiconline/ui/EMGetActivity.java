/*
 * Shows the user's point balance, spends a typed number of points, and opens the offers page once
 * the offers provider has connected. onCreate builds an OffersProvider and an InvitationSharer,
 * then calls init before connect. The connect callback sets isLoaded, and the offers button checks
 * that flag before opening anything. The balance is read through loadCount on every onResume, on
 * the refresh button, and after a successful spend. Every balance callback except cancel clears
 * isBusy, so a spend stays locked until the next reload ends.
 */
package com.android.musiconline.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.customView.MarqueeTextView;
import com.android.musiconline.error.Result;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.invitation.InvitationService;
import com.android.musiconline.invitation.InvitationSharer;
import com.android.musiconline.offers.OffersApi;
import com.android.musiconline.offers.OffersProvider;
import com.android.musiconline.utils.AppHelper;
import com.mmd.jpbest.R;

import java.util.HashMap;

public class EMGetActivity extends Activity implements View.OnClickListener {

	
	private ImageView leftButton;
	ImageView rightButton2;
	ProgressBar loadingBar;
	private MarqueeTextView titleView;
	private Button rightButton;
	private ImageView tapjoyButton;
	private Button useButton;
	private EditText changeInput;
	TextView countText;
	
	/**
	 * Offers back end used for connect, loadPoints, spendPoints and showOffers; onCreate
	 * initialises it before any of these is called.
	 */
	private OffersApi pointManager;
	InvitationService inviteService;
	/**
	 * Set only by the connect callback's onComplete; until then the offers button shows a loading
	 * toast and does nothing more.
	 */
	boolean isLoaded = false;
	
	/**
	 * Last balance read from the loadPoints result; the screen shows 0 until the first load
	 * completes.
	 */
	int count = 0; //积分
	
	/**
	 * Blocks a second spend while one is pending. It is set in onClick before spendPoints and
	 * cleared by a spend error or cancel. A successful spend leaves it set, and the reload that
	 * follows clears it in either of its outcomes.
	 */
	boolean isBusy = false; //是否正在进行交换积分操作
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_em_get);
		
		//实例化积分管理器
		this.pointManager = new OffersProvider();
		//邀请会员积分领取服务
		this.inviteService = new InvitationSharer();
		
		//初始化控件
		this.leftButton = (ImageView) this.findViewById(R.id.left_btn);
		this.rightButton2 = (ImageView) this.findViewById(R.id.right_btn2);
		this.titleView = (MarqueeTextView) this.findViewById(R.id.title);
		this.rightButton = (Button) this.findViewById(R.id.right_btn);
		this.loadingBar = (ProgressBar) this.findViewById(R.id.title_loading_bar);
		// The text button is not used here; rightButton2 acts as the refresh button.
		this.rightButton.setVisibility(View.INVISIBLE);
		this.countText = (TextView) this.findViewById(R.id.em_count);
		this.tapjoyButton = (ImageView) this.findViewById(R.id.em_tapjoy);
		this.useButton = (Button) this.findViewById(R.id.em_use_btn);
		this.changeInput = (EditText) this.findViewById(R.id.em_change_input);
		
		//绑定事件
		this.leftButton.setOnClickListener(this);
		this.rightButton2.setOnClickListener(this);
		this.tapjoyButton.setOnClickListener(this);
		this.useButton.setOnClickListener(this);
		
		this.titleView.setText(this.getString(R.string.em));
		
		this.countText.setText(String.valueOf(this.count));
		
		//初始化积分管理器
		this.pointManager.init(this);
		
		//先连接tapjoy
		this.loadingBar.setVisibility(View.VISIBLE);
		// While a request runs, the refresh button is hidden and the progress bar shown; the
		// callbacks reverse this pair.
		this.rightButton2.setVisibility(View.INVISIBLE);
		
		// The offers page cannot open until this connect succeeds, because only onComplete sets
		// isLoaded.
		this.pointManager.connect(this, new LoadCallback() {
			
			@Override
			public void onError(Result error) {
				loadingBar.setVisibility(View.VISIBLE);
				rightButton2.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onComplete(HashMap result) {
				isLoaded = true;
			}
			
			@Override
			public void onCancel() {
			}
		});
		
		
	}
	
	

	@Override
	protected void onResume() {
		// The balance is reloaded here rather than in onCreate, so the count is read again each
		// time the user comes back to the screen.
		super.onResume();
		
		//加载积分数量
		this.loadCount();
	}



	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.em_use_btn: //兑换积分
		{	
			// The text in the exchange field is the number of points to spend.
			String strCount = this.changeInput.getText().toString();
			
			if(strCount == null || strCount.equals("")){
				return;
			}
			
			// Integer.valueOf accepts only text that fits in an int. Any other text spends
			// nothing, as an empty field does.
			int c;
			try {
				c = Integer.valueOf(strCount);
			} catch (NumberFormatException e) {
				return;
			}
			
			// The busy check comes after parsing, so empty or invalid input returns without
			// touching the lock.
			if(this.isBusy){
				return;
			}
			
			this.isBusy = true;
			
			//兑换积分并加载结果
			this.loadingBar.setVisibility(View.VISIBLE);
			this.rightButton2.setVisibility(View.INVISIBLE);
			
			// Passes 1 as the second argument and the parsed amount c as the third; every outcome
			// restores the title bar and shows a dialog.
			this.pointManager.spendPoints(this,1,c, new LoadCallback() {
				
				@Override
				public void onError(Result error) {
					isBusy = false;
					loadingBar.setVisibility(View.INVISIBLE);
					rightButton2.setVisibility(View.VISIBLE);
					
					// Error code -60001 selects the em_not_more message; any other code shows the
					// generic unknown-error text.
					String errorStr = error.getCode() == -60001 ? getString(R.string.em_not_more) : getString(R.string.unkown_error);
					
					DialogHelper.createDialog(EMGetActivity.this, getString(R.string.app_name), errorStr, null).show();
				}
				
				@SuppressWarnings("rawtypes")
				@Override
				public void onComplete(HashMap result) {
					// isBusy stays set on success. The loadCount call below clears it when the
					// reload finishes, so no new spend can start until the new balance is on
					// screen.
					loadingBar.setVisibility(View.INVISIBLE);
					rightButton2.setVisibility(View.VISIBLE);
					
					// After the done dialog, the balance is reloaded and loadInvitation runs with
					// true and no callback, so its result is not handled on this screen.
					DialogHelper.createDialog(EMGetActivity.this, getString(R.string.app_name), getString(R.string.done), null).show();
					//交换成功后，重新加载数量
					loadCount();
					
					//需要更新邀请码的积分
					inviteService.loadInvitation(EMGetActivity.this, true, null);
				}
				
				@Override
				public void onCancel() {
					// Cancel is treated like running out of points: the lock is released and
					// em_not_more is shown.
					isBusy = false;
					loadingBar.setVisibility(View.INVISIBLE);
					rightButton2.setVisibility(View.VISIBLE);
					
					DialogHelper.createDialog(EMGetActivity.this, getString(R.string.app_name), getString(R.string.em_not_more), null).show();
				
				}
			});
			
		}
			break;
		case R.id.em_tapjoy:
			//首先判断tapjoy是否已经加载
			if(!this.isLoaded){
				// Before connect has completed, only a toast is shown.
				Toast.makeText(this, this.getString(R.string.loading), Toast.LENGTH_SHORT).show();
				return;
			}
			
			//首先判断SD卡是否挂载
			if(!AppHelper.getInstance().isSdCardMounted()){
				// Without a mounted SD card, an error dialog is shown whose button closes this
				// activity.
				DialogHelper.createDialog(EMGetActivity.this, this.getString(R.string.app_name), this.getString(R.string.sd_error), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EMGetActivity.this.finish();
					}
				}).show();
				return;
			}
			
			//打开tapjoy页面
			this.pointManager.showOffers(new LoadCallback() {
				
				@Override
				public void onError(Result error) {
					loadingBar.setVisibility(View.VISIBLE);
					rightButton2.setVisibility(View.INVISIBLE);
				}
				
				@SuppressWarnings("rawtypes")
				@Override
				public void onComplete(HashMap result) {
					loadingBar.setVisibility(View.VISIBLE);
					rightButton2.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void onCancel() {
					
				}
			});
			
			
			break;
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.right_btn2:
			this.loadCount();
			break;
		}
	}
	
	/**
	 * Reads the balance through loadPoints. On success it expects an Integer under "data_key",
	 * stores it in count and displays it. Success and error both restore the title bar and clear
	 * isBusy, which is how a finished spend becomes unlocked. Cancel changes nothing.
	 */
	final void loadCount(){
		this.loadingBar.setVisibility(View.VISIBLE);
		this.rightButton2.setVisibility(View.INVISIBLE);
		//加载积分数量
		this.pointManager.loadPoints(this, new LoadCallback() {
			
			@Override
			public void onError(Result error) {
				isBusy = false;
				loadingBar.setVisibility(View.INVISIBLE);
				rightButton2.setVisibility(View.VISIBLE);
			}
			
			@SuppressWarnings("rawtypes")
			@Override
			public void onComplete(HashMap result) {
				isBusy = false;
				loadingBar.setVisibility(View.INVISIBLE);
				rightButton2.setVisibility(View.VISIBLE);
				count = (Integer) result.get("data_key");
				countText.setText(String.valueOf(count));
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}

	
	
	
	
	
}
