/*
 * Forwards calls from the game's script side to the host activity: init stores one Activity in a
 * static field, and each sdk method casts that field to AppActivity and passes its data string
 * through unchanged. init must run with an AppActivity before any other call. Every method reads
 * the same shared field, so the last init wins. openUrl instead hands a link to whatever app
 * handles a view intent.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class GameHelper {
	private static Activity sActivity;
	static String param1 = "";
	static String param4 = "";
	private static String TAG = "cocos2dx";
	/**
	 * Set true by sdkLogin before the login is forwarded, and never reset in this class.
	 */
	public static boolean hasCallLogined = false;
	private static GameHelper instance;

	public static GameHelper getInstance() {
		if (instance == null) {
			instance = new GameHelper();
		}
		return instance;
	}

	/**
	 * A null activity is only logged, then still stored, so later calls fail on it.
	 */
	public static void init(Activity act) {
		Log.i(TAG, "GameHelper init ===");
		if (act == null) {
			Log.i(TAG, "GameHelper init act = null ===");
		}
		GameHelper.sActivity = act;
	}

	/**
	 * 登录
	 * 
	 * @param data
	 */
	public static void sdkLogin(String data) {
		hasCallLogined = true;
		// Throws if init was never called with an AppActivity; the same holds for every forwarding
		// method below.
		AppActivity app = (AppActivity) GameHelper.sActivity;
		app.login(data);

	}

	/**
	 * 注销
	 * 
	 * @param data
	 */
	public static void sdkLogout(String data) {
		AppActivity app = (AppActivity) GameHelper.sActivity;
		app.logout(data);
	}

	/**
	 * 初始化引擎
	 * 
	 * @param data
	 */
	public static void initedGameEngine(String data) {
		AppActivity app = (AppActivity) GameHelper.sActivity;
		app.initedEngine(data);
	}

	/**
	 * 退出
	 * 
	 * @param data
	 */
	public static void sdkExit(String data) {
		AppActivity app = (AppActivity) GameHelper.sActivity;
		app.exit(data);
	}

	/**
	 * 进入区服
	 * 
	 * @param data
	 */
	public static void sdkEnterServer(String data) {
		AppActivity app = (AppActivity) GameHelper.sActivity;
		app.EnterServer(data);
	}

	/**
	 * 更新角色信息
	 * 
	 * @param data
	 */
	public static void sdkUpdateRole(String data) {
		AppActivity app = (AppActivity) GameHelper.sActivity;
		app.UpdateRole(data);
	}

	/**
	 * 支付
	 * 
	 * @param data
	 */
	public static void sdkPay(String data) {
		AppActivity app = (AppActivity) GameHelper.sActivity;
		app.Pay(data);
	}

	/**
	 * 打开外链
	 * 
	 * @param url
	 */
	public static void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		sActivity.startActivity(intent);
	}

}
