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
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for the dealer's server, service-package part: each dealer account's packages
 * (data/packages/&lt;accountId&gt;.json: [{id, title, description, price, phoneNumber, minYear, maxYear,
 * makes [], models []}]), each fitting the model years minYear..maxYear and any of its makes with
 * any of its models.
 * <ul>
 * <li>GET /api/packages/&lt;accountId&gt;?minYear=&amp;maxYear=&amp;make=&amp;model=: the packages whose years
 * overlap minYear..maxYear and that list the make and the model.</li>
 * <li>GET /api/packages/&lt;accountId&gt;/filters: the years, makes and models the packages cover,
 * {"&lt;year&gt;": {"&lt;make&gt;": ["&lt;model&gt;", ...]}}.</li>
 * </ul>
 * An unknown account answers 404.
 */
public class PackagesEndpoint implements Endpoint {

    @Override
    public void register(DealerServer server) {
        server.handle("/api/packages/", exchange -> packages(server, exchange));
    }

    public static void packages(DealerServer server, HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/packages/".length()).split("/");
        File file = new File(server.dataFile("packages"), new File(path[0] + ".json").getName());
        if (!file.isFile()) {
            DealerServer.sendText(exchange, 404, "text/plain", "unknown account: " + path[0]);
            return;
        }
        JsonArray all = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        if (path.length > 1 && path[1].equals("filters")) {
            DealerServer.sendText(exchange, 200, "application/json", filters(all).toString());
            return;
        }
        Map<String, String> params = DealerServer.query(exchange);
        int minYear;
        int maxYear;
        try {
            minYear = Integer.parseInt(params.get("minYear"));
            maxYear = Integer.parseInt(params.get("maxYear"));
        } catch (NumberFormatException e) {
            DealerServer.sendText(exchange, 400, "text/plain", "minYear and maxYear are required");
            return;
        }
        JsonArray fitting = new JsonArray();
        for (JsonElement element : all) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("minYear").getAsInt() <= maxYear && entry.get("maxYear").getAsInt() >= minYear
                    && lists(entry, "makes", params.get("make")) && lists(entry, "models", params.get("model"))) {
                fitting.add(entry);
            }
        }
        DealerServer.sendText(exchange, 200, "application/json", fitting.toString());
    }

    static boolean lists(JsonObject entry, String field, String value) {
        for (JsonElement element : entry.getAsJsonArray(field)) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Year, then make, then the models of the packages that fit both. */
    static JsonObject filters(JsonArray all) {
        Map<String, Map<String, TreeSet<String>>> years = new TreeMap<String, Map<String, TreeSet<String>>>();
        for (JsonElement element : all) {
            JsonObject entry = element.getAsJsonObject();
            for (int year = entry.get("minYear").getAsInt(); year <= entry.get("maxYear").getAsInt(); year++) {
                Map<String, TreeSet<String>> makes = years.computeIfAbsent(String.valueOf(year), y -> new TreeMap<String, TreeSet<String>>());
                for (JsonElement make : entry.getAsJsonArray("makes")) {
                    TreeSet<String> models = makes.computeIfAbsent(make.getAsString(), m -> new TreeSet<String>());
                    for (JsonElement model : entry.getAsJsonArray("models")) {
                        models.add(model.getAsString());
                    }
                }
            }
        }
        JsonObject filters = new JsonObject();
        years.forEach((year, makes) -> {
            JsonObject byMake = new JsonObject();
            makes.forEach((make, models) -> {
                JsonArray list = new JsonArray();
                models.forEach(list::add);
                byMake.add(make, list);
            });
            filters.add(year, byMake);
        });
        return filters;
    }
}
