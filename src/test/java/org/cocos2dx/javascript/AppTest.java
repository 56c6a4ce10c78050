/*
 * Drives the manifest's launcher splash and then AppActivity under Robolectric, checking the
 * consent dialog and each script-to-SDK round trip. launch advances main-looper time, so the 2000
 * ms splash delay decides whether a dialog exists yet. startGame stores consent first, then builds
 * AppActivity from the intent the splash started. The stubbed bridge and SDK only log, so results
 * are found by searching ShadowLog output.
 */
package org.cocos2dx.javascript;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The tests expect SplashActivity to store consent under this key, in the game_preferences
     * file opened below.
     */
    private static final String AGREED = "agreed_to_privacy_policy";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("game_preferences", Context.MODE_PRIVATE);
    private SplashActivity splash;

    @Before
    public void resetBridge() {
        // hasCallLogined is static and outlives each test; left true, one test's login would be
        // replayed by the next test's init.
        GameHelper.hasCallLogined = false;
    }

    private AlertDialog launch(long millis) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Advances fake time. Below 2000 ms the splash's delayed callback stays pending and there
        // is no dialog, so launch(1900) returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void click(int button) {
        launch(2000).getButton(button).performClick();
        // Runs work the click posted, such as starting the game or finishing the splash, before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView message(AlertDialog dialog) {
        // Assumes the agreement text is the first child of the dialog's custom view.
        return (TextView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }

    private void assertGameStarted() {
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private AppActivity startGame() {
        // Stored consent makes the splash skip the dialog; commit writes it before launch reads
        // it.
        prefs.edit().putBoolean(AGREED, true).commit();
        launch(2000);
        // Building AppActivity from the started intent runs its onCreate, which binds GameHelper
        // to it. The later GameHelper calls depend on that binding.
        return Robolectric.buildActivity(AppActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static boolean logged(String text) {
        // Searches every captured log line, the only trace the stubbed bridge leaves of script
        // calls.
        return ShadowLog.getLogs().toString().contains(text);
    }

    @Test
    public void splashIsWhiteUntilSplashTimeEnds() {
        assertNull(launch(1900));
        // White comes from SplashActivity, since the stub splash base would paint black.
        assertEquals(Color.WHITE, ((ColorDrawable) splash.getWindow().getDecorView().getBackground()).getColor());
        // The extra 100 ms reaches the 2000 ms delay, so onSplashStop shows the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstLaunchShowsAgreementDialog() {
        AlertDialog dialog = launch(2000);
        assertEquals("用户协议和隐私政策", shadowOf(dialog).getTitle().toString());
        assertTrue(message(dialog).getText().toString().startsWith("亲爱的玩家"));
        assertEquals("同意", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("拒绝", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeSavesAndStartsGame() {
        click(BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean(AGREED, false));
        assertGameStarted();
    }

    @Test
    public void laterLaunchSkipsDialogAndStartsGame() {
        prefs.edit().putBoolean(AGREED, true).commit();
        assertNull(launch(2000));
        assertGameStarted();
    }

    @Test
    public void refuseSavesNothingAndExits() {
        // Refusing calls System.exit(0). This manager turns the exit into a SecurityException
        // carrying the status, so the test JVM survives, and allows every other permission.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> click(BUTTON_NEGATIVE)).getMessage());
        } finally {
            // Removed in finally so that a failed assertion cannot leave exits blocked for later
            // tests.
            System.setSecurityManager(null);
        }
        assertFalse(prefs.contains(AGREED));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        TextView message = message(launch(2000));
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Pairs each link's visible text with its page segment. The loop assumes getSpans returns
        // the two links in text order.
        String[][] expected = {{"【用户协议】", "read"}, {"【隐私政策】", "privacy"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(message);
            Intent view = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://sdkapi.studio.example/agreement/" + expected[i][1] + "/id/11113.html", view.getDataString());
        }
    }

    @Test
    public void gameStartBindsBridgeThatOpensUrls() {
        Activity game = startGame();
        // openUrl is static, so it reaches only the activity bound when AppActivity was created.
        GameHelper.openUrl("https://example.com/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }

    @Test
    public void loginAskedBeforeEngineReadyIsCarriedOutThen() {
        startGame();
        GameHelper.sdkLogin("");
        // Before init, sdkReady is false, so the login only waits and no login result is logged.
        assertFalse(logged("\"login\""));
        // The stub's successful init replays the waiting login. The stub's guest id is random, so
        // only its prefix is checked.
        GameHelper.initedGameEngine("");
        assertTrue(logged("onSdkResult(\"init\",0,\"\")"));
        assertTrue(logged("onSdkResult(\"login\",0,\"guest-"));
    }

    @Test
    public void loginAndLogoutAnswerScripts() {
        startGame();
        GameHelper.initedGameEngine("");
        assertFalse(logged("\"login\""));
        GameHelper.sdkLogin("");
        assertTrue(logged("onSdkResult(\"login\",0,\"guest-"));
        GameHelper.sdkLogout("");
        assertTrue(logged("onSdkResult(\"logout\",0,\"\")"));
    }

    @Test
    public void roleDataReachesRoleReports() {
        startGame();
        String role = "{\"roleId\":\"7\",\"serverId\":\"s2\"}";
        GameHelper.sdkEnterServer(role);
        GameHelper.sdkUpdateRole(role);
        assertTrue(logged("role report enterServer: " + role));
        assertTrue(logged("role report updateRole: " + role));
    }

    @Test
    public void payAnswersUnpaidWithOrder() {
        startGame();
        String order = "{\"orderId\":\"A1\",\"amount\":\"6\"}";
        GameHelper.sdkPay(order);
        // Code 1 is the stub's FAIL, which pay always answers; quote reproduces callScript's
        // escaping.
        assertTrue(logged("onSdkResult(\"pay\",1," + JSONObject.quote(order) + ")"));
    }

    @Test
    public void exitAnswersAndFinishesGame() {
        Activity game = startGame();
        GameHelper.sdkExit("");
        assertTrue(logged("onSdkResult(\"exit\",0,\"\")"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void sdkCallWithoutAppActivityThrows() {
        launch(0);
        // Rebinds GameHelper to the splash, so a pay call then fails casting it to AppActivity.
        GameHelper.init(splash);
        assertThrows(ClassCastException.class, () -> GameHelper.sdkPay("{}"));
    }
}
