package com.android.musiconline.customView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.mmd.jpbest.R;

import java.util.ArrayList;

/**
 * Builds the app's dialogs and keeps them, so that dismissAll can close them. Every dialog is
 * returned unshown; the caller shows it.
 */
public final class DialogHelper {
	private static final ArrayList<Dialog> dialogs = new ArrayList<Dialog>();

	private DialogHelper() {
	}

	public static void dismissAll() {
		for (Dialog dialog : dialogs) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		dialogs.clear();
	}

	private static <T extends Dialog> T keep(T dialog) {
		dialogs.add(dialog);
		return dialog;
	}

	/** A message with one button that runs the listener; a null listener just closes. */
	public static AlertDialog createDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		return keep(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.confirm, listener).create());
	}

	/** Two buttons; a null listener just closes. */
	public static Dialog createConfirmDialog(Context context, String okText, String cancelText, String title,
			String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		return keep(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, ok).setNegativeButton(cancelText, cancel).create());
	}

	public static Dialog createConfirmDialog(Context context, String title, String message,
			DialogInterface.OnClickListener ok) {
		return createConfirmDialog(context, context.getString(R.string.confirm),
				context.getString(R.string.cancel), title, message, ok, null);
	}

	public static ProgressDialog createProgressDialog(Context context, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		return keep(dialog);
	}

	/** A dialog without a title around the given view. */
	public static Dialog createDialog(Context context, View content) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		return keep(dialog);
	}
}
