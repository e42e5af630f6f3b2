/*
 * Builds modal dialogs around one big-ad layout: each method inflates it, asks the shared
 * AdManager to fill its ad area with an AD_BIG ad, wraps it with DialogHelper.createDialog, wires
 * the buttons and shows it. Every button handler dismisses its own dialog before running any
 * caller action, and the close icon only dismisses. The three methods differ in which buttons stay
 * visible and what confirm does: run one listener, run optional listeners under caller-given
 * labels, or finish the activity.
 */
package com.android.musiconline.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.musiconline.customView.DialogHelper;
import com.mmd.jpbest.R;

public final class AdDialog {

    private static AdDialog instance;

    public static AdDialog getInstance() {
        if (instance == null) {
            instance = new AdDialog();
        }
        return instance;
    }
    
    private AdDialog(){
    	
    	
    }
    
    Dialog dialog;
    
    /**
     * Only confirm is visible; cancel is hidden but still wired to dismiss. listener must be
     * non-null, because confirm calls it after every dismissal.
     */
    public final void showAdDialog(Context context, final OnClickListener listener){
    	
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_big_ad_view, null);
		LinearLayout ad_layout = (LinearLayout) view.findViewById(R.id.ad_layout);
		Button confirm_btn = (Button) view.findViewById(R.id.confirm);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel);
		cancel_btn.setVisibility(View.GONE);
		ImageView close_btn = (ImageView) view.findViewById(R.id.close_btn);
		// The ad is requested before the dialog exists, and on either AD_BIG path the view is
		// attached about 500 ms later, so the ad area can show empty at first; context must be an
		// Activity because AdManager casts it.
		AdManager.getInstance().show(context, "http://203.0.113.17:8095/advertise/android/confirm.html", ad_layout, AdType.AD_BIG);
		// Each dialog's buttons close that dialog, even when another one opened after it.
		final Dialog dialog = DialogHelper.createDialog(context, view);
		
		cancel_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		close_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		confirm_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		
		dialog.show();
    }
    
    /**
     * A null label hides that button. A null listener leaves its button with no handler, so a
     * labelled button then does nothing and the dialog stays open. With both listeners null, only
     * the close icon dismisses.
     */
    public final void showTwoButtonAdDialog(Context context, String confirmStr, String cancelStr, final OnClickListener confirmLister, final OnClickListener cancelLister){
    	
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_big_ad_view, null);
		LinearLayout ad_layout = (LinearLayout) view.findViewById(R.id.ad_layout);
		Button confirm_btn = (Button) view.findViewById(R.id.confirm);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel);
		ImageView close_btn = (ImageView) view.findViewById(R.id.close_btn);
		if(confirmStr != null){
			confirm_btn.setText(confirmStr);
		}else{
			confirm_btn.setVisibility(View.GONE);
		}
		if(cancelStr != null){
			cancel_btn.setText(cancelStr);
		}else{
			cancel_btn.setVisibility(View.GONE);
		}
		AdManager.getInstance().show(context, "http://203.0.113.17:8095/advertise/android/confirm.html", ad_layout, AdType.AD_BIG);
		// Each dialog's buttons close that dialog, even when another one opened after it.
		final Dialog dialog = DialogHelper.createDialog(context, view);
		
		if(confirmLister != null){
			confirm_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					confirmLister.onClick(v);
				}
			});
		}
		
		
		if(cancelLister != null){
			cancel_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					cancelLister.onClick(v);
				}
			});
		}
		
		close_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		dialog.show();
    }
    
    /**
     * Confirm is relabelled with the exit string and finishes the given activity after dismissing.
     * Cancel is hidden, so the close icon is the visible way to stay in the activity.
     */
    public final void showExitDialog(final Activity activity){
    	
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_big_ad_view, null);
		LinearLayout ad_layout = (LinearLayout) view.findViewById(R.id.ad_layout);
		Button confirm_btn = (Button) view.findViewById(R.id.confirm);
		Button cancel_btn = (Button) view.findViewById(R.id.cancel);
		cancel_btn.setVisibility(View.GONE);
		ImageView close_btn = (ImageView) view.findViewById(R.id.close_btn);
		confirm_btn.setText(R.string.exit);
		AdManager.getInstance().show(activity, "http://203.0.113.17:8095/advertise/android/confirm.html", ad_layout, AdType.AD_BIG);
		final Dialog dialog = DialogHelper.createDialog(activity, view);
		
		confirm_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.finish();
			}
		});
		
		close_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		cancel_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
    }
    
}
