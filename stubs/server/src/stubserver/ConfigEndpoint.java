package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the dealer's server, configuration part: the app configuration (apps.xml,
 * MainData.json), the splash-screen description, and the dealer's images and pages.
 * A data folder's own apps.xml / MainData.json replace the app's bundled ones (for tests).
 */
public class ConfigEndpoint implements Endpoint {

    @Override
    public void register(DealerServer server) {
        server.handle("/api/apps.xml", exchange -> appsXml(server, exchange));
        server.handle("/api/main_data.json", exchange -> mainData(server, exchange));
        server.handle("/api/splash_screen", exchange -> splashScreen(server, exchange));
        server.handle("/api/apps/updated_at.xml", exchange -> updatedAt(server, exchange));
        server.handle("/images/", exchange -> DealerServer.sendFile(exchange, file(server, exchange, "images"), "image/png"));
        server.handle("/pages/", exchange -> server.sendTextFile(exchange, file(server, exchange, "pages"), "text/html"));
    }

    /**
     * GET /api/apps.xml?api_key=&app_type=lite|pro&bundle_id=&testing=&version=
     */
    public static void appsXml(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        String appType = params.get("app_type");
        if (!"pro".equals(appType) && !"lite".equals(appType)
                || !params.containsKey("testing") || !params.containsKey("version")) {
            DealerServer.sendText(exchange, 400, "text/plain", "app_type (lite|pro), testing and version are required");
            return;
        }
        server.sendTextFile(exchange, configFile(server, "apps.xml", "apps.xml"), "application/xml");
    }

    /**
     * GET /api/main_data.json?api_key=&bundle_id=
     */
    public static void mainData(DealerServer server, HttpExchange exchange) throws IOException {
        if (DealerServer.checkApp(exchange, DealerServer.query(exchange))) {
            server.sendTextFile(exchange, configFile(server, "MainData.json", "app.json"), "application/json");
        }
    }

    /**
     * GET /api/splash_screen?api_key=&app_type=&bundle_id=&version=: updated_at, backdrop and the
     * image URL per density (small, mid, high).
     */
    public static void splashScreen(DealerServer server, HttpExchange exchange) throws IOException {
        if (DealerServer.checkApp(exchange, DealerServer.query(exchange))) {
            server.sendTextFile(exchange, server.dataFile("splash_screen.xml"), "application/xml");
        }
    }

    /**
     * GET /api/apps/updated_at.xml?api_key=&bundle_id=: the served apps.xml's own updated_at, the
     * date the dealer last changed the configuration.
     */
    public static void updatedAt(DealerServer server, HttpExchange exchange) throws IOException {
        if (!DealerServer.checkApp(exchange, DealerServer.query(exchange))) {
            return;
        }
        File apps = configFile(server, "apps.xml", "apps.xml");
        Matcher matcher = Pattern.compile("<updated_at>([^<]*)</updated_at>").matcher(new String(Files.readAllBytes(apps.toPath()), StandardCharsets.UTF_8));
        String date = matcher.find() ? matcher.group(1) : "";
        DealerServer.sendText(exchange, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<updated_at>" + date + "</updated_at>\n");
    }

    /**
     * The data folder's own copy of a configuration file, else the app's bundled asset.
     */
    public static File configFile(DealerServer server, String dataName, String assetName) {
        File own = server.dataFile(dataName);
        return own.isFile() ? own : server.assetFile(assetName);
    }

    /**
     * The file a /folder/name request names, in that data folder (no sub-folders).
     */
    public static File file(DealerServer server, HttpExchange exchange, String folder) {
        String path = exchange.getRequestURI().getPath();
        return new File(server.dataFile(folder), new File(path).getName());
    }
}
