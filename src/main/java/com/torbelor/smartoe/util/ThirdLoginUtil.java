/*
 * Runs a QQ, Weibo or WeChat login and reports the result to the caller's Handler as a THIRD_LOGIN
 * message. The message's obj is a ThirdLoginModel holding a platform code (1 WeChat, 2 QQ, 3
 * Weibo), the caller's action string, the openid, the access token and a JSON string of profile
 * fields. Each login method first checks for a still-valid stored authorization and, if there is
 * one, sends the message at once. Otherwise it starts the SDK's authorization flow and sends the
 * message from the completion callback. The QQ path takes two asynchronous steps: login, then a
 * profile request parsed in getUserInfo. openid, accessToken and params are instance fields that
 * are overwritten by whichever login last fills them.
 */
package com.torbelor.smartoe.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.torbelor.smartoe.model.ThirdLoginModel;
import com.google.gson.GsonBuilder;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginUtil {
	/**
	 * Message.what value that tells the caller's Handler a login result has arrived.
	 */
	public final static int THIRD_LOGIN = 0x11121;
	/**
	 * qqLogin casts this to Activity, so QQ login needs an Activity context.
	 */
	private Context context;
	private Handler handler;
	private String openid, accessToken, params;

	public ThirdLoginUtil(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void qqLogin(String action) {
		// If a QQ session is still valid, the login step is skipped and only the profile is
		// fetched.
		final Tencent tencent = Tencent.createInstance("1106383586", context);
		if (!tencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(Object response) {
					// The login response is not used; the profile comes from a separate request in
					// updateUserInfo.
					updateUserInfo(tencent, action);
				}

				@Override
				public void onCancel() {

				}
			};
			// Requests the "all" scope. A non-Activity context fails here with a
			// ClassCastException.
			tencent.login((Activity) context, "all", listener);
		} else {
			updateUserInfo(tencent, action);
		}
	}

	public void weiboLogin(String action) {
		SinaWeibo weibo = new SinaWeibo();

		// The stored authorization is reused only if it is valid and has a user id; otherwise the
		// full flow below runs.
		if (weibo.isAuthValid()
				&& !TextUtils.isEmpty(weibo.getDb().getUserId())) {
			openid = weibo.getDb().getUserId();
			accessToken = weibo.getDb().getToken();
			String name = weibo.getDb().getUserName();// 获取用户昵称
			String icon = weibo.getDb().getUserIcon();// 获取用户头像

			HashMap<String, Object> weiboMap = new HashMap<String, Object>();
			weiboMap.put("idstr", openid);
			weiboMap.put("nickname", name);
			weiboMap.put("profile_image_url", icon);
			// profile_url is given the same icon URL as profile_image_url.
			weiboMap.put("profile_url", icon);
			params = new GsonBuilder().create().toJson(weiboMap);

			Message msg = new Message();
			msg.what = THIRD_LOGIN;
			msg.obj = new ThirdLoginModel(3, action, openid, accessToken,
					params);
			handler.sendMessage(msg);
			return;
		}

		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onComplete(Platform platform, int i,
					HashMap<String, Object> res) {

				openid = (String) res.get("idstr");
				accessToken = (String) res.get("access_token");
				// Falls back to the platform's stored values when the response has no idstr or
				// access_token.
				if (TextUtils.isEmpty(openid)) {
					openid = platform.getDb().getUserId();
				}
				if (TextUtils.isEmpty(accessToken)) {
					accessToken = platform.getDb().getToken();
				}
				String name = platform.getDb().getUserName();// 获取用户昵称
				String icon = platform.getDb().getUserIcon();// 获取用户头像

				HashMap<String, Object> weiboMap = new HashMap<String, Object>();
				weiboMap.put("idstr", openid);
				weiboMap.put("nickname", name);
				weiboMap.put("profile_image_url", icon);
				weiboMap.put("profile_url", icon);
				params = GsonUtil.toJson(weiboMap);

				Message msg = new Message();
				msg.what = THIRD_LOGIN;
				msg.obj = new ThirdLoginModel(3, action, openid, accessToken, params);
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform platform, int i) {

			}
		});
		// With SSO off and the stored account removed, showUser always goes through a fresh
		// authorization before fetching the current user, and the result reaches the listener
		// above.
		weibo.SSOSetting(false);
		weibo.removeAccount(true);
		weibo.showUser(null);
	}

	public void wechatLogin(String action) {
		Wechat weChat = new Wechat();

		//判断是否授权，如果已经授权就直接获取用户信息
		if (weChat.isAuthValid() && !TextUtils.isEmpty(weChat.getDb().getUserId())) {
			openid = weChat.getDb().getUserId();
			accessToken = weChat.getDb().getToken();
			String name = weChat.getDb().getUserName();// 获取用户昵称
			String icon = weChat.getDb().getUserIcon();// 获取用户头像
			HashMap<String, Object> wechatMap = new HashMap<String, Object>();
			wechatMap.put("openid", openid);
			wechatMap.put("nickname", name);
			wechatMap.put("headimgurl", icon);
			params = GsonUtil.toJson(wechatMap);
			System.out.println("params:" + params);
			Message msg = new Message();
			msg.what = THIRD_LOGIN;
			msg.obj = new ThirdLoginModel(1, action, openid, accessToken, params);
			handler.sendMessage(msg);
			return;
		}

		weChat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
				openid = (String) res.get("openid");
				accessToken = (String) res.get("access_token");
				// Unlike the cached branch, the whole response map is serialized, so params
				// carries every field the response has.
				params = GsonUtil.toJson(res);

				Message msg = new Message();
				msg.what = THIRD_LOGIN;
				msg.obj = new ThirdLoginModel(1, action, openid, accessToken, params);
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform platform, int i) {

			}
		});
		weChat.SSOSetting(false);
		weChat.removeAccount(true);
		weChat.showUser(null);
	}

	private void updateUserInfo(final Tencent tencent, final String action) {
		// With no valid session, no request is made and no message is sent.
		if (null != tencent && tencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					// The openid and token are read from the Tencent instance when the profile
					// arrives.
					getUserInfo(response, tencent.getOpenId(),
							tencent.getAccessToken(), action);
				}

				@Override
				public void onCancel() {

				}

			};
			UserInfo qqInfo = new UserInfo(context, tencent.getQQToken());
			qqInfo.getUserInfo(listener);
		}
	}

	private void getUserInfo(Object response, String openid,
			String accessToken, String action) {
		this.openid = openid;
		this.accessToken = accessToken;
		// The response is cast to a JSONObject. A missing key makes getString throw, which is
		// caught below, so then no message is sent.
		JSONObject jsonobj = (JSONObject) response;
		try {
			String nickname = jsonobj.getString("nickname");// 返回用户昵称
			String headimgurl = jsonobj.getString("figureurl_qq_2");// 返回用户头像
			HashMap<String, Object> qqMap = new HashMap<String, Object>();
			qqMap.put("openid", openid);
			qqMap.put("nickname", nickname);
			qqMap.put("figureurl_qq_2", headimgurl);
			// Both avatar sizes are forwarded, under their original keys.
			qqMap.put("figureurl_qq_1", jsonobj.getString("figureurl_qq_1"));
			params = new GsonBuilder().create().toJson(qqMap);
			Message msg = new Message();
			msg.what = THIRD_LOGIN;
			msg.obj = new ThirdLoginModel(2, action, this.openid, accessToken,
					params);
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
