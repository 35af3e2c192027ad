/*
 * A single handler routes each request and closes the exchange afterwards; registrations collect
 * in the shared synchronized list.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the promoted-apps and registration server behind AppConfig's URLs. It serves the
 * files of a data folder (a list path without an ending is its .json file, in which "{server}"
 * becomes this server's address) and registers the app_id / device_token pairs POSTed to /token.
 * Usage: PromoServer PORT DATA_FOLDER
 */
public class PromoServer {

    public static final List<String> registered = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("PromoServer on port " + server.getAddress().getPort() + ", data " + args[1]);
    }

    public static HttpServer start(int port, final File dataFolder) throws IOException {
        // Binds to localhost only; port 0 lets the system choose, and main reports the chosen
        // port.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if ("POST".equals(exchange.getRequestMethod()) && "/token".equals(exchange.getRequestURI().getPath())) {
                        register(exchange);
                    } else {
                        serveFile(exchange, dataFolder);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    private static void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String appId = form.get("app_id");
        String deviceToken = form.get("device_token");
        // Both fields must be present and non-empty, and the reply's status mirrors this check.
        boolean ok = appId != null && !appId.isEmpty() && deviceToken != null && !deviceToken.isEmpty();
        if (ok) {
            registered.add(appId + " " + deviceToken);
        }
        send(exchange, 200, "application/json", ("{\"status\":" + ok + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void serveFile(HttpExchange exchange, File dataFolder) throws IOException {
        // Runs of slashes collapse, so //apps becomes /apps.
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        File file = new File(dataFolder, path);
        if (!file.isFile() && !path.contains(".")) {
            file = new File(dataFolder, path + ".json");
        }
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] content = Files.readAllBytes(file.toPath());
        String name = file.getName();
        // Files other than .png and .html are typed as JSON.
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html" : "application/json";
        if (name.endsWith(".json")) {
            String address = "http://" + exchange.getRequestHeaders().getFirst("Host");
            content = new String(content, StandardCharsets.UTF_8).replace("{server}", address).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, type, content);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length);
        OutputStream out = exchange.getResponseBody();
        out.write(content);
        out.close();
    }
}
