/*
 * Tests binding a new phone number to a signed-in account. The submit button takes clicks only
 * when both inputs are complete, and the send-code button turns green and starts a countdown once
 * clicked. A right code ends in a success toast and the new tel written into the stored login
 * record. The code comes from server.sentCode, read once the request has reached the server.
 */
package com.cysatix.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.cysatix.meditation.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.SharedPrefsHelper;

public class BindPhoneActivityTest extends AppTest {

    private BindPhoneActivity open() {
        return Robolectric.setupActivity(BindPhoneActivity.class);
    }

    @Test
    public void codeFromTheServerBindsThePhoneAndStoresIt() throws Exception {
        signIn(newTel());
        BindPhoneActivity bind = open();
        String tel = newTel();
        // newTel gives 11 characters, for example 13800001004, so the first ten leave the number
        // one digit short and submit stays off.
        bind.phoneInput.setText(tel.substring(0, 10));
        assertFalse(bind.submitButton.isClickable());
        bind.phoneInput.setText(tel);
        // A complete number turns the send-code text #09901B.
        assertEquals(Color.parseColor("#09901B"), bind.sendCodeButton.getCurrentTextColor());

        bind.sendCodeButton.performClick();
        assertFalse(bind.sendCodeButton.isClickable());
        // One idle runs the countdown's first tick, which shows the label followed by the seconds
        // left.
        ShadowLooper.idleMainLooper();
        assertTrue(bind.sendCodeButton.getText().toString().matches("获取验证码 \\d+s"));
        waitFor(() -> server.sentCode(tel) != null);

        bind.codeInput.setText(server.sentCode(tel));
        assertTrue(bind.submitButton.isClickable());
        bind.submitButton.performClick();
        waitFor(bind::isFinishing);
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(tel, new JSONObject(SharedPrefsHelper.getString(context(), "UserloginMsg")).getString("tel"));
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndFailureShowsTheRetryToast() throws Exception {
        signIn(newTel());
        BindPhoneActivity bind = open();
        String tel = newTel();
        bind.phoneInput.setText(tel);
        bind.sendCodeButton.performClick();
        waitFor(() -> server.sentCode(tel) != null);
        // Takes whichever of two codes differs from the one actually sent.
        String wrong = server.sentCode(tel).equals("123456") ? "654321" : "123456";
        bind.codeInput.setText(wrong);
        bind.submitButton.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());

        // Clearing the login record makes even the right code fail, which gives the retry toast
        // instead of the server's message.
        SharedPrefsHelper.putString(context(), "UserloginMsg", "");
        bind.codeInput.setText(server.sentCode(tel));
        bind.submitButton.performClick();
        waitFor(() -> "绑定失败，请重新绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
    }
}
