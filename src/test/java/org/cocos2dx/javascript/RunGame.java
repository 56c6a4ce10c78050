/*
 * Walks through the whole app once in Robolectric, printing what happens instead of asserting. It
 * runs the manifest's launcher splash, agrees to the dialog, starts AppActivity, then makes every
 * GameHelper call in the order scripts would. Log output goes to standard out, so the stubs'
 * logged script calls and SDK reports appear between the printed lines.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The start: runs the app in Robolectric as a launcher and the game's scripts would. */
@RunWith(RobolectricTestRunner.class)
public class RunGame {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch: " + launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Two seconds of looper time let the splash delay run and show the agreement dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("dialog: " + shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("started: " + game + ", splash finished: " + splash.isFinishing());
        // Creating AppActivity binds GameHelper to it, and every GameHelper call below needs that.
        Activity activity = Robolectric.buildActivity(AppActivity.class, game).setup().get();

        // Sent before initedGameEngine, so the login waits and is carried out by the successful
        // init.
        GameHelper.sdkLogin("");
        GameHelper.initedGameEngine("");
        GameHelper.sdkEnterServer("{\"roleId\":\"1001\",\"roleName\":\"hero\",\"serverId\":\"s1\"}");
        GameHelper.sdkUpdateRole("{\"roleId\":\"1001\",\"roleLevel\":\"12\"}");
        // The stub SDK answers every payment as unpaid.
        GameHelper.sdkPay("{\"orderId\":\"A100\",\"amount\":\"6\"}");
        GameHelper.openUrl("https://example.com/");
        System.out.println("opened: " + shadowOf(activity).getNextStartedActivity());
        GameHelper.sdkLogout("");
        // onExit finishes the activity, so the last line prints true.
        GameHelper.sdkExit("");
        System.out.println("game finished: " + activity.isFinishing());
    }
}
