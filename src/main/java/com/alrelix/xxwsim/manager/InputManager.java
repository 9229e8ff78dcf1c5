/*
 * Helpers for the login and registration forms: picking an input hint that fits the field,
 * building the agreement line with two clickable links, and checking input. Each check comes in
 * two forms. The plain one returns true when the input fails. The WithHint one calls it and also
 * shows a toast naming the problem. The agreement text is built piece by piece with setText and
 * then append, so the order of the calls is the order the reader sees.
 */
package com.alrelix.xxwsim.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.util.app.PageUtils;
import com.alrelix.xxwsim.util.app.U;

import java.util.Arrays;
import java.util.List;

/**
 * 输入框管理，具体有输入框hint适配功能
 */
public class InputManager {
    /**
     * 文字提示太长，因不同字体显示效果不同，这里在首次布局时按可用宽度选择能完整显示的提示
     */
    public static void editCodeHintTextSet(EditText editCode) {
        // The EditText has no width before layout, so the measuring waits for a global layout
        // callback.
        editCode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 确保只执行一次
                editCode.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Candidates are ordered longest first, so the first one that fits is the longest
                // that fits.
                String[] hintArray = new String[]{"请输入短信验证码", "请输入验证码"};

                List<String> hintArrayList = Arrays.asList(hintArray);
                String bestMatchingHint = "验证码";
                // The loop stops at the first hint that fits, the longest. If none fit, 验证码 stays.
                for (String hint : hintArrayList) {
                    if (isHintFullyVisible(editCode, hint)) {
                        bestMatchingHint = hint;
                        break;
                    }
                }
                editCode.setHint(bestMatchingHint);
            }
        });
    }

    private static boolean isHintFullyVisible(EditText editText, String hint) {
        TextPaint textPaint = editText.getPaint();
        // Usable width is the view width minus horizontal padding; for a width of 300 with padding
        // of 20 on each side, a hint must measure at most 260 pixels.
        int availableWidth = editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight();
        // The EditText's own paint is used, so the measurement follows its current font and text
        // size.
        float hintWidth = textPaint.measureText(hint);
        return hintWidth <= availableWidth;
    }

    public static void privacyPolicyTextSet(Context context, TextView privacyPolicyText) {
        // 设置“已阅读并同意”为灰色
        SpannableString readAndAgree = new SpannableString("已阅读并同意");
        readAndAgree.setSpan(new ForegroundColorSpan(Color.parseColor("#868686")), 0, "已阅读并同意".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText starts the line; each later piece is appended, keeping its own spans.
        privacyPolicyText.setText(readAndAgree);

// 设置“《服务协议》”为红色，并添加点击事件
        SpannableString serviceAgreement = new SpannableString("《服务协议》");
        serviceAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PageUtils.gotoServiceAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default link color with the login red and removes the underline
                // that ClickableSpan draws by default.
                ds.setColor(context.getColor(R.color.redInLogin));
                ds.setUnderlineText(false);
            }
        }, 0, "《服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyText.append(serviceAgreement);

// 添加“和”并设置为灰色
        SpannableString and = new SpannableString("和");
        and.setSpan(new ForegroundColorSpan(Color.parseColor("#868686")), 0, "和".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyText.append(and);

// 设置“《隐私协议》”为红色，并添加点击事件
        SpannableString privacyAgreement = new SpannableString("《隐私协议》");
        privacyAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PageUtils.gotoPrivacyPolicyPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getColor(R.color.redInLogin));
                ds.setUnderlineText(false);
            }
        }, 0, "《隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyText.append(privacyAgreement);

// 设置点击事件
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored background that would otherwise flash on a
        // tapped link.
        privacyPolicyText.setHighlightColor(context.getColor(R.color.transparent));
    }

    public static boolean isPwdConfirmCheckFailWithHint(String pwd, String pwdConfirm) {
        boolean result = isPwdConfirmCheckFail(pwd, pwdConfirm);
        // The message separates an empty confirmation from one that does not match the password.
        if (result) U.toast(U.isEmpty(pwdConfirm) ? "请再次输入密码" : "两次输入的密码不一致");
        return result;
    }

    public static boolean isPwdConfirmCheckFail(String pwd, String pwdConfirm) {
        // An empty confirmation fails even when the password is also empty.
        return U.isEmpty(pwdConfirm) || U.notEquals(pwd, pwdConfirm);
    }

    public static boolean isPwdCheckFailWithHint(String pwd) {
        boolean result = isPwdCheckFail(pwd);
        // The toast names the 6 to 18 length range that the check is expected to enforce.
        if (result) U.toast("请输入6-18位密码");
        return result;
    }

    public static boolean isPwdCheckFail(String pwd) {
        return !U.inScope(pwd, 6, 18);
    }

    public static boolean isCodeCheckFailWithHint(String code) {
        boolean result = isCodeCheckFail(code);
        // Empty input and input of the wrong length get different messages.
        if (result) U.toast(U.isEmpty(code) ? "请输入短信验证码" : "请输入6位短信验证码");
        return result;
    }

    public static boolean isCodeCheckFail(String code) {
        // Only the length is checked: "123456" and "12a456" both pass, and "12345" fails.
        return code == null || code.length() != 6;
    }

    public static boolean isPhoneCheckFailWithHint(String phone) {
        boolean result = isPhoneCheckFail(phone);
        if (result) U.toast("请输入正确的手机号");
        return result;
    }

    public static boolean isPhoneCheckFail(String phone) {
        // Only the length is checked: any 11-character string passes, whether or not it is all
        // digits.
        return phone == null || phone.length() != 11;
    }
}
