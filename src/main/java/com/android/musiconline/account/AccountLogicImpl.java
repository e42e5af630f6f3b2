/*
 * Carries out the account calls by sending a command name and an optional JSON body through the
 * shared MeExtraTool, then parsing the reply it passes back. Each reply arrives as a string under
 * "data_key", is parsed as JSON, and its payload is read from the "d" object. Results go to the
 * caller's LoadCallback, repackaged in a HashMap, and parse failures become a Result with code -1.
 * loginRewards also stores a limit in GlobalState, which DownloadLogicImpl checks before a song is
 * added.
 */
package com.android.musiconline.account;

import android.content.Context;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.error.Result;
import com.android.musiconline.exception.TextCodec;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账户控制 实现类 方法：loginRewards - 登录奖励 updateCollection - 提交收藏数量到服务器
 * getLocalPushTime - 获取本地推送时间 getNotice - 获取公告信息
 */
public final class AccountLogicImpl implements AccountLogic {

	private final String tag = "MeExtraLogicImpl";

	@Override
	public void loginRewards(final Context context,	final LoadCallback callback) {
		// The reply is handled on the thread that called loginRewards, because MeExtraTool
		// delivers it through a Handler created on that thread.
		MeExtraTool.getInstance().sendRequest(
				context,
				"login/rewards",
				"",
				new LoadCallback() {
					@Override
					public void onError(Result result) {
						callback.onError(result);
					}

					@SuppressWarnings("rawtypes")
					@Override
					public void onComplete(HashMap result) {
						String strJson = (String) result.get("data_key");
						String msg = "loginRewards response->" + strJson;

						try {
							// 解析数据
							JSONObject json = new JSONObject(strJson);
							int p = json.getJSONObject("d").getInt("number");
							int d = json.getJSONObject("d").getInt("days");
							int limit = json.getJSONObject("d").getInt("limit");
							int isFirstRewards = json.getJSONObject("d").getInt(
									"first");
							long next = json.getJSONObject("d").getLong("time");

							// The server's limit is raised by 5 when AppHelper.isCommented returns
							// true, so a limit of 30 is stored as 35.
							if (AppHelper.isCommented(context))
								limit += 5;

							// This becomes the cap that DownloadLogicImpl.startDownload compares
							// the song count against, where a value of -1 turns the cap off.
							GlobalState.getInstance().setPageSize(limit);
							
							// The caller gets number, days, first and the reply's time as
							// nextTime; limit is stored but not passed on.
							HashMap loginRewards = new HashMap();
							loginRewards.put("number", p);
							loginRewards.put("days", d);
							loginRewards.put("first", isFirstRewards);
							loginRewards.put("nextTime", next);

							if(callback !=null)
								callback.onComplete(loginRewards);
						} catch (JSONException ex) {
							ex.printStackTrace();
							if(callback !=null)
								callback.onError(new Result(-1, ex.getMessage(), ex));
						}
					}

					@Override
					public void onCancel() {
						callback.onCancel();
					}
				});

	}

	@SuppressWarnings("rawtypes")
	@Override
	public void updateCollection(final Context context, int total,
			final LoadCallback callback) {

		JSONObject json = new JSONObject();

		// The body is {"collection": total}; if it cannot be built, the caller gets code -1 and no
		// request is sent.
		try {
			// 提交收藏大小total
			json.accumulate("collection", total);
		} catch (JSONException ex) {
			ex.printStackTrace();
			callback.onError(new Result(-1));
			return;
		}

		MeExtraTool.getInstance().sendRequest(
				context,
				"collection",
				json.toString(),
				new LoadCallback() {
					@Override
					public void onError(Result result) {
						if(callback !=null)
						callback.onError(result);
					}

					@Override
					public void onComplete(HashMap result) {
						if(callback !=null){
						String strJson = (String) result.get("data_key");
						String msg = "updateCollection response->" + strJson;
						try {
							JSONObject json = new JSONObject(strJson);
							// status 为 0 表示正常提交
							int status = json.getJSONObject("d").getInt(
									"status");
							// Success hands onComplete null rather than a map; any other status
							// becomes the Result code, so status 3 gives code 3.
							if (status == 0)
								callback.onComplete(null);
							else {
								msg = "提交收藏数据失败：" + String.valueOf(status);
								callback.onError(new Result(status));
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							if(callback !=null)
							callback.onError(new Result(-1, ex.getMessage(), ex));
						}
						}
					}

					@Override
					public void onCancel() {
						if(callback !=null)
						callback.onCancel();
					}
				});
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getLocalPushTime(final Context context,
			final LoadCallback callback) {
		// Passes null as the body data, as getNotice does.
		MeExtraTool.getInstance().sendRequest(context, "local", null,
				new LoadCallback() {

					@Override
					public void onError(Result result) {
						if(callback !=null)
						callback.onError(result);
					}

					@Override
					public void onComplete(HashMap result) {
						String strJson = (String) result.get("data_key");
						String msg = "getLocalPushTime response->" + strJson;

						try {
							JSONObject json = new JSONObject(strJson);

							// status 为 0 表示获取正常
							int status = json.getJSONObject("d").getInt(
									"status");
							if (status == 0) {
								if (callback != null) {
									// The "time" entries are copied in order into a String array,
									// which replaces the raw reply under "data_key".
									JSONArray timeArray = json.getJSONObject(
											"d").getJSONArray("time");

									String[] localTime = new String[timeArray
											.length()];

									for (int i = 0; i < timeArray.length(); i++) {
										String t = timeArray.getString(i);
										localTime[i] = t;
									}
									HashMap map = new HashMap();
									map.put("data_key", localTime);
									callback.onComplete(map);
								}
							} else {
								msg = "getLocalPushTime失败：" + status;
								if (callback != null)
									callback.onError(new Result(status));
							}

						} catch (Exception ex) {
							ex.printStackTrace();
							if (callback != null)
								callback.onError(new Result(-1, ex.getMessage(), ex));
						}
					}

					@Override
					public void onCancel() {
						if(callback !=null)
						callback.onCancel();
					}
				});
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getNotice(final Context context, final LoadCallback callback) {
		MeExtraTool.getInstance().sendRequest(context, "notice", null,
				new LoadCallback() {

					// Errors and cancels stop here; the caller is called back only when a
					// non-empty notice is decoded.
					@Override
					public void onError(Result result) {
					}

					@Override
					public void onComplete(HashMap result) {
						String strJson = (String) result.get("data_key");
						String msg = "getNotice response->" + strJson;

						try {
							JSONObject json = new JSONObject(strJson);
							// 获取公告信息
							String news = json.getJSONObject("d").getString(
									"msg");
							// The "msg" text goes through TextCodec.decode and is rebuilt as a
							// String before it is checked.
							String data = new String(TextCodec.decode(news));
							 msg = "getNotice msg->" + data;

							if (!data.equals("")) {
								HashMap map = new HashMap();
								map.put("data_key", data);
								callback.onComplete(map);
							}

						} catch (Exception ex) {
							// A parse or decode failure is only printed, and nothing reaches the
							// caller.
							ex.printStackTrace();
							
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}
}
