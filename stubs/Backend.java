/*
 * Stand-in for the app's backend, which this machine doesn't have: it serves the three form posts
 * that com.garbeno.api.ApiInterface names, on this machine only, with the JDK alone, and keeps what
 * it is sent in memory. Run: java stubs/Backend.java 8080
 *   POST /user-registration   name, email, password, mobile_number: keeps the user
 *   POST /user-authentication email, password: whether they match a registered user
 *   POST /user-logs           user_id, message, received_date: keeps the log entry
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Backend {
    static final Map<String, Map<String, String>> usersByEmail = new LinkedHashMap<>();
    static final List<Map<String, String>> logs = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/user-registration", post(form -> {
            if (usersByEmail.containsKey(form.get("email")))
                return "{\"status\":\"error\",\"message\":\"email already registered\"}";
            form.put("user_id", String.valueOf(usersByEmail.size() + 1));
            usersByEmail.put(form.get("email"), form);
            return "{\"status\":\"registered\",\"user_id\":" + form.get("user_id") + "}";
        }));
        server.createContext("/user-authentication", post(form -> {
            Map<String, String> user = usersByEmail.get(form.get("email"));
            if (user == null || !user.get("password").equals(form.get("password")))
                return "{\"authenticated\":false}";
            return "{\"authenticated\":true,\"user_id\":" + user.get("user_id") + "}";
        }));
        server.createContext("/user-logs", post(form -> {
            logs.add(form);
            return "{\"status\":\"logged\",\"log_id\":" + logs.size() + "}";
        }));
        server.start();
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Reads a form-encoded POST and answers with the JSON that the handler returns. */
    static HttpHandler post(Function<Map<String, String>, String> handler) {
        return exchange -> {
            byte[] answer = "{\"status\":\"error\",\"message\":\"POST only\"}".getBytes(StandardCharsets.UTF_8);
            int code = 405;
            if (exchange.getRequestMethod().equals("POST")) {
                answer = handler.apply(form(exchange)).getBytes(StandardCharsets.UTF_8);
                code = 200;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        };
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }
}
