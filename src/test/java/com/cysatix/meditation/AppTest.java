package com.cysatix.meditation;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cysatix.meditation.activity.VipActivity;
import com.cysatix.meditation.service.MediaHelper;
import com.cysatix.meditation.service.MusicService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import billing.WechatPay;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.BackgroundMusicHelper;
import unnamed.BaseQuickAdapter;
import unnamed.SharedPrefsHelper;

/**
 * Base of the app's tests: the backend stand-in runs on loopback and ApiConfig points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;
    /**
     * Counts up for the whole process, so numbers stay unique across test classes that share the
     * server.
     */
    private static int nextTel = 1000;

    @Before
    public void startServer() throws Exception {
        // The server is started once per process and reused. Users created by one test stay on it,
        // which is why tests sign in with newTel.
        if (server == null) {
            server = BackendServer.start(0);
        }
        // Set before every test so each one starts on the plain address.
        System.setProperty("meditation.api", server.url());
        // The host's media: every address plays as a minute of audio, ready after 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    @After
    public void releasePlayers() {
        // Both players come from getInstance. Releasing them after each test keeps one test's
        // playback from running into the next.
        MediaHelper.getInstance(context()).release();
        BackgroundMusicHelper.getInstance(context()).release();
    }

    /** Hands every service start the app asked for to one running MusicService, as Android does. */
    protected ServiceController<MusicService> music;

    /**
     * Drains every recorded start. The first start creates the service, and every start, the first
     * included, is delivered with its own intent.
     */
    protected void deliverServiceStarts() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (music == null) {
                music = Robolectric.buildService(MusicService.class, intent).create();
            }
            music.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Lays a list out big enough to hold the item and taps it. */
    protected static void clickItem(RecyclerView list, int position) {
        // scrollToPosition only records the target. The measure and the fixed 1080 x 4000 layout
        // bind the rows; without them the holder is null and the click throws.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Lays a list out and runs until the load-more that its last row asks for has had its answer.
     * A paged list keeps one load mode for all its requests, so a test lets them end one by one.
     */
    protected static void waitForLoadMoreEnd(RecyclerView list) throws ReflectiveOperationException {
        // The module's state sits in a private field named enabled and is read by reflection.
        // Renaming the field makes getDeclaredField throw NoSuchFieldException.
        BaseQuickAdapter<?, ?>.LoadMoreModule loadMore = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule();
        Field enabled = BaseQuickAdapter.LoadMoreModule.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        waitFor(() -> {
            // Each pass lays the list out again, so the last row binds and can ask for the next
            // page.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            try {
                return !enabled.getBoolean(loadMore);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Moves the clock on, running what falls due, as time passes on a phone. */
    protected static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as replies arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time. Replies come from real threads, so the 5 ms sleep gives
        // them time to post to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" instead of hanging when the condition never holds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the steps while every request fails, as with the network down. */
    protected static void offline(Runnable steps) {
        System.setProperty("meditation.api", server.url() + "/offline");
        // The finally restores the address even when a step throws, so later steps and tests are
        // not left offline.
        try {
            steps.run();
        } finally {
            System.setProperty("meditation.api", server.url());
        }
    }

    /** A phone number no other test has used. */
    protected static String newTel() {
        // The first number is 13800001000, and each call adds one. It stays 11 digits while the
        // counter is below 10000.
        return "1380000" + (nextTel++);
    }

    /** Calls the API and waits for its reply on the main thread; returns the body or "FAILED: msg". */
    protected static String call(java.util.function.Consumer<ApiCallback> request) {
        // Stays null until either callback runs, and that ends the wait.
        AtomicReference<String> reply = new AtomicReference<>();
        request.accept(new ApiCallback() {
            @Override
            public void onReqSuccess(int requestCode, Object response) {
                reply.set(response.toString());
            }

            @Override
            public void onReqFailed(int requestCode, String msg) {
                reply.set("FAILED: " + msg);
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** Signs in with a code from the server, as the login screen does, and stores the user. */
    protected static JSONObject signIn(String tel) throws Exception {
        // The code must be requested first, because sentCode reads the one the server issued for
        // this number.
        call(cb -> ApiClient.sendVerifyCode(context(), tel, "login", cb));
        String body = call(cb -> ApiClient.login(context(), tel, server.sentCode(tel), cb));
        JSONObject user = new JSONObject(body).getJSONObject("data");
        // UserloginMsg is the key the app keeps the signed-in user under.
        SharedPrefsHelper.putString(context(), "UserloginMsg", user.toString());
        return user;
    }

    /** Buys the chosen plan with the billing stand-in answering paid, and waits for the screen to close. */
    protected static void buyPaid(VipActivity vip) {
        // The paid flag is cleared in finally, so a failed purchase does not leave later tests
        // paying.
        WechatPay.setPaidForTest(true);
        try {
            vip.buyButton.performClick();
            waitFor(vip::isFinishing);
        } finally {
            WechatPay.setPaidForTest(false);
        }
    }
}
