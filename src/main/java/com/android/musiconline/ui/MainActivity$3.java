package com.android.musiconline.ui;

import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.error.Result;
import com.mmd.jpbest.R;

import java.util.HashMap;

/**
 * Shows the notice text returned by getNotice in a dialog.
 */
final class MainActivity$3 implements LoadCallback {
  final MainActivity host;

  MainActivity$3(MainActivity arg1) {
    host = arg1;
  }

  @Override
  public void onError(Result arg1) {
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onComplete(HashMap result) {
    String noticeStr = (String)result.get("data_key");
    LayoutInflater inflater = LayoutInflater.from(host);
    View conentView = inflater.inflate(R.layout.dialog_notice_view, null);
    TextView noticeView = (TextView)conentView.findViewById(R.id.text_notice);
    Button confirmBtn = (Button)conentView.findViewById(R.id.confirm);
    ImageView closeBtn = (ImageView)conentView.findViewById(R.id.close_btn);
    // The notice is HTML, and Html.fromHtml renders its markup in the text view.
    noticeView.setText(Html.fromHtml(noticeStr));

    // Other open dialogs are closed first, so the notice is the only one showing.
    DialogHelper.dismissAll();
    final Dialog dialog = DialogHelper.createViewDialog(host, conentView);
    // The close icon and the confirm button both only dismiss.
    closeBtn.setOnClickListener(new MainActivity$3$1(this, dialog));
    confirmBtn.setOnClickListener(new MainActivity$3$2(this, dialog));
    dialog.show();
  }
}
