/*
 * Stand-in SDK server: the five requests of the SDK server protocol (user/login, pay/createOrder,
 * pay/queryOrder, pay/queryLost, pay/consume) on the JDK's HTTP server, with users and orders in
 * memory. It takes a channel login that carries a user id and a session. It has no payment of its
 * own, so every order stays unpaid; only tests set one paid.
 * Start: java -cp target/classes com.lt.sdk.stub.StubServer <port>
 */
package com.lt.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int PAID = 3;
    private static final int STATE_OK = 1;
    private static final int STATE_REFUSED = 2;
    private static final Pattern LOGIN_FIELD = Pattern.compile("\"(userId|session)\"\\s*:\\s*\"([^\"]*)\"");

    public static class Order {
        public final String orderID;
        final int userID;
        final String productID;
        public volatile int status = 0;
        public volatile boolean consumed = false;

        Order(String orderID, int userID, String productID) {
            this.orderID = orderID;
            this.userID = userID;
            this.productID = productID;
        }
    }

    /**
     * Channel user id to SDK user id.
     */
    private final Map<String, Integer> userIDs = new HashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /**
     * The path of every request, in the order they came.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new StubServer(Integer.parseInt(args[0]));
        System.out.println("stand-in SDK server on 127.0.0.1:" + args[0]);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String reply;
        try {
            Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = switch (path) {
                case "/user/login" -> login(params.get("extension"));
                case "/pay/createOrder" -> createOrder(Integer.parseInt(params.get("userID")), params.get("productId"), params.get("price"));
                case "/pay/queryOrder" -> queryOrder(params.get("orderID"));
                case "/pay/queryLost" -> queryLost(Integer.parseInt(params.get("userID")));
                case "/pay/consume" -> consume(params.get("orderID"));
                default -> refuse("unknown request " + path);
            };
        } catch (RuntimeException e) {
            reply = refuse("bad request: " + e);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String login(String extension) {
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = LOGIN_FIELD.matcher(extension == null ? "" : extension);
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2));
        }
        String channelUser = fields.get("userId");
        if (isEmpty(channelUser) || isEmpty(fields.get("session"))) {
            return refuse("channel login result has no user id or session");
        }
        int userID = userIDs.computeIfAbsent(channelUser, user -> userIDs.size() + 1);
        return ok("{\"userID\":" + userID + ",\"sdkUserID\":" + quote("sdk-" + userID)
                + ",\"token\":" + quote(UUID.randomUUID().toString()) + "}");
    }

    private String createOrder(int userID, String productId, String price) {
        if (!userIDs.containsValue(userID)) {
            return refuse("unknown user " + userID);
        }
        if (isEmpty(productId)) {
            return refuse("empty product id");
        }
        Order order = new Order("order-" + (orders.size() + 1), userID, productId);
        orders.put(order.orderID, order);
        return ok("{\"orderID\":" + quote(order.orderID) + ",\"extension\":" + quote("userID=" + userID + "&price=" + price)
                + ",\"productID\":" + quote(productId) + "}");
    }

    private String queryOrder(String orderID) {
        Order order = orders.get(orderID == null ? "" : orderID);
        return order == null ? refuse("unknown order " + orderID) : ok(String.valueOf(order.status));
    }

    /**
     * The user's paid orders that are not consumed yet.
     */
    private String queryLost(int userID) {
        if (!userIDs.containsValue(userID)) {
            return refuse("unknown user " + userID);
        }
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (Order order : orders.values()) {
            if (order.userID == userID && order.status == PAID && !order.consumed) {
                list.add("{\"orderId\":" + quote(order.orderID) + ",\"productId\":" + quote(order.productID) + ",\"payResult\":0}");
            }
        }
        return ok(list.toString());
    }

    private String consume(String orderID) {
        Order order = orders.get(orderID == null ? "" : orderID);
        if (order == null) {
            return refuse("unknown order " + orderID);
        }
        order.consumed = true;
        return ok("1");
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String ok(String data) {
        return "{\"state\":" + STATE_OK + ",\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String refuse(String msg) {
        return "{\"state\":" + STATE_REFUSED + ",\"msg\":" + quote(msg) + "}";
    }
}
