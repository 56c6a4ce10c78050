/*
 * Passes each call from GameHelper to the GameSdk in sdk, and turns every Listener answer into one
 * onSdkResult script call through callScript. The only shared state is sdkReady, which onInit
 * sets, so initedEngine must run before login acts. A login asked for earlier is sent from onInit
 * when GameHelper.hasCallLogined is true. Role reports get no answer.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.sanligameuc.GameSdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The game's activity. GameHelper hands each script call here; each is passed to the channel SDK,
 * and each SDK answer goes back to the scripts through onSdkResult(action, code, data).
 */
public class AppActivity extends Cocos2dxActivity implements GameSdk.Listener {
    private final GameSdk sdk = new GameSdk(this);
    private boolean sdkReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameHelper.init(this);
    }

    public void initedEngine(String data) {
        sdk.init();
    }

    public void login(String data) {
        // Before the SDK is ready the login waits; onInit carries it out (GameHelper.hasCallLogined).
        if (sdkReady) {
            sdk.login();
        }
    }

    public void logout(String data) {
        sdk.logout();
    }

    public void exit(String data) {
        sdk.exit();
    }

    public void EnterServer(String data) {
        sdk.submitRole("enterServer", data);
    }

    public void UpdateRole(String data) {
        sdk.submitRole("updateRole", data);
    }

    public void Pay(String data) {
        sdk.pay(data);
    }

    @Override
    public void onInit(int code) {
        // A failing init code sets this back to false, so logins are dropped until an init
        // succeeds.
        sdkReady = code == GameSdk.SUCCESS;
        callScript("init", code, "");
        if (sdkReady && GameHelper.hasCallLogined) {
            sdk.login();
        }
    }

    @Override
    public void onLogin(int code, String account) {
        callScript("login", code, account);
    }

    @Override
    public void onLogout(int code) {
        callScript("logout", code, "");
    }

    @Override
    public void onPay(int code, String order) {
        callScript("pay", code, order);
    }

    @Override
    public void onExit(int code) {
        callScript("exit", code, "");
        finish();
    }

    private void callScript(String action, int code, String data) {
        // JSONObject.quote makes data a quoted, escaped script string, so data {"a":1} arrives as
        // "{\"a\":1}". Action and code go in bare, so action must never need escaping.
        Cocos2dxJavascriptJavaBridge.evalString("onSdkResult(\"" + action + "\"," + code + ","
                + JSONObject.quote(data) + ")");
    }
}
