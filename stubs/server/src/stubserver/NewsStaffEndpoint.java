package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the dealer's server, news and staff part: the news feeds and the staff directory.
 * <ul>
 * <li>GET /feeds/&lt;id&gt;.rss and /feeds/&lt;id&gt;.atom[?limit=n]: the feed of data/news/feeds.xml
 * as RSS 2.0 or Atom, newest item first.</li>
 * <li>GET /api/staff_directory.json?api_key&amp;bundle_id&amp;content_id[&amp;customer_id]: the
 * location's staff (data/staff/&lt;content_id&gt;.json) grouped by department, each member with
 * "onTeam" for the customer's team.</li>
 * <li>POST / DELETE /api/customers/&lt;customer_id&gt;/staff/&lt;staff_id&gt;?api_key&amp;bundle_id:
 * adds the member to the customer's team or removes it; the next directory download shows it.</li>
 * </ul>
 * Teams live as long as the server runs.
 */
public class NewsStaffEndpoint implements Endpoint {

    @Override
    public void register(DealerServer server) {
        Map<String, Set<String>> teams = new ConcurrentHashMap<String, Set<String>>();
        server.handle("/feeds/", exchange -> feed(server, exchange));
        server.handle("/api/staff_directory.json", exchange -> staffDirectory(server, exchange, teams));
        // The loyalty scans share the path: LoyaltyEndpoint answers them.
        server.handle("/api/customers/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith(LoyaltyEndpoint.SCANS)) {
                LoyaltyEndpoint.scan(server, exchange);
            } else {
                teamMember(server, exchange, teams);
            }
        });
    }

    // ---------------------------------------------------------------- news

    public static void feed(DealerServer server, HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        int dot = name.lastIndexOf('.');
        String format = dot < 0 ? "" : name.substring(dot + 1);
        if (!format.equals("rss") && !format.equals("atom")) {
            DealerServer.sendText(exchange, 404, "text/plain", "feeds are <id>.rss or <id>.atom");
            return;
        }
        Element feed = findFeed(server, name.substring(0, dot));
        if (feed == null) {
            DealerServer.sendText(exchange, 404, "text/plain", "no feed " + name);
            return;
        }
        List<Element> items = new ArrayList<Element>();
        NodeList nodes = feed.getElementsByTagName("item");
        for (int i = 0; i < nodes.getLength(); i++) {
            items.add((Element) nodes.item(i));
        }
        items.sort(Comparator.comparing((Element item) -> Instant.parse(item.getAttribute("published"))).reversed());
        String limit = DealerServer.query(exchange).get("limit");
        if (limit != null && Integer.parseInt(limit) < items.size()) {
            items = items.subList(0, Integer.parseInt(limit));
        }
        String base = server.baseUrl();
        String text = format.equals("rss") ? rss(feed, items) : atom(feed, items);
        DealerServer.sendText(exchange, 200, format.equals("rss") ? "application/rss+xml" : "application/atom+xml",
                text.replace(DealerServer.DATA_BASE_URL, base));
    }

    public static Element findFeed(DealerServer server, String id) throws IOException {
        File file = new File(server.dataFile("news"), "feeds.xml");
        NodeList feeds = DealerServer.parseXml(file).getElementsByTagName("feed");
        for (int i = 0; i < feeds.getLength(); i++) {
            if (((Element) feeds.item(i)).getAttribute("id").equals(id)) {
                return (Element) feeds.item(i);
            }
        }
        return null;
    }

    public static String rss(Element feed, List<Element> items) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n");
        out.append("<title>").append(DealerServer.escapeXml(feed.getAttribute("title"))).append("</title>\n");
        out.append("<link>").append(DealerServer.escapeXml(feed.getAttribute("link"))).append("</link>\n");
        out.append("<description>").append(DealerServer.escapeXml(feed.getAttribute("title"))).append("</description>\n");
        for (Element item : items) {
            out.append("<item>\n<title>").append(DealerServer.escapeXml(item.getAttribute("title"))).append("</title>\n");
            out.append("<link>").append(DealerServer.escapeXml(item.getAttribute("link"))).append("</link>\n");
            out.append("<description>").append(DealerServer.escapeXml(item.getTextContent().trim())).append("</description>\n");
            out.append("<pubDate>").append(date("EEE, dd MMM yyyy HH:mm:ss zzz", item)).append("</pubDate>\n</item>\n");
        }
        return out.append("</channel>\n</rss>\n").toString();
    }

    public static String atom(Element feed, List<Element> items) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\">\n");
        out.append("<title>").append(DealerServer.escapeXml(feed.getAttribute("title"))).append("</title>\n");
        out.append("<link href=\"").append(DealerServer.escapeXml(feed.getAttribute("link"))).append("\"/>\n");
        for (Element item : items) {
            out.append("<entry>\n<title>").append(DealerServer.escapeXml(item.getAttribute("title"))).append("</title>\n");
            out.append("<link rel=\"alternate\" href=\"").append(DealerServer.escapeXml(item.getAttribute("link"))).append("\"/>\n");
            out.append("<published>").append(date("yyyy-MM-dd'T'HH:mm:ssZ", item)).append("</published>\n");
            out.append("<content type=\"html\">").append(DealerServer.escapeXml(item.getTextContent().trim())).append("</content>\n</entry>\n");
        }
        return out.append("</feed>\n").toString();
    }

    public static String date(String pattern, Element item) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(Date.from(Instant.parse(item.getAttribute("published"))));
    }

    // ---------------------------------------------------------------- staff

    public static void staffDirectory(DealerServer server, HttpExchange exchange, Map<String, Set<String>> teams) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        String contentId = params.get("content_id");
        File file = staffFile(server, contentId);
        if (!file.isFile()) {
            DealerServer.sendText(exchange, 404, "text/plain", "no staff directory " + contentId);
            return;
        }
        Set<String> team = teams.getOrDefault(String.valueOf(params.get("customer_id")), new HashSet<String>());
        // Grouped by department, the departments in the order they first appear.
        Map<String, JsonArray> departments = new LinkedHashMap<String, JsonArray>();
        for (JsonElement element : readStaff(file)) {
            JsonObject member = element.getAsJsonObject();
            member.addProperty("onTeam", team.contains(member.get("id").getAsString()));
            departments.computeIfAbsent(member.get("department").getAsString(), key -> new JsonArray()).add(member);
        }
        JsonArray staff = new JsonArray();
        departments.values().forEach(staff::addAll);
        JsonObject answer = new JsonObject();
        answer.add("staff", staff);
        DealerServer.sendText(exchange, 200, "application/json", answer.toString());
    }

    /**
     * /api/customers/&lt;customer_id&gt;/staff/&lt;staff_id&gt;: POST adds, DELETE removes.
     */
    public static void teamMember(DealerServer server, HttpExchange exchange, Map<String, Set<String>> teams) throws IOException {
        if (!DealerServer.checkApp(exchange, DealerServer.query(exchange))) {
            return;
        }
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length != 6 || !parts[4].equals("staff")) {
            DealerServer.sendText(exchange, 404, "text/plain", "unknown path");
            return;
        }
        String customerId = parts[3];
        String staffId = parts[5];
        if (customerId.equals("0") || customerId.equals("null")) {
            DealerServer.sendText(exchange, 400, "text/plain", "no customer");
            return;
        }
        if (!staffExists(server, staffId)) {
            DealerServer.sendText(exchange, 404, "text/plain", "no staff member " + staffId);
            return;
        }
        String method = exchange.getRequestMethod();
        Set<String> team = teams.computeIfAbsent(customerId, key -> ConcurrentHashMap.newKeySet());
        if (method.equals("POST")) {
            team.add(staffId);
        } else if (method.equals("DELETE")) {
            team.remove(staffId);
        } else {
            DealerServer.sendText(exchange, 405, "text/plain", "POST or DELETE");
            return;
        }
        DealerServer.sendText(exchange, 200, "text/plain", "OK");
    }

    public static File staffFile(DealerServer server, String contentId) {
        return new File(server.dataFile("staff"), new File(contentId == null ? "" : contentId).getName() + ".json");
    }

    public static JsonArray readStaff(File file) throws IOException {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("staff");
    }

    public static boolean staffExists(DealerServer server, String staffId) throws IOException {
        File[] files = server.dataFile("staff").listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files == null ? new File[0] : files) {
            for (JsonElement member : readStaff(file)) {
                if (member.getAsJsonObject().get("id").getAsString().equals(staffId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
