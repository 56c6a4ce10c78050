package com.sanligameuc;

import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the channel SDK's sign-in, billing and role-report service (no UI, no server).
 * Each call answers its listener at once; pay always answers unpaid.
 */
public class GameSdk {
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    private static final String TAG = "sanligameuc";

    public interface Listener {
        void onInit(int code);

        void onLogin(int code, String account);

        void onLogout(int code);

        void onPay(int code, String order);

        void onExit(int code);
    }

    private final Listener listener;
    private String account;

    public GameSdk(Listener listener) {
        this.listener = listener;
    }

    public void init() {
        listener.onInit(SUCCESS);
    }

    /** Signs in a guest account whose id is made on the device. */
    public void login() {
        account = "guest-" + UUID.randomUUID();
        listener.onLogin(SUCCESS, account);
    }

    public void logout() {
        int code = account != null ? SUCCESS : FAIL;
        account = null;
        listener.onLogout(code);
    }

    public void submitRole(String report, String data) {
        Log.i(TAG, "role report " + report + ": " + data);
    }

    public void pay(String order) {
        Log.i(TAG, "pay unpaid: " + order);
        listener.onPay(FAIL, order);
    }

    public void exit() {
        listener.onExit(SUCCESS);
    }
}
