/*
 * Stand-in for the game's promo server that GatzillaApi talks to
 * (https://secrets.example/gatzilla/api/1.0.0/), which can't be had here. A small HTTPS server that
 * keeps everything in memory: register gives each call a new player id from 1 up; buy gives a known
 * player a new random code, keeps it and returns it (one code a call); load returns that player's
 * codes in the order bought. An unknown player gets 404.
 *
 * It presents the key store made with the certificate in src/main/res/raw/algo.pem. Run it as its
 * own process from the project's root, with "127.0.0.1 secrets.example" in /etc/hosts:
 *     java stubs/promo-server/PromoServer.java [port, 443 by default]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PromoServer {
    private static final String BASE = "/gatzilla/api/1.0.0/";
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Map<Integer, List<String>> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        char[] password = "promoserver".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/promo-server/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(BASE, PromoServer::handle);
        server.start();
        System.out.println("promo server listening on port " + port);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(BASE.length());
        List<String> owned = codes.get(userId(exchange.getRequestURI().getRawQuery()));
        int status = 200;
        String body;
        if (call.equals("POST register")) {
            int id = codes.size() + 1;
            codes.put(id, new ArrayList<>());
            body = "{\"id\":" + id + "}";
        } else if (owned != null && call.equals("POST buy")) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                code.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
            }
            owned.add(code.toString());
            body = "{\"value\":\"" + code + "\"}";
        } else if (owned != null && call.equals("GET load")) {
            List<String> items = new ArrayList<>();
            for (String code : owned) {
                items.add("{\"value\":\"" + code + "\"}");
            }
            body = "[" + String.join(",", items) + "]";
        } else {
            status = 404;
            body = "{\"error\":\"unknown call or player\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The userId query parameter, or null where there is none. */
    private static Integer userId(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("userId=")) {
                    try {
                        return Integer.valueOf(pair.substring(7));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
