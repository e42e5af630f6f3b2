/*
 * Declares the invitation operations: loading invitation data, submitting an invite code, and
 * seven ways to share or copy a text. shareToFacebook takes an Activity; the other eight methods
 * take a Context.
 */
package com.android.musiconline.invitation;

import android.app.Activity;
import android.content.Context;

import com.android.musiconline.callback.LoadCallback;

public interface InvitationService {

     public InvitationInfo loadInvitation(Context context, boolean load, LoadCallback callback);

     public void submitInviteCode(Context context, String param, LoadCallback callback);

     public void shareAsText(Context context, String param);

     public void shareBySystem(Context context, String param);

     public void shareToLine(Context context, String param);

     public void shareToMixi(Context context, String param);

     public void shareToFacebook(Activity activity, String param);

     public void shareToTwitter(Context context, String param);

     public void copyToClipboard(Context context, String param);
}
