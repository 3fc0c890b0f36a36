package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the dealer's server, beacon part: the hits the app reports when a device enters the
 * region of the dealer's beacons (MainData's BeaconUUID). Each hit is kept with the beacon's uuid,
 * major and minor and the device's customer (customer_id, "0" without a profile: the request
 * names no other device); hits of other beacons are refused. What it keeps lasts while the server
 * runs.
 */
public class BeaconEndpoint implements Endpoint {

    /** One reported sighting. */
    public static class Hit {
        public final String uuid;
        public final int major;
        public final int minor;
        public final String customerId;

        public Hit(String uuid, int major, int minor, String customerId) {
            this.uuid = uuid;
            this.major = major;
            this.minor = minor;
            this.customerId = customerId;
        }

        @Override
        public String toString() {
            return uuid + " " + major + "/" + minor + " customer " + customerId;
        }
    }

    /** The hits received, in order. */
    public static final List<Hit> hits = Collections.synchronizedList(new ArrayList<Hit>());

    @Override
    public void register(DealerServer server) {
        hits.clear();
        server.handle("/api/beacon_hits", exchange -> hit(server, exchange));
    }

    /**
     * POST /api/beacon_hits?api_key=&bundle_id=&uuid=&major=&minor=&customer_id=: keeps the hit
     * when the uuid is the dealer's and major and minor are 0..65535.
     */
    public static void hit(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!"POST".equals(exchange.getRequestMethod())) {
            DealerServer.sendText(exchange, 405, "text/plain", "POST only");
            return;
        }
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        String uuid = params.get("uuid");
        int major = beaconNumber(params.get("major"));
        int minor = beaconNumber(params.get("minor"));
        if (uuid == null || !uuid.equalsIgnoreCase(dealerUuid(server)) || major < 0 || minor < 0) {
            DealerServer.sendText(exchange, 400, "text/plain", "uuid (the dealer's beacons), major and minor (0..65535) are required");
            return;
        }
        String customerId = params.get("customer_id");
        hits.add(new Hit(uuid, major, minor, customerId == null || customerId.isEmpty() ? "0" : customerId));
        DealerServer.sendText(exchange, 200, "text/plain", "OK");
    }

    /** The BeaconUUID of the MainData the server serves; "" when it has none. */
    public static String dealerUuid(DealerServer server) throws IOException {
        String mainData = new String(Files.readAllBytes(ConfigEndpoint.configFile(server, "MainData.json", "app.json").toPath()),
                StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("\"BeaconUUID\"\\s*:\\s*\"([^\"]*)\"").matcher(mainData);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** A major or minor value, -1 when missing or out of range. */
    public static int beaconNumber(String value) {
        try {
            int number = Integer.parseInt(value);
            return number >= 0 && number <= 0xffff ? number : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
