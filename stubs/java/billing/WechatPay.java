/*
 * Stand-in for WeChat Pay (a payment service, not rebuilt): there is no WeChat here to pay in,
 * so every order answers unpaid. Only a test may say that the next orders are paid; then this
 * stand-in also tells the backend, as WeChat Pay's server does, before answering.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import com.cysatix.meditation.bean.OrderMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WechatPay {

    public interface Callback {
        void onResult(boolean paid);
    }

    private static boolean paidForTest;

    /** For tests only: whether the orders that follow are paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Asks for the order to be paid; the answer arrives on the main thread. */
    public static void pay(OrderMsg order, String notifyUrl, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        boolean paid = paidForTest;
        new Thread(() -> {
            boolean done = paid && notify(order, notifyUrl);
            main.post(() -> callback.onResult(done));
        }).start();
    }

    private static boolean notify(OrderMsg order, String notifyUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            String body = new JSONObject().put("order_code", order.getOrder_code())
                    .put("prepay_id", order.getPrePayId()).toString();
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode() == 200;
        } catch (IOException | JSONException e) {
            return false;
        }
    }
}
