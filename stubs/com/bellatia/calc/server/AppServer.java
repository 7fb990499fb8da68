/*
 * Stand-in for the app's own server (replaces the remote host behind ServerClient.serverUrl):
 * a plain JDK HTTP server for runs and tests on this machine. It serves
 * GET /currency/download_currency.php?currency_code=XXX from the rates file it ships
 * (stubs/server/rates.properties, units per 1 USD), converted to the base currency asked for.
 * POST /app/api/calc/verifyPromoCode.php refuses every promo code (x-calc-statusCode 30001).
 * GET /app/api/calc/getPurchaseCount.php answers the count of purchases it recorded: none (0).
 * GET /billing/verifyPaidUser.php?device_id=... answers that no device is a paid user.
 * Other endpoints are added as further contexts in the constructor.
 * Start: java -cp <classes> com.bellatia.calc.server.AppServer [port] [rates file]
 */
package com.bellatia.calc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

public class AppServer {
    public static final String DEFAULT_RATES = "stubs/server/rates.properties";
    private final HttpServer server;
    private final Properties rates = new Properties();

    public AppServer(int port, String ratesFile) throws IOException {
        try (InputStream in = new FileInputStream(ratesFile)) {
            rates.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/currency/download_currency.php", this::currency);
        server.createContext("/app/api/calc/verifyPromoCode.php", this::verifyPromoCode);
        server.createContext("/app/api/calc/getPurchaseCount.php", ex -> send(ex, 200, "text/plain", "0"));
        server.createContext("/billing/verifyPaidUser.php", ex -> send(ex, 200, "application/json", "{\"isPaidUser\": false, \"purchaseState\": -1}"));
        server.start();
    }

    /** Base URL to put in the app's server_url setting, e.g. http://127.0.0.1:8080 */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** {"last_build_date": "...", "<code>": units of code per 1 base, ...}; 404 for an unknown base. */
    private void currency(HttpExchange ex) throws IOException {
        String base = query(ex, "currency_code");
        String baseRate = base == null ? null : rates.getProperty(base.toUpperCase());
        if (baseRate == null) {
            send(ex, 404, "text/plain", "unknown currency_code");
            return;
        }
        StringBuilder json = new StringBuilder("{\"last_build_date\": \"")
                .append(rates.getProperty("last_build_date")).append('"');
        for (String code : new TreeSet<>(rates.stringPropertyNames())) {
            if (!code.equals("last_build_date")) {
                double rate = Double.parseDouble(rates.getProperty(code)) / Double.parseDouble(baseRate);
                json.append(", \"").append(code).append("\": ").append(rate);
            }
        }
        send(ex, 200, "application/json", json.append('}').toString());
    }

    /**
     * POST promoCode=...: refuses every code, since an accepted code would grant premium. The
     * verdict is the x-calc-statusCode header (30000 would mean valid); the body is the JSON the
     * app reads ({"campaignName", "promoMsg"}).
     */
    private void verifyPromoCode(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("x-calc-statusCode", "30001");
        send(ex, 200, "application/json", "{\"campaignName\": \"\", \"promoMsg\": \"\"}");
    }

    public static void main(String[] args) throws IOException {
        AppServer s = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DEFAULT_RATES);
        System.out.println("App server at " + s.getUrl());
    }
}
