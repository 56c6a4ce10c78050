package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the cocos2d-x engine's script bridge: there is no script VM, so it logs the script. */
public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        // Only logs, whereas the native evalString in cocos2d-x runs the string as script.
        Log.i("cocos2dx", "evalString: " + value);
    }
}
