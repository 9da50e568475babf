/*
 * Checks that MainActivity starts ForegroundService and that the service goes to the foreground
 * with notification id 101. It then sends three calls over the Flutter engine's
 * "life.qdu/app_retain" method channel, through the engine's BinaryMessenger, the same path Dart
 * code would use. One Answer records every reply, so the closing list assertion checks both the
 * kind of each reply and their order.
 */
package com.alnerix.meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.cysatix.meditation.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * Extending AppTest starts the backend server and sets the media info provider before the test
 * runs.
 */
public class FlutterHostTest extends AppTest {

    /** Records how the host answered a call. */
    private static class Answer implements MethodChannel.Result {
        /**
         * Replies in the order they came; one instance is shared by all three calls, so the list
         * reads as their sequence.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void success(Object result) {
            got.add("success");
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            got.add("error");
        }

        @Override
        public void notImplemented() {
            got.add("notImplemented");
        }
    }

    @Test
    public void hostKeepsTheAppAliveAndAnswersItsChannel() {
        MainActivity host = Robolectric.setupActivity(MainActivity.class);
        // Robolectric queues the service start the activity asked for instead of running it, so
        // the test reads it from the application shadow and builds the service by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1; the foreground notification checked
        // next is posted during this call.
        ForegroundService running = Robolectric.buildService(ForegroundService.class, service).create().startCommand(0, 1).get();
        assertEquals(101, shadowOf(running).getLastForegroundNotificationId());

        BinaryMessenger messenger = host.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        Answer answer = new Answer();
        // invokeMethod returning true shows a handler is registered; sendToBackground must queue
        // another ForegroundService start, which the next read of the queue shows.
        assertTrue(messenger.invokeMethod("life.qdu/app_retain", "sendToBackground", null, answer));
        assertEquals(ForegroundService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        messenger.invokeMethod("life.qdu/app_retain", "whitelist", null, answer);
        Intent ask = shadowOf(host).getNextStartedActivity();
        // whitelist must open the system request to ignore battery optimizations, with the app's
        // own package as the intent data.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        assertEquals("package:com.cysatix.meditation", ask.getDataString());
        // An unknown method name is answered with notImplemented, the third entry expected below.
        messenger.invokeMethod("life.qdu/app_retain", "somethingElse", null, answer);
        assertEquals(List.of("success", "success", "notImplemented"), answer.got);
    }
}
