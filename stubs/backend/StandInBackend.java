/*
 * Stand-in for the app's backend server, which cannot be had here: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) that answers the calls CommonApiManager and CmsApiManager make.
 * Its data lives in memory and is given by whoever starts it; every answer is computed from that data.
 * Errors answer {"message": ...} with an error status.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StandInBackend {
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> articles = new HashMap<>();
    private final Set<String> purchases = new HashSet<>();
    // mall id -> name
    private final Map<String, String> malls = new HashMap<>();
    // pick-up code -> collected
    private final Map<String, Boolean> orders = new HashMap<>();
    private long points;
    private long lastCashierId;
    // null until given: the backend has none
    private JsonObject memberVouchers;
    private JsonObject policyPopup;
    private HttpServer server;

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public synchronized StandInBackend addArticle(String id, int type, String title, int price) {
        JsonObject article = new JsonObject();
        article.addProperty("id", id);
        article.addProperty("type", type);
        article.addProperty("title", title);
        article.addProperty("xIntegral", price);
        articles.put(id, article);
        return this;
    }

    public synchronized StandInBackend addMall(String id, String name) {
        malls.put(id, name);
        return this;
    }

    public synchronized StandInBackend setPoints(long points) {
        this.points = points;
        return this;
    }

    public synchronized long getPoints() {
        return points;
    }

    public synchronized StandInBackend addPendingOrder(String code) {
        orders.put(code, false);
        return this;
    }

    public synchronized boolean isCollected(String code) {
        return Boolean.TRUE.equals(orders.get(code));
    }

    public synchronized StandInBackend setMemberVouchers(int popupType, String popupImage, String... vouchers) {
        memberVouchers = new JsonObject();
        memberVouchers.add("vouchers", named(vouchers));
        memberVouchers.addProperty("popupType", popupType);
        memberVouchers.addProperty("newUserPopupImage", popupImage);
        return this;
    }

    /**
     * The policy popup: type 1 offers products, type 2 vouchers; shown again after intervalTime
     * (timeUnit 2: hours, else minutes).
     */
    public synchronized StandInBackend setPolicyPopup(int type, String image, String objectId, long intervalTime, int timeUnit, String... items) {
        policyPopup = new JsonObject();
        policyPopup.addProperty("type", type);
        policyPopup.add(type == 1 ? "products" : "vouchers", named(items));
        policyPopup.addProperty("image", image);
        policyPopup.addProperty("objectId", objectId);
        JsonObject setting = new JsonObject();
        setting.addProperty("intervalTime", intervalTime);
        setting.addProperty("timeUnit", timeUnit);
        policyPopup.add("settingResult", setting);
        return this;
    }

    private static JsonArray named(String... names) {
        JsonArray array = new JsonArray();
        for (String name : names) {
            JsonObject item = new JsonObject();
            item.addProperty("name", name);
            array.add(item);
        }
        return array;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            answer = route(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), body);
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = new JsonObject();
            answer.addProperty("message", refusal.getMessage());
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private synchronized JsonObject route(String call, JsonObject body) throws Refusal {
        String[] parts = call.split("/");
        if (call.matches("GET /cms/[^/]+")) {
            JsonObject article = article(parts[2]).deepCopy();
            article.addProperty("isPay", article.get("xIntegral").getAsInt() > 0);
            article.addProperty("pay", purchases.contains(parts[2]));
            return article;
        }
        if (call.matches("POST /cms/[^/]+/pay")) {
            int price = article(parts[2]).get("xIntegral").getAsInt();
            if (points < price) {
                throw new Refusal(400, "积分不足");
            }
            points -= price;
            purchases.add(parts[2]);
            JsonObject answer = new JsonObject();
            answer.addProperty("integral", points);
            return answer;
        }
        if (call.equals("POST /community/orders/verify")) {
            String code = body.get("code").getAsString();
            Boolean collected = orders.get(code);
            if (collected == null) {
                throw new Refusal(404, "提货码不存在");
            }
            if (collected) {
                throw new Refusal(409, "提货码已使用");
            }
            orders.put(code, true);
            return body;
        }
        if (call.equals("POST /cashiers")) {
            JsonObject cashier = new JsonObject();
            cashier.addProperty("id", ++lastCashierId);
            cashier.add("billNum", body.get("billNum"));
            cashier.add("payPrice", body.get("payPrice"));
            cashier.add("cashierName", body.get("title"));
            cashier.add("mallId", body.get("mallId"));
            if (body.has("mallId")) {
                cashier.addProperty("mallName", malls.get(body.get("mallId").getAsString()));
            }
            return cashier;
        }
        if (call.equals("GET /vouchers/home")) {
            return memberVouchers;
        }
        if (call.equals("GET /vouchers/policy")) {
            return policyPopup;
        }
        throw new Refusal(404, "没有这个接口：" + call);
    }

    private JsonObject article(String id) throws Refusal {
        JsonObject article = articles.get(id);
        if (article == null) {
            throw new Refusal(404, "文章不存在");
        }
        return article;
    }
}
