/*
 * Covers the welcome screen's consent flow and the sign-in screen. nextScreen() reads the next
 * activity the welcome screen started and gives null when none was started. The welcome tests
 * check the privacy dialog on first start, closing after two refusals, and routing by stored
 * consent and stored session. The sign-in test checks that only the code the server sent is
 * accepted, and that a successful sign-in stores the user with a token that has not expired.
 */
package com.cysatix.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiConfig;
import unnamed.PrivacyDialog;
import unnamed.PrivacyRetainDialog;
import unnamed.SharedPrefsHelper;

public class StartAndSignInTest extends AppTest {

    private static String nextScreen(WelcomeActivity welcome) {
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartAsksConsentThenStartsIdsAndGoesToSignIn() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // The push switch is expected to be stored as 1 before the privacy dialog is answered.
        assertEquals(1, SharedPrefsHelper.getInt(context(), "hl_pushSwitch"));
        PrivacyDialog privacy = (PrivacyDialog) ShadowDialog.getLatestDialog();
        // After accepting, consent is stored as 1, a device id and the official channel are set,
        // and the screen finishes into sign-in.
        privacy.findViewById(R.id.tv_sure).performClick();
        assertEquals(1, SharedPrefsHelper.getInt(context(), "HL_USER_PRIVACY_STATE"));
        assertNotNull(ApiConfig.oaid);
        assertEquals("official", ApiConfig.channel);
        assertEquals(LoginActivity.class.getName(), nextScreen(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refusingTwiceCloses() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Cancelling the privacy dialog opens a retain dialog. Cancelling that too must finish the
        // screen without starting another and leave consent at 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        PrivacyRetainDialog retain = (PrivacyRetainDialog) ShadowDialog.getLatestDialog();
        retain.findViewById(R.id.tv_cancel).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(nextScreen(welcome));
        assertEquals(0, SharedPrefsHelper.getInt(context(), "HL_USER_PRIVACY_STATE"));
    }

    @Test
    public void rememberedConsentGoesOnByTheStoredSession() throws Exception {
        // With consent already stored and a session saved by signIn(), no dialog appears, and
        // after one simulated second the app goes to the main screen.
        SharedPrefsHelper.putInt(context(), "HL_USER_PRIVACY_STATE", 1);
        JSONObject user = signIn(newTel());
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        advance(1000);
        assertEquals(MainActivity.class.getName(), nextScreen(welcome));

        // Setting the stored token's expiry one millisecond in the past must send a newly built
        // welcome screen to sign-in instead.
        user.getJSONObject("token_info").put("token_expire_time", System.currentTimeMillis() - 1);
        SharedPrefsHelper.putString(context(), "UserloginMsg", user.toString());
        WelcomeActivity expired = Robolectric.setupActivity(WelcomeActivity.class);
        advance(1000);
        assertEquals(LoginActivity.class.getName(), nextScreen(expired));
    }

    @Test
    public void signInNeedsTheCodeTheServerSent() throws Exception {
        String tel = newTel();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.phoneInput.setText(tel);
        login.sendCodeButton.performClick();
        waitFor(() -> server.sentCode(tel) != null);
        String code = server.sentCode(tel);
        // Picks whichever of two fixed codes differs from the sent one, so the first attempt is
        // wrong whatever code the server sent.
        login.codeInput.setText(code.equals("111111") ? "222222" : "111111");
        assertTrue(login.submitButton.isClickable());
        login.submitButton.performClick();
        // A wrong code must show the wrong-code toast and keep the sign-in screen open.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        login.codeInput.setText(code);
        login.submitButton.performClick();
        // With the right code the screen finishes and opens the main screen. It also stores the
        // user under UserloginMsg with this number and a token expiry in the future.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        JSONObject stored = new JSONObject(SharedPrefsHelper.getString(context(), "UserloginMsg"));
        assertEquals(tel, stored.getString("tel"));
        assertTrue(stored.getJSONObject("token_info").getLong("token_expire_time") > System.currentTimeMillis());
    }
}
