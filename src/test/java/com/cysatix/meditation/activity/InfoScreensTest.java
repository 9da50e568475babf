/*
 * Covers the simpler screens: about, agreement web page, H5 page, the two image viewers, the push
 * switch and name change. Each test opens activities with the extras they read, then checks what
 * they show, the intents or results they return, or the values written through SharedPrefsHelper.
 * Pages and images come from the test server, so the screens that load them are awaited with
 * waitFor.
 */
package com.cysatix.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ApiConfig;
import unnamed.SharedPrefsHelper;

public class InfoScreensTest extends AppTest {

    @Test
    public void aboutShowsVersionOpensAgreementsAndCloses() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The version label is compared literally and must change whenever the shown version does.
        assertEquals("v1.2.5", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.rl_privacy_rule).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The privacy row passes PRIVACY_AGREEMENT under "hl_agreement", the same extra
        // WebActivity reads in the next test.
        assertEquals(ApiConfig.PRIVACY_AGREEMENT, next.getStringExtra("hl_agreement"));

        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void webShowsTheAgreementFromTheServer() {
        Intent intent = new Intent(context(), WebActivity.class).putExtra("hl_agreement", ApiConfig.RULE_AGREEMENT);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        // The web view stays hidden behind the progress bar until the server's text arrives, and
        // then gets HTML holding that text and a colour style.
        waitFor(() -> web.webView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, web.progressBar.getVisibility());
        String html = shadowOf(web.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("平台规则"));
        assertTrue(html.contains("color:#FAFAF6"));
    }

    @Test
    public void h5LoadsTheGivenPageAndShowsItStyled() {
        String url = server.url() + "/h5/about.html";
        Intent intent = new Intent(context(), H5ViewActivity.class).putExtra("HL_H5_URL", url);
        H5ViewActivity h5 = Robolectric.buildActivity(H5ViewActivity.class, intent).setup().get();
        ShadowWebView shadow = shadowOf(h5.webView);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The H5 screen loads the given url directly and never allows mixed content.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, h5.webView.getSettings().getMixedContentMode());

        // Robolectric's web view loads nothing, so onPageFinished is called by hand; the screen
        // then shows the view and loads a url carrying "eyeshield_color_css".
        shadow.getWebViewClient().onPageFinished(h5.webView, url);
        assertEquals(View.VISIBLE, h5.webView.getVisibility());
        assertTrue(shadow.getLastLoadedUrl().contains("eyeshield_color_css"));
    }

    @Test
    public void imageScreensShowTheImageAndClose() {
        String image = server.url() + "/media/cover.png";
        ImgShowActivity show = Robolectric.buildActivity(ImgShowActivity.class,
                new Intent(context(), ImgShowActivity.class).putExtra("image", image)).setup().get();
        BannerShowActivity banner = Robolectric.buildActivity(BannerShowActivity.class,
                new Intent(context(), BannerShowActivity.class).putExtra("image", image)).setup().get();

        // Both screens read the "image" extra and fetch it from the server; a BitmapDrawable shows
        // the picture has been decoded and set.
        waitFor(() -> show.imageView.getDrawable() instanceof BitmapDrawable
                && banner.bannerImage.getDrawable() instanceof BitmapDrawable);

        banner.findViewById(R.id.x1).performClick();
        assertTrue(banner.isFinishing());
        show.findViewById(R.id.top_content_left_ico).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void pushSwitchShowsAndStoresTheSetting() {
        // 1 stands for a checked switch, and each click flips the stored value between 2 and 1.
        SharedPrefsHelper.putInt(context(), "hl_pushSwitch", 1);
        PushActivity push = Robolectric.setupActivity(PushActivity.class);
        CheckBox box = push.findViewById(R.id.sw_push_service);
        assertTrue(box.isChecked());

        box.performClick();
        assertEquals(2, SharedPrefsHelper.getInt(context(), "hl_pushSwitch"));
        box.performClick();
        assertEquals(1, SharedPrefsHelper.getInt(context(), "hl_pushSwitch"));
    }

    @Test
    public void changeNameReturnsTheNewNameAndHidesDoneWhenEmpty() throws Exception {
        String nick = signIn(newTel()).getString("nick_name");
        ActivityController<ChangeNameActivity> controller = Robolectric.buildActivity(ChangeNameActivity.class).setup();
        ChangeNameActivity change = controller.get();
        EditText input = change.findViewById(R.id.textview_new_name);
        // The input starts with the nick name stored at sign-in.
        assertEquals(nick, input.getText().toString());

        // clearButton is hidden while the input is empty; clicking it returns result code 100 with
        // the new name as "nick_name" and closes the screen.
        input.setText("");
        assertEquals(View.GONE, change.clearButton.getVisibility());
        input.setText("静心");
        assertEquals(View.VISIBLE, change.clearButton.getVisibility());

        change.clearButton.performClick();
        assertEquals(100, shadowOf(change).getResultCode());
        assertEquals("静心", shadowOf(change).getResultIntent().getStringExtra("nick_name"));
        assertTrue(change.isFinishing());
    }
}
