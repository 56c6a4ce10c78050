/*
 * Gates entry to the game behind a one-time consent to the user agreement and privacy policy. When
 * the splash ends, onSplashStop reads a saved flag from private preferences. If the flag is
 * missing or false, a non-cancelable dialog with two tappable links is shown; otherwise the game
 * activity starts at once. Agreeing stores the flag and starts AppActivity, so later launches skip
 * the dialog; refusing closes the splash and ends the process.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sanligameuc.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {
    /**
     * The preferences file and key together hold the consent flag; saveUserAgreement writes what
     * onSplashStop reads, so both must stay identical.
     */
    private static final String PREF_NAME = "game_preferences";
    private static final String AGREED_KEY = "agreed_to_privacy_policy";

    @Override
    public void onSplashStop() {
        // 检查用户是否已经同意用户协议和隐私政策
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Defaults to false, so a first launch or cleared app data shows the dialog.
        boolean agreed = prefs.getBoolean(AGREED_KEY, false);

        if (!agreed) {
            // 显示用户协议对话框
            showPrivacyPolicyDialog();
        } else {
            // 用户已同意，直接启动游戏
            startGame();
        }
    }

    private void showPrivacyPolicyDialog() {
        String message = "亲爱的玩家，我们非常重视您的个人信息和隐私保护，在您进入游戏前，请您务必谨慎阅读【用户协议】和【隐私政策】，并请点击“同意”开始使用我们的服务，以便为您提供更好的服务。\n" +
                "权限使用目的说明：\n" +
                "网络权限：允许访问网络连接，获取网络信息，WiFi接入状态\n" +
                "系统权限：允许程序显示系统窗口\n" +
                "加速度传感器：用于检测设备旋转方向";

        SpannableString spannableString = new SpannableString(message);

        // 设置正文为黑色
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),0, message.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置【用户协议】的点击事件
        ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开用户协议页面
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sdkapi.studio.example/agreement/read/id/11113.html"));
                widget.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn blue and underlined; super is not called, so these two
                // settings alone decide its look.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        };
        // Offsets are counted in characters of message: 40 to 46 (end exclusive) covers 【用户协议】
        // with its brackets, and 47 to 53 covers 【隐私政策】 after the 和 at 46. Any edit to the text
        // before or inside these words shifts them, and the spans must be recounted.
        spannableString.setSpan(userAgreementClickableSpan, 40, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置【隐私政策】的点击事件
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开隐私政策页面
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sdkapi.studio.example/agreement/privacy/id/11113.html"));
                widget.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        };
        // Starts one past the 和 so the two links stay separate.
        spannableString.setSpan( privacyPolicyClickableSpan,47, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(this);
        textView.setText(spannableString);
        textView.setTextColor(Color.BLACK);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
        // links render but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Keeps a tapped link from leaving a coloured highlight behind.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setGravity(Gravity.START);
        textView.setPadding(40, 20, 40, 20);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("用户协议和隐私政策")
                .setView(textView)
                // Back and taps outside must not dismiss it: only 同意 or 拒绝 leaves the splash.
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before starting the game so the next launch goes
                        // straight to startGame.
                        saveUserAgreement(true);
                        startGame();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish closes the splash and exit(0) then ends the whole process; no
                        // flag is saved, so the dialog returns on the next launch.
                        finish();
                        System.exit(0);
                    }
                });

        builder.show();

    }

    /**
     * Builds a link view like the dialog's, with its own offsets: 9 to 15 covers 【用户协议】 and 16 to
     * 22 covers 【隐私政策】 in linkText, and the links use the theme's dark holo blue.
     */
    private TextView createCustomLinksView() {
        TextView customLinksTextView = new TextView(this);
        String linkText = "点击此处阅读我们的【用户协议】和【隐私政策】\n\n" +
                "权限使用目的说明：\n" +
                "网络权限：允许访问网络连接，获取网络信息，WiFi接入状态\n" +
                "系统权限：允许程序显示系统窗口\n" +
                "加速度传感器：用于检测设备旋转方向";
        SpannableString spannableString = new SpannableString(linkText);

        // 设置【用户协议】的点击事件
        ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开用户协议页面
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sdkapi.studio.example/agreement/read/id/11113.html"));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(android.R.color.holo_blue_dark));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(userAgreementClickableSpan, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置【隐私政策】的点击事件
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开隐私政策页面
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sdkapi.studio.example/agreement/privacy/id/11113.html"));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(android.R.color.holo_blue_dark));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(privacyPolicyClickableSpan, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        customLinksTextView.setText(spannableString);
        customLinksTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return customLinksTextView;
    }

    private void saveUserAgreement(boolean agreed) {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AGREED_KEY, agreed);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after already sees the new value.
        editor.apply();
    }

    private void startGame() {
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        // Finishing the splash removes it from the back stack, so leaving the game does not return
        // here.
        finish();
    }

    @Override
    public int getBackgroundColor() {
        // Supplies white as the splash background to the base class.
        return Color.WHITE;
    }
}
