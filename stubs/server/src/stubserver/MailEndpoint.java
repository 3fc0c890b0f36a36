package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the dealer's server, mail part: the online check before a message is sent, the
 * messages to the dealer (each kept with its type and fields), the customers the profile creates
 * or updates, and the devices registered for a customer. What it keeps lasts while the server runs.
 */
public class MailEndpoint implements Endpoint {

    /** The messages received, in order: their form fields (message_type among them). */
    public static final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The customers by id: the fields of their last create or update. */
    public static final Map<String, Map<String, String>> customers = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /** The registered devices by token: the fields of their last registration. */
    public static final Map<String, Map<String, String>> devices = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    public static int nextCustomerId;

    @Override
    public void register(DealerServer server) {
        messages.clear();
        customers.clear();
        devices.clear();
        nextCustomerId = 1001;
        server.handle("/is_server_online", exchange -> DealerServer.sendText(exchange, 200, "text/plain", "yes"));
        server.handle("/api/messages", MailEndpoint::message);
        server.handle("/api/customers/create_new_customer", MailEndpoint::customer);
        server.handle("/api/devices", MailEndpoint::device);
    }

    /**
     * POST /api/messages?api_key=&bundle_id=, a form with bundle_identifier, location_id,
     * message_type and the form's own fields: kept, answered with its message_id.
     */
    public static void message(HttpExchange exchange) throws IOException {
        if (!DealerServer.checkApp(exchange, DealerServer.query(exchange))) {
            return;
        }
        Map<String, String> fields = DealerServer.parseForm(DealerServer.readBody(exchange));
        if (!DealerServer.BUNDLE_ID.equals(fields.get("bundle_identifier")) || isBlank(fields.get("message_type"))) {
            DealerServer.sendText(exchange, 400, "text/plain", "bundle_identifier and message_type are required");
            return;
        }
        messages.add(fields);
        DealerServer.sendText(exchange, 200, "application/xml",
                "<response><success>true</success><message_id>" + messages.size() + "</message_id></response>");
    }

    /**
     * POST /api/customers/create_new_customer, a form with api_key, bundle_id, location_id, names,
     * email, phone, rewards_number, zip_code, contact_pref and customer_id: a known customer_id is
     * updated, any other makes a new customer. Answers the customer's id.
     */
    public static void customer(HttpExchange exchange) throws IOException {
        Map<String, String> fields = DealerServer.parseForm(DealerServer.readBody(exchange));
        if (!DealerServer.checkApp(exchange, fields)) {
            return;
        }
        if (isBlank(fields.get("first_name")) || isBlank(fields.get("last_name"))) {
            DealerServer.sendText(exchange, 200, "application/xml", "<response><success>false</success></response>");
            return;
        }
        String id = fields.get("customer_id");
        synchronized (customers) {
            if (!customers.containsKey(id)) {
                id = String.valueOf(nextCustomerId++);
            }
            customers.put(id, fields);
        }
        DealerServer.sendText(exchange, 200, "application/xml",
                "<response><success>true</success><customer_id>" + id + "</customer_id></response>");
    }

    /**
     * POST /api/devices, a form with bundle_identifier, device_token, location_id, platform, gcm
     * and customer_id: the device is kept under its token.
     */
    public static void device(HttpExchange exchange) throws IOException {
        Map<String, String> fields = DealerServer.parseForm(DealerServer.readBody(exchange));
        if (!DealerServer.BUNDLE_ID.equals(fields.get("bundle_identifier")) || isBlank(fields.get("device_token"))) {
            DealerServer.sendText(exchange, 400, "text/plain", "bundle_identifier and device_token are required");
            return;
        }
        devices.put(fields.get("device_token"), fields);
        DealerServer.sendText(exchange, 200, "text/plain", "success");
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
