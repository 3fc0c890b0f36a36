package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the dealer's server, loyalty-rewards part: each location's rewards and tasks
 * (data/loyalty/&lt;locationId&gt;.json, each with its points and the QR code shown at the dealer),
 * and each customer's entries per location (starting with data/loyalty/ledgers.json).
 * <ul>
 * <li>GET /api/locations/&lt;id&gt;/loyalty-rewards and /loyalty-rewards-tasks: {"Entries": [{Id, Title,
 * Description, Points, ImageUrl}]}.</li>
 * <li>GET /api/locations/&lt;id&gt;/loyalty-rewards-balance?customerId=: {"Balance": "&lt;sum of the
 * points&gt;", "Entries": [{Id, LocationId, CustomerId, Title, Description, Points, CreatedAt}]},
 * newest first.</li>
 * <li>POST /api/customers/&lt;id&gt;/loyalty-rewards-and-tasks-scans {"RewardOrTaskId", "QrCodeValue"}
 * (routed here by NewsStaffEndpoint, which owns /api/customers/): the code of a task adds its
 * points, the code of a reward takes its points off when the balance holds them; otherwise 400
 * {"message"}.</li>
 * </ul>
 * The entries made live as long as the server runs.
 */
public class LoyaltyEndpoint implements Endpoint {

    public static final String SCANS = "/loyalty-rewards-and-tasks-scans";

    /** The entries by customer id and location id ("502@101"), oldest first. */
    public static final Map<String, List<JsonObject>> ledgers = new LinkedHashMap<String, List<JsonObject>>();
    public static int nextEntryId = 1;

    @Override
    public void register(DealerServer server) {
        synchronized (ledgers) {
            ledgers.clear();
            nextEntryId = 1;
        }
        server.handle("/api/locations/", exchange -> location(server, exchange));
    }

    public static void location(DealerServer server, HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        JsonObject program = parts.length == 5 ? program(server, parts[3]) : null;
        if (program == null) {
            DealerServer.sendText(exchange, 404, "text/plain", "unknown path");
            return;
        }
        JsonObject answer = new JsonObject();
        if (parts[4].equals("loyalty-rewards") || parts[4].equals("loyalty-rewards-tasks")) {
            JsonArray items = new JsonArray();
            for (JsonElement item : program.getAsJsonArray(parts[4].endsWith("tasks") ? "tasks" : "rewards")) {
                JsonObject shown = item.getAsJsonObject().deepCopy();
                shown.remove("QrCode");
                items.add(shown);
            }
            answer.add("Entries", items);
        } else if (parts[4].equals("loyalty-rewards-balance")) {
            String customerId = String.valueOf(DealerServer.query(exchange).get("customerId"));
            JsonArray entries = new JsonArray();
            synchronized (ledgers) {
                List<JsonObject> ledger = ledger(server, customerId, parts[3]);
                answer.addProperty("Balance", String.valueOf(balance(ledger)));
                for (int i = ledger.size() - 1; i >= 0; i--) {
                    entries.add(ledger.get(i));
                }
            }
            answer.add("Entries", entries);
        } else {
            DealerServer.sendText(exchange, 404, "text/plain", "unknown path");
            return;
        }
        DealerServer.sendText(exchange, 200, "application/json", answer.toString().replace(DealerServer.DATA_BASE_URL, server.baseUrl()));
    }

    /**
     * POST /api/customers/&lt;customerId&gt;/loyalty-rewards-and-tasks-scans.
     */
    public static void scan(DealerServer server, HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String customerId = parts.length == 5 ? parts[3] : "";
        if (!exchange.getRequestMethod().equals("POST")) {
            DealerServer.sendText(exchange, 405, "text/plain", "POST");
            return;
        }
        if (customerId.isEmpty() || customerId.equals("0") || customerId.equals("null")) {
            error(exchange, "No customer.");
            return;
        }
        String id;
        String code;
        try {
            JsonObject scan = JsonParser.parseString(DealerServer.readBody(exchange)).getAsJsonObject();
            id = scan.get("RewardOrTaskId").getAsString();
            code = scan.get("QrCodeValue").getAsString();
        } catch (RuntimeException e) {
            error(exchange, "The scan is not valid.");
            return;
        }
        File[] files = server.dataFile("loyalty").listFiles((dir, name) -> name.matches("\\d+\\.json"));
        for (File file : files == null ? new File[0] : files) {
            String locationId = file.getName().replace(".json", "");
            JsonObject program = program(server, locationId);
            for (String kind : new String[] {"rewards", "tasks"}) {
                for (JsonElement element : program.getAsJsonArray(kind)) {
                    JsonObject item = element.getAsJsonObject();
                    if (item.get("Id").getAsString().equals(id) && item.get("QrCode").getAsString().equals(code)) {
                        int points = item.get("Points").getAsInt();
                        synchronized (ledgers) {
                            List<JsonObject> ledger = ledger(server, customerId, locationId);
                            if (kind.equals("rewards") && balance(ledger) < points) {
                                error(exchange, "You do not have enough points for this reward.");
                                return;
                            }
                            JsonObject entry = entry(customerId, locationId, item.get("Title").getAsString(),
                                    item.get("Description").getAsString(), kind.equals("rewards") ? -points : points,
                                    LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
                            ledger.add(entry);
                            DealerServer.sendText(exchange, 200, "application/json", entry.toString());
                        }
                        return;
                    }
                }
            }
        }
        error(exchange, "This QR code is not valid for this reward or task.");
    }

    public static void error(HttpExchange exchange, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        DealerServer.sendText(exchange, 400, "application/json", answer.toString());
    }

    /**
     * The location's rewards and tasks, null for an unknown location.
     */
    public static JsonObject program(DealerServer server, String locationId) throws IOException {
        File file = new File(server.dataFile("loyalty"), new File(locationId).getName() + ".json");
        if (!locationId.matches("\\d+") || !file.isFile()) {
            return null;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The customer's entries at the location; the first use reads them from ledgers.json. Callers
     * hold the ledgers lock.
     */
    public static List<JsonObject> ledger(DealerServer server, String customerId, String locationId) throws IOException {
        String key = customerId + "@" + locationId;
        List<JsonObject> ledger = ledgers.get(key);
        if (ledger == null) {
            ledger = new ArrayList<JsonObject>();
            File file = server.dataFile("loyalty/ledgers.json");
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (JsonElement element : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("entries")) {
                JsonObject seed = element.getAsJsonObject();
                if (seed.get("CustomerId").getAsString().equals(customerId) && seed.get("LocationId").getAsString().equals(locationId)) {
                    ledger.add(entry(customerId, locationId, seed.get("Title").getAsString(), seed.get("Description").getAsString(),
                            seed.get("Points").getAsInt(), seed.get("CreatedAt").getAsString()));
                }
            }
            ledgers.put(key, ledger);
        }
        return ledger;
    }

    public static JsonObject entry(String customerId, String locationId, String title, String description, int points, String createdAt) {
        JsonObject entry = new JsonObject();
        entry.addProperty("Id", nextEntryId++);
        entry.addProperty("LocationId", locationId);
        entry.addProperty("CustomerId", customerId);
        entry.addProperty("Title", title);
        entry.addProperty("Description", description);
        entry.addProperty("Points", String.valueOf(points));
        entry.addProperty("CreatedAt", createdAt);
        return entry;
    }

    public static int balance(List<JsonObject> ledger) {
        int balance = 0;
        for (JsonObject entry : ledger) {
            balance += entry.get("Points").getAsInt();
        }
        return balance;
    }
}
