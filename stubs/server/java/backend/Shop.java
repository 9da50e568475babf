/*
 * Part of the backend stand-in: membership. An order is paid only when the payment service
 * says so (its notify call); only a paid order makes its buyer a member.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Shop {

    private final BackendServer server;
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    Shop(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET /api/vip/plans", r -> server.seed.get("vip_plans"));
        server.route("POST /api/vip/order", this::order);
        server.route("POST /api/pay/notify", this::notifyPaid);
        server.route("POST /api/vip/confirm", this::confirm);
    }

    private JsonObject plan(int id) {
        for (JsonElement p : server.seed.getAsJsonArray("vip_plans")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) {
                return p.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(404, "没有这个套餐");
    }

    private JsonElement order(BackendServer.Request r) {
        JsonObject user = r.requireUser();
        JsonObject plan = plan(r.intParam("plan_id", 0));
        String code = "VIP" + System.currentTimeMillis() + server.random.nextInt(1000);
        JsonObject order = new JsonObject();
        order.addProperty("order_code", code);
        // The prepay id is made up locally from a random UUID; in WeChat Pay it is issued by the
        // payment service when the order is placed there.
        order.addProperty("prePayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
        order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        order.addProperty("nonceStr", UUID.randomUUID().toString().substring(0, 16));
        order.addProperty("signType", "RSA");
        // The paySign here is the hex of a Java hashCode of the order code and price, which a
        // payment client cannot check, whereas WeChat Pay, with signType RSA, expects an RSA
        // signature over the payment fields.
        order.addProperty("paySign", Integer.toHexString((code + plan.get("price").getAsString()).hashCode()));
        order.addProperty("Package", "Sign=WXPay");
        JsonObject state = order.deepCopy();
        state.addProperty("user_id", BackendServer.id(user));
        state.addProperty("days", plan.get("days").getAsInt());
        state.addProperty("paid", false);
        orders.put(code, state);
        return order;
    }

    /** The payment service's call: the order with this code and prepay id is paid. */
    private JsonElement notifyPaid(BackendServer.Request r) {
        JsonObject order = orders.get(String.valueOf(r.param("order_code")));
        if (order == null || !order.get("prePayId").getAsString().equals(r.param("prepay_id"))) {
            throw new BackendServer.ApiError(404, "订单不存在");
        }
        order.addProperty("paid", true);
        return com.google.gson.JsonNull.INSTANCE;
    }

    private synchronized JsonElement confirm(BackendServer.Request r) {
        JsonObject user = r.requireUser();
        JsonObject order = orders.get(String.valueOf(r.param("order_code")));
        if (order == null || order.get("user_id").getAsInt() != BackendServer.id(user)) {
            throw new BackendServer.ApiError(404, "订单不存在");
        }
        if (!order.get("paid").getAsBoolean()) {
            throw new BackendServer.ApiError(402, "订单未支付");
        }
        if (!order.has("applied")) {
            order.addProperty("applied", true);
            String current = user.get("vip_expire_date").getAsString();
            LocalDate from = current.isEmpty() || LocalDate.parse(current).isBefore(LocalDate.now())
                    ? LocalDate.now() : LocalDate.parse(current);
            user.addProperty("level", 1);
            user.addProperty("vip_expire_date", from.plusDays(order.get("days").getAsInt()).toString());
        }
        return user;
    }
}
