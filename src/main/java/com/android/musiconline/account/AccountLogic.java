/*
 * Declares four account calls (login rewards, collection count upload, push times and notice),
 * each answering through a LoadCallback instead of returning a value.
 */
package com.android.musiconline.account;

import android.content.Context;

import com.android.musiconline.callback.LoadCallback;

/**
 *用户账户的 接口类
 * */
public interface AccountLogic 
{
  public void loginRewards(Context context,LoadCallback callback);
  public void updateCollection(Context context, int total, LoadCallback callback);
  public void getLocalPushTime(Context context, LoadCallback callback);
  public void getNotice(Context context, LoadCallback callback);
  
}
