/*
 * Shows the user's own invitation code and invite count, accepts a friend's code, and shares the
 * user's own code through several channels. loadInvite keeps inviteInfo current and writes it into
 * the two text views. It runs from onCreate, from the refresh button and after a successful
 * submit. Copy and every share button read inviteInfo, so they do nothing until a load has
 * produced it. Each share case formats invite_share_message with the code and the store URL; only
 * the InvitationSharer method that sends the text differs.
 */
package com.android.musiconline.ui;

import android.app.Activity;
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
import com.android.musiconline.invitation.InvitationInfo;
import com.android.musiconline.invitation.InvitationService;
import com.android.musiconline.invitation.InvitationSharer;
import com.android.musiconline.utils.AppHelper;
import com.mmd.jpbest.R;

import java.util.HashMap;

public class InvitedFriendsActivity extends Activity implements View.OnClickListener {
	
	//控件
	private ImageView leftButton;
	private MarqueeTextView titleView;
	ProgressBar loadingBar;
	ImageView rightButton2;
	TextView myIdText;
	TextView inviteNumText;
	private Button copyButton;
	private Button sendButton;
	private ImageView emailButton;
	private ImageView twitterButton;
	private ImageView facebookButton;
	private ImageView lineButton;
	private ImageView mixiButton;
	private ImageView otherButton;
	private EditText inviteInput;
	
	private InvitationService inviteService;
	/**
	 * Latest invitation data. It is set from loadInvite's return value, replaced by the onComplete
	 * result, and stays null until one of them supplies it.
	 */
	InvitationInfo inviteInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_invited_friend);
		
		//初始化部件
		this.leftButton = (ImageView) this.findViewById(R.id.left_btn);
		this.titleView = (MarqueeTextView) this.findViewById(R.id.title);
		this.loadingBar = (ProgressBar) this.findViewById(R.id.title_loading_bar);
		this.rightButton2 = (ImageView) this.findViewById(R.id.right_btn2);
		this.titleView.setText(this.getString(R.string.invition_friend));
		this.myIdText = (TextView) this.findViewById(R.id.invite_myid);
		this.inviteNumText = (TextView) this.findViewById(R.id.invite_num);
		this.copyButton = (Button) this.findViewById(R.id.invite_copy_btn);
		this.sendButton = (Button) this.findViewById(R.id.invite_send_btn);
		this.emailButton = (ImageView) this.findViewById(R.id.invite_email);
		this.twitterButton = (ImageView) this.findViewById(R.id.invite_twitter);
		this.facebookButton = (ImageView) this.findViewById(R.id.invite_facebook);
		this.lineButton = (ImageView) this.findViewById(R.id.invite_line);
		this.mixiButton = (ImageView) this.findViewById(R.id.invite_mixi);
		this.otherButton = (ImageView) this.findViewById(R.id.invite_other);
		this.inviteInput = (EditText) this.findViewById(R.id.invite_input);
		
		//绑定按钮监听
		this.leftButton.setOnClickListener(this);;
		this.rightButton2.setOnClickListener(this);
		this.copyButton.setOnClickListener(this);
		this.sendButton.setOnClickListener(this);
		this.emailButton.setOnClickListener(this);
		this.twitterButton.setOnClickListener(this);
		this.facebookButton.setOnClickListener(this);
		this.lineButton.setOnClickListener(this);
		this.mixiButton.setOnClickListener(this);
		this.otherButton.setOnClickListener(this);
		
		/**
		 * 加载会员邀请信息
		 */
		this.inviteService = new InvitationSharer();
		
		//首先取得邀请信息
		this.loadInvite();
	}

	@Override
	public void onClick(final View v) {
		switch(v.getId()){
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.right_btn2:
			this.loadInvite();
			break;
		case R.id.invite_send_btn: //提交会员邀请码
		{
			// Friend's code typed by the user; empty text returns without a request.
			String id = this.inviteInput.getText().toString();
			if(id == null || id.equals("")){
				return;
			}
			
			// The title bar shows progress until submitInviteCode reports back.
			this.rightButton2.setVisibility(View.INVISIBLE);
			this.loadingBar.setVisibility(View.VISIBLE);
			
			//发送ID
			this.inviteService.submitInviteCode(this, id, new LoadCallback() {
				
				@Override
				public void onError(Result error) {
					rightButton2.setVisibility(View.VISIBLE);
					loadingBar.setVisibility(View.INVISIBLE);
					
					// Starts from the unknown-error text and replaces it for four codes; for
					// example, -10004 shows invite_own_error and -10001 shows
					// invite_invited_error. Any other code keeps the default.
					String str = getString(R.string.error_unkown);
					switch(error.getCode()){
					case -10004:
						str = getString(R.string.invite_own_error);
						break;
					case -10003:
						str = getString(R.string.invite_id_error);
						break;
					case -10002:
						str = getString(R.string.invite_null_error);
						break;
					case -10001:
						str = getString(R.string.invite_invited_error);
						break;
					
					}
					
					DialogHelper.createDialog(InvitedFriendsActivity.this, getString(R.string.app_name), str, null).show();
					
				}
				
				@SuppressWarnings("rawtypes")
				@Override
				public void onComplete(HashMap result) {
					// The title bar is not restored here; loadInvite shows the progress bar again,
					// and its own callbacks bring back the refresh button.
					Toast.makeText(InvitedFriendsActivity.this, getString(R.string.done), Toast.LENGTH_SHORT).show();
					
					//重新加载
					loadInvite();
				}
				
				@Override
				public void onCancel() {
					
				}
			});
			
			break;
		}
		
		case R.id.invite_copy_btn: //拷贝会员邀请码
			
			// Copy needs loaded invitation data and a non-null code; otherwise it does nothing.
			if(this.inviteInfo == null)
				return;
			
			String code = this.inviteInfo.getInvitationId();
			
			if(code != null)
				this.inviteService.copyToClipboard(this, code);
			break;
		case R.id.invite_email: //用邮件分享
			if(this.inviteInfo == null)
				return;
			
			String code2 = this.inviteInfo.getInvitationId();
			
			if(code2 != null){
				//拼装要发送的内容
				String text = this.getString(R.string.invite_share_message);
				// String.format receives the invitation code first, then the store URL from
				// AppHelper.
				text = String.format(text, code2,AppHelper.getInstance().getStoreUrl(this));
				// The email button sends the text through shareBySystem.
				this.inviteService.shareBySystem(this, text);
			}
			
			break;
		case R.id.invite_twitter: //通过推特分享
			if(this.inviteInfo == null)
				return;
			
			String code3 = this.inviteInfo.getInvitationId();
			
			if(code3 != null){
				//拼装要发送的内容
				String text = this.getString(R.string.invite_share_message);
				text = String.format(text, code3,AppHelper.getInstance().getStoreUrl(this));
				this.inviteService.shareToTwitter(this, text);
			}
		break;
		case R.id.invite_facebook:
			if(this.inviteInfo == null)
				return;
			
			String code4 = this.inviteInfo.getInvitationId();
			
			if(code4 != null){
				//拼装要发送的内容
				String text = this.getString(R.string.invite_share_message);
				text = String.format(text, code4,AppHelper.getInstance().getStoreUrl(this));
				this.inviteService.shareToFacebook(this, text);
			}
			
			break;
		case R.id.invite_line:
			if(this.inviteInfo == null)
				return;
			
			String code5 = this.inviteInfo.getInvitationId();
			
			if(code5 != null){
				//拼装要发送的内容
				String text = this.getString(R.string.invite_share_message);
				text = String.format(text, code5,AppHelper.getInstance().getStoreUrl(this));
				this.inviteService.shareToLine(this, text);
			}
			
			break;
		case R.id.invite_mixi:
			if(this.inviteInfo == null)
				return;
			
			String code6 = this.inviteInfo.getInvitationId();
			
			if(code6 != null){
				//拼装要发送的内容
				String text = this.getString(R.string.invite_share_message);
				text = String.format(text, code6,AppHelper.getInstance().getStoreUrl(this));
				this.inviteService.shareToMixi(this, text);
			}
			break;
		case R.id.invite_other:
			if(this.inviteInfo == null)
				return;
			
			String code7 = this.inviteInfo.getInvitationId();
			
			if(code7 != null){
				//拼装要发送的内容
				String text = this.getString(R.string.invite_share_message);
				text = String.format(text, code7,AppHelper.getInstance().getStoreUrl(this));
				// The other button sends the same text through shareAsText.
				this.inviteService.shareAsText(this, text);
			}
			break;
		}
	}

	/**
	 * Calls loadInvitation with true and a callback, and stores its return value at once. If that
	 * value is not null it is shown right away, so earlier data can appear before the callback
	 * runs. onComplete then replaces inviteInfo with the InvitationInfo under "data_key" and
	 * rewrites both views. onError only restores the title bar and leaves any earlier data in
	 * place.
	 */
	final void loadInvite(){
		
		this.rightButton2.setVisibility(View.INVISIBLE);
		this.loadingBar.setVisibility(View.VISIBLE);
		
		//首先取得ID
		this.inviteInfo = this.inviteService.loadInvitation(this,true, new LoadCallback() {
			
			@Override
			public void onError(Result error) {
				rightButton2.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.INVISIBLE);
			}
			
			@SuppressWarnings("rawtypes")
			@Override
			public void onComplete(HashMap result) {
				rightButton2.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.INVISIBLE);
				
				inviteInfo = ((InvitationInfo)result.get("data_key"));
				
				myIdText.setText(inviteInfo.getInvitationId());
				inviteNumText.setText(String.valueOf(inviteInfo.getInvitationCount()));
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		
		// Shows the directly returned data if there is any; a null return leaves the views for
		// onComplete to fill.
		if(inviteInfo != null){
			myIdText.setText(inviteInfo.getInvitationId());
			inviteNumText.setText(String.valueOf(inviteInfo.getInvitationCount()));
		}
	}
	
}
