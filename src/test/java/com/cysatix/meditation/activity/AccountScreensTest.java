/*
 * Drives the settings and account-binding screens against the backend server after signing in with
 * a fresh phone number. Clicks are checked through the activities they start and the broadcasts
 * they send, both read from Robolectric shadows. The server's stored users and cancellation
 * records show what the requests changed. The LOGIN_OUT and FINISH_SETTING broadcast actions are
 * what close the screens here.
 */
package com.cysatix.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;
import com.cysatix.meditation.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.ManualDialog;

public class AccountScreensTest extends AppTest {

    /**
     * Actions of every broadcast sent so far, duplicates included, so the tests only check that
     * actions are present.
     */
    private List<String> sentActions() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).collect(Collectors.toList());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLogoutBroadcasts() throws Exception {
        signIn(newTel());
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        // Rows and the screens they open are paired by index, so both arrays must stay the same
        // length and order.
        int[] rows = {R.id.tv_advice, R.id.tv_account_bind, R.id.tv_information, R.id.tv_push};
        Class<?>[] screens = {AdviceActivity.class, AccountBindActivity.class, PersonDataActivity.class, PushActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }
        setting.findViewById(R.id.tv_logout).performClick();
        assertTrue(sentActions().contains("LOGIN_OUT"));
        assertTrue(setting.isFinishing());

        // A second settings screen shows that the FINISH_SETTING broadcast closes an open one;
        // waitFor lets the looper deliver the broadcast.
        SettingActivity other = Robolectric.setupActivity(SettingActivity.class);
        context().sendBroadcast(new Intent("FINISH_SETTING"));
        waitFor(other::isFinishing);
    }

    @Test
    public void bindStateComesFromTheServerAndWechatAnswerBindsIt() throws Exception {
        String tel = newTel();
        signIn(tel);
        AccountBindActivity bind = Robolectric.setupActivity(AccountBindActivity.class);
        // The status text stays empty until the server's bind-state reply arrives.
        waitFor(() -> bind.telStatusText.getText().length() > 0);
        assertEquals("已绑定", bind.telStatusText.getText().toString());
        // A phone-signed account shows the phone as bound with its row no longer clickable, while
        // the wechat row stays open for binding.
        assertFalse(bind.phoneLayout.isClickable());
        assertEquals("未绑定", bind.wechatStatusText.getText().toString());
        assertTrue(bind.wechatLayout.isClickable());

        bind.wechatLayout.performClick();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "auth-" + tel;
        // The auth response is handed straight to WXEntryActivity.onResp; the server stores the
        // code with a "wx_" prefix, so tel 13800001003 gives "wx_auth-13800001003".
        Robolectric.setupActivity(WXEntryActivity.class).onResp(answer);
        waitFor(() -> server.user(tel).has("wechat"));
        assertEquals("wx_auth-" + tel, server.user(tel).get("wechat").getAsString());

        // onResume is called directly so the screen reads the bind state again.
        bind.onResume();
        waitFor(() -> "已绑定".equals(bind.wechatStatusText.getText().toString()));
        assertFalse(bind.wechatLayout.isClickable());
    }

    @Test
    public void cancellingTheAccountOnTheServerClosesTheAccountScreens() throws Exception {
        String tel = newTel();
        signIn(tel);
        AccountBindActivity bind = Robolectric.setupActivity(AccountBindActivity.class);
        bind.findViewById(R.id.tv_add).performClick();
        // The loading dialog shows while the reasons load and is closed once the ManualDialog
        // appears.
        assertTrue(bind.loadingDialog.isShowing());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ManualDialog);
        assertFalse(bind.loadingDialog.isShowing());

        Dialog manual = ShadowDialog.getLatestDialog();
        LinearLayout reasons = manual.findViewById(R.id.ll_items);
        // Four reason boxes; ticking only the second (index 1) makes it the first and only entry
        // of the "reasons" array.
        assertEquals(4, reasons.getChildCount());
        ((CheckBox) reasons.getChildAt(1)).performClick();
        manual.findViewById(R.id.tv_sure).performClick();
        waitFor(bind::isFinishing);
        // Cancelling removes the user from the server, so user(tel) returns null.
        assertNull(server.user(tel));
        assertEquals("内容不够丰富", server.cancelled.get(server.cancelled.size() - 1)
                .getAsJsonArray("reasons").get(0).getAsString());
        assertTrue(sentActions().containsAll(List.of("FINISH_SETTING", "LOGIN_OUT")));
    }
}
