package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the dealer's server, push part. It holds the dealer's push messages (read from
 * data/push/messages.xml when the server starts): location messages carry target ids (a location's
 * primary_id or secondary_id); a message with a customer_id or device_token belongs to that
 * customer or device, with its read mark. It serves the location feed (pushmsgs.xml), a user's
 * messages (UserMessages.json), the message count and the messages' video thumbnails. A device's
 * own messages include those of the customer it was registered with (MailEndpoint keeps the
 * registrations).
 */
public class PushEndpoint implements Endpoint {

    /** The held messages: each one's element names and texts, target ids under "target_ids". */
    public final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();

    @Override
    public void register(DealerServer server) {
        messages.clear();
        load(server.dataFile("push/messages.xml"));
        server.handle("/api/push_messages.xml", exchange -> feed(server, exchange));
        server.handle("/api/push_messages/count.json", exchange -> count(exchange));
        server.handle("/api/user_messages.json", exchange -> userMessages(server, exchange));
        // The video host's thumbnails (http://img.youtube.com/vi/<id>/0.jpg, when a test routes
        // that host here): data/push/thumbnails/<id>.png.
        server.handle("/vi/", exchange -> DealerServer.sendFile(exchange,
                new File(server.dataFile("push/thumbnails"), new File(exchange.getRequestURI().getPath()).getParentFile().getName() + ".png"), "image/png"));
    }

    public void load(File file) {
        if (!file.isFile()) {
            return;
        }
        NodeList nodes = DealerServer.parseXml(file).getElementsByTagName("push_message");
        for (int i = 0; i < nodes.getLength(); i++) {
            Map<String, Object> message = new LinkedHashMap<String, Object>();
            List<String> targets = new ArrayList<String>();
            for (Node child = nodes.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element && child.getNodeName().equals("target_ids")) {
                    NodeList ids = ((Element) child).getElementsByTagName("target_id");
                    for (int j = 0; j < ids.getLength(); j++) {
                        targets.add(ids.item(j).getTextContent().trim());
                    }
                } else if (child instanceof Element) {
                    message.put(child.getNodeName(), child.getTextContent().trim());
                }
            }
            message.put("target_ids", targets);
            messages.add(message);
        }
    }

    /**
     * GET /api/push_messages.xml?api_key=&bundle_id=&version=[&customer_id=]: the location
     * messages that have not expired (expiration_date plus timer_days before today).
     */
    public void feed(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<push_messages>\n");
        for (Map<String, Object> message : locationMessages()) {
            xml.append("  <push_message>\n");
            for (Map.Entry<String, Object> field : message.entrySet()) {
                if (field.getValue() instanceof String) {
                    xml.append("    <").append(field.getKey()).append('>').append(DealerServer.escapeXml((String) field.getValue())).append("</").append(field.getKey()).append(">\n");
                }
            }
            xml.append("    <target_ids>");
            for (Object id : (List<?>) message.get("target_ids")) {
                xml.append("<target_id>").append(DealerServer.escapeXml((String) id)).append("</target_id>");
            }
            xml.append("</target_ids>\n  </push_message>\n");
        }
        DealerServer.sendText(exchange, 200, "application/xml", xml.append("</push_messages>\n").toString().replace(DealerServer.DATA_BASE_URL, server.baseUrl()));
    }

    /**
     * GET /api/user_messages.json?api_key=&bundle_id=&(customer_id=|device_token=): the customer's
     * messages, or the device's own plus those of the customer it was registered with, newest first, as
     * {"messages":[{messageId, title, ..., read, targetIds}]}. A POST with read_message_id= first
     * marks that one of them read.
     */
    public void userMessages(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        if (!params.containsKey("customer_id") && !params.containsKey("device_token")) {
            DealerServer.sendText(exchange, 400, "text/plain", "customer_id or device_token is required");
            return;
        }
        List<Map<String, Object>> own = userMessages(params.get("customer_id"), params.get("device_token"));
        for (Map<String, Object> message : own) {
            if ("POST".equals(exchange.getRequestMethod()) && message.get("id").equals(params.get("read_message_id"))) {
                message.put("read", "true");
            }
        }
        StringBuilder json = new StringBuilder("{\"messages\": [");
        for (Map<String, Object> message : own) {
            json.append(json.charAt(json.length() - 1) == '[' ? "\n" : ",\n").append("  {");
            for (Map.Entry<String, Object> field : message.entrySet()) {
                String key = field.getKey();
                if (key.equals("read") || key.equals("target_ids") || key.equals("customer_id") || key.equals("device_token")) {
                    continue;
                }
                json.append('"').append(key.equals("id") ? "messageId" : camelCase(key)).append("\": \"").append(DealerServer.escapeJson((String) field.getValue())).append("\", ");
            }
            json.append("\"read\": ").append("true".equals(message.get("read"))).append(", \"targetIds\": [");
            List<?> targets = (List<?>) message.get("target_ids");
            for (int i = 0; i < targets.size(); i++) {
                json.append(i > 0 ? ", " : "").append('"').append(DealerServer.escapeJson((String) targets.get(i))).append('"');
            }
            json.append("]}");
        }
        DealerServer.sendText(exchange, 200, "application/json", json.append("\n]}\n").toString().replace(DealerServer.DATA_BASE_URL, server.baseUrl()));
    }

    /**
     * GET /api/push_messages/count.json?api_key=&bundle_id=&customer_id=&device_token=:
     * {"count": n}, the location messages plus the customer's or device's own messages.
     */
    public void count(HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (DealerServer.checkApp(exchange, params)) {
            int count = locationMessages().size() + userMessages(params.get("customer_id"), params.get("device_token")).size();
            DealerServer.sendText(exchange, 200, "application/json", "{\"count\": " + count + "}");
        }
    }

    public List<Map<String, Object>> locationMessages() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> message : messages) {
            if (!message.containsKey("customer_id") && !message.containsKey("device_token") && !expired(message)) {
                list.add(message);
            }
        }
        return list;
    }

    public List<Map<String, Object>> userMessages(String customerId, String deviceToken) {
        Map<String, String> device = deviceToken == null ? null : MailEndpoint.devices.get(deviceToken);
        String deviceCustomer = device == null ? null : device.get("customer_id");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> message : messages) {
            Object customer = message.get("customer_id");
            Object token = message.get("device_token");
            boolean customers = customer != null && (customer.equals(customerId) || customer.equals(deviceCustomer));
            if ((customers || token != null && token.equals(deviceToken)) && !expired(message)) {
                list.add(message);
            }
        }
        // Newest first, as the app shows them.
        list.sort((a, b) -> String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date"))));
        return list;
    }

    public static boolean expired(Map<String, Object> message) {
        String date = (String) message.get("expiration_date");
        if (date == null || date.isEmpty()) {
            return false;
        }
        String days = (String) message.get("timer_days");
        LocalDate end = LocalDate.parse(date).plusDays(days == null || days.isEmpty() ? 0 : Integer.parseInt(days));
        return end.isBefore(LocalDate.now());
    }

    public static String camelCase(String name) {
        StringBuilder out = new StringBuilder();
        for (String part : name.split("_")) {
            out.append(out.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return out.toString();
    }
}
