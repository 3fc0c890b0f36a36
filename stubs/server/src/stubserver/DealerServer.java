package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the dealer's server: a small HTTP server on localhost that the app reaches through
 * R.string.appcenter (http://localhost:8089). It serves the dealer's content from a data folder
 * (system property "dealer.data", default stubs/server/data) and the app's bundled apps.xml and
 * app.json (property "dealer.assets", default src/main/assets), so the sample dealer exists once.
 * Port: property "dealer.port", default 8089. Each area adds its endpoints as one Endpoint class
 * listed in Endpoints.
 */
public class DealerServer {
    public static final int DEFAULT_PORT = 8089;
    /** The base URL written in the data files; served files carry the running server's base. */
    public static final String DATA_BASE_URL = "http://localhost:8089";
    public static final String API_KEY = "demo-api-key";
    public static final String BUNDLE_ID = "com.valvivex.dealerapp";

    public static DealerServer running;

    public final HttpServer http;
    public final ExecutorService executor;
    public final int port;
    public final File dataDir;
    public final File assetsDir;

    public DealerServer(int port, File dataDir, File assetsDir) throws IOException {
        this.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        this.port = http.getAddress().getPort();
        this.dataDir = dataDir;
        this.assetsDir = assetsDir;
        this.executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        for (Endpoint endpoint : Endpoints.ALL) {
            endpoint.register(this);
        }
    }

    /**
     * Starts the server with the system properties' port and folders, once.
     */
    public static synchronized DealerServer start() throws IOException {
        return start(Integer.getInteger("dealer.port", DEFAULT_PORT),
                new File(System.getProperty("dealer.data", "stubs/server/data")),
                new File(System.getProperty("dealer.assets", "src/main/assets")));
    }

    public static synchronized DealerServer start(int port, File dataDir, File assetsDir) throws IOException {
        stop();
        running = new DealerServer(port, dataDir, assetsDir);
        running.http.start();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        DealerServer server = start();
        System.out.println("Dealer server stand-in on " + server.baseUrl() + ", data " + server.dataDir);
    }

    public String baseUrl() {
        return "http://localhost:" + port;
    }

    /**
     * Adds a handler for a path prefix; a failing handler answers 500.
     */
    public void handle(String path, HttpHandler handler) {
        http.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    public File dataFile(String name) {
        return new File(dataDir, name);
    }

    public File assetFile(String name) {
        return new File(assetsDir, name);
    }

    /**
     * The query parameters, decoded; a repeated name keeps its last value.
     */
    public static Map<String, String> query(HttpExchange exchange) {
        return parseForm(exchange.getRequestURI().getRawQuery());
    }

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * The XML file, parsed; an unreadable one throws IllegalStateException (a handler answers 500).
     */
    public static Document parseXml(File file) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new IllegalStateException("unreadable " + file, e);
        }
    }

    /**
     * The text as it goes into XML content or a quoted attribute; null gives "".
     */
    public static String escapeXml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The text as it goes between the quotes of a JSON string; null gives "".
     */
    public static String escapeJson(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : (text == null ? "" : text).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    public static void sendText(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        send(exchange, status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A text file with the data's base URL replaced by this server's.
     */
    public void sendTextFile(HttpExchange exchange, File file, String contentType) throws IOException {
        if (!file.isFile()) {
            sendText(exchange, 404, "text/plain", "not found: " + file.getName());
            return;
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        sendText(exchange, 200, contentType, text.replace(DATA_BASE_URL, baseUrl()));
    }

    public static void sendFile(HttpExchange exchange, File file, String contentType) throws IOException {
        if (!file.isFile()) {
            sendText(exchange, 404, "text/plain", "not found: " + file.getName());
            return;
        }
        send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
    }

    /**
     * Answers 403 and returns false when the request's api_key or bundle_id is not the app's.
     */
    public static boolean checkApp(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (!API_KEY.equals(params.get("api_key")) || !BUNDLE_ID.equals(params.get("bundle_id"))) {
            sendText(exchange, 403, "text/plain", "unknown app");
            return false;
        }
        return true;
    }
}
