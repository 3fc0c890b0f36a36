package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the dealer's server, garage part: the VIN decoder and the year/make/model lists
 * (both answered from data/garage/vehicles.xml), the vehicles uploaded for each customer, and
 * vehicle drop-offs (data/garage/drop_offs.xml at start, then the ones the app posts) with their
 * status, their chat (data/garage/drop_off_messages.xml at start, then the customer's messages,
 * declines and card charges). What is posted is kept until the server restarts. (Customers
 * themselves are MailEndpoint's.)
 */
public class GarageEndpoint implements Endpoint {
    /** Customer id -> the vehicles uploaded for that customer (fields as posted plus "id"). */
    public static Map<String, List<Map<String, String>>> customerVehicles;
    /** Drop-off id -> its fields; "service_items" holds "name:status" items joined by ",". */
    public static Map<String, Map<String, String>> dropOffs;
    /** Drop-off id -> its chat rows in order (status rows, messages, payment requests), as fields. */
    public static Map<String, List<Map<String, String>>> dropOffMessages;
    /** Every card charge the app asked for, its query as sent. */
    public static List<Map<String, String>> charges;
    public static int nextId;
    public static int nextDropOffId;
    public static int nextMessageId;

    @Override
    public void register(DealerServer server) {
        customerVehicles = new LinkedHashMap<String, List<Map<String, String>>>();
        dropOffs = new LinkedHashMap<String, Map<String, String>>();
        dropOffMessages = new LinkedHashMap<String, List<Map<String, String>>>();
        charges = new ArrayList<Map<String, String>>();
        nextId = 9000;
        nextDropOffId = 5001;
        nextMessageId = 9500;
        loadDropOffs(server.dataFile("garage/drop_offs.xml"));
        File file = server.dataFile("garage/drop_off_messages.xml");
        for (Element element : file.isFile() ? children(DealerServer.parseXml(file).getDocumentElement(), "message") : new ArrayList<Element>()) {
            Map<String, String> message = new LinkedHashMap<String, String>();
            for (Element field : children(element, null)) {
                message.put(field.getTagName(), field.getTextContent().trim().replace(DealerServer.DATA_BASE_URL, server.baseUrl()));
            }
            chat(message.get("vehicle_drop_off_id")).add(message);
        }
        server.handle("/api/vin_decoder", exchange -> vinDecoder(server, exchange));
        server.handle("/api/ymm_items.xml", exchange -> ymmItems(server, exchange));
        server.handle("/api/customer_vehicles/create_new_customer_vehicle", GarageEndpoint::createCustomerVehicle);
        server.handle("/api/vehicle_drop_offs.xml", GarageEndpoint::vehicleDropOffs);
        server.handle("/api/vehicle_drop_offs/create_new_vehicle_drop_off_message", GarageEndpoint::createDropOffMessage);
        server.handle("/api/vehicle_drop_offs/cancel_vehicle_drop_off", GarageEndpoint::cancelDropOff);
        server.handle("/api/vehicle_drop_offs/update_payment_status", GarageEndpoint::updatePaymentStatus);
        server.handle("/api/payments/charge", GarageEndpoint::chargeCard);
    }

    /**
     * GET /api/vin_decoder?api_key=&bundle_id=&vin=: every style of the models whose VIN pattern
     * the VIN fits, one &lt;vehicle&gt; each; none for an unknown or malformed VIN.
     */
    public static void vinDecoder(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        String vin = params.getOrDefault("vin", "").toUpperCase();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<vehicles>\n");
        for (Element model : models(server)) {
            if (!fits(vin, text(model, "vin_pattern"))) {
                continue;
            }
            for (Element style : children(model, "style")) {
                xml.append("  <vehicle>").append(tag("acode", text(style, "acode"))).append(tag("year", text(model, "year")))
                        .append(tag("make", text(model, "make"))).append(tag("model", text(model, "name")))
                        .append(tag("style", text(style, "description"))).append(tag("trim", text(style, "trim")))
                        .append(tag("model_id", text(model, "model_id"))).append(tag("mfr_codes", text(model, "mfr_codes")))
                        .append("</vehicle>\n");
            }
        }
        DealerServer.sendText(exchange, 200, "application/xml", xml.append("</vehicles>\n").toString());
    }

    /**
     * GET /api/ymm_items.xml?[year=[&make=[&model=[&type=chrome]]]]: the years (newest first), the
     * makes of a year, the models of a year and make, or the styles of that model as
     * &lt;value&gt;trim style&lt;/value&gt; with their &lt;style_id&gt;; each as an &lt;item&gt;.
     */
    public static void ymmItems(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        String year = params.get("year");
        String make = params.get("make");
        String model = params.get("model");
        TreeSet<String> values = new TreeSet<String>();
        StringBuilder styles = new StringBuilder();
        for (Element entry : models(server)) {
            if (year == null) {
                values.add(text(entry, "year"));
            } else if (!year.equals(text(entry, "year"))) {
                continue;
            } else if (make == null) {
                values.add(text(entry, "make"));
            } else if (!make.equalsIgnoreCase(text(entry, "make"))) {
                continue;
            } else if (model == null) {
                values.add(text(entry, "name"));
            } else if (model.equalsIgnoreCase(text(entry, "name"))) {
                for (Element style : children(entry, "style")) {
                    styles.append("  <item>").append(tag("value", text(style, "trim") + " " + text(style, "description")))
                            .append(tag("style_id", text(style, "acode"))).append("</item>\n");
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ymm_items>\n");
        for (String value : year == null ? values.descendingSet() : values) {
            xml.append("  <item>").append(tag("value", value)).append("</item>\n");
        }
        DealerServer.sendText(exchange, 200, "application/xml", xml.append(styles).append("</ymm_items>\n").toString());
    }

    /**
     * POST /api/customer_vehicles/create_new_customer_vehicle (form: api_key, bundle_id,
     * customer_id, vin, acode, year, make, model, odometer_reading, last_service_date,
     * annual_average_mileage[, customer_vehicle_id]): stores the vehicle for that customer, or
     * updates the customer's vehicle of that id; answers its id. Without a customer (id "0") it
     * fails.
     */
    public static synchronized void createCustomerVehicle(HttpExchange exchange) throws IOException {
        Map<String, String> form = DealerServer.parseForm(DealerServer.readBody(exchange));
        if (!DealerServer.checkApp(exchange, form)) {
            return;
        }
        String customerId = form.get("customer_id");
        if (customerId == null || customerId.isEmpty() || customerId.equals("0")) {
            answer(exchange, false, "<error>no customer</error>");
            return;
        }
        List<Map<String, String>> vehicles = customerVehicles.computeIfAbsent(customerId, k -> new ArrayList<Map<String, String>>());
        String id = form.get("customer_vehicle_id");
        vehicles.removeIf(vehicle -> vehicle.get("id").equals(id));
        form.put("id", id != null ? id : String.valueOf(nextId++));
        vehicles.add(form);
        answer(exchange, true, "<customer_vehicle_id>" + form.get("id") + "</customer_vehicle_id>");
    }

    /**
     * GET /api/vehicle_drop_offs.xml?api_key=&bundle_id=&drop_off_id=&history=: that drop-off,
     * else &lt;error&gt;. POST (form: api_key, bundle_id, drop_off_only, customer_vehicle_id, and for
     * an appointment date (MM/dd/yyyy), time, time_period, datetime_type, service_items, loaner,
     * customer_notes, advisor_id, drop_off_id): kept, "pending" when drop-off only, else
     * "confirming"; answers its vehicle_drop_off_id. An appointment without a date type or service
     * items, or dated before today, is refused (success false).
     */
    public static synchronized void vehicleDropOffs(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = DealerServer.parseForm(DealerServer.readBody(exchange));
            if (!DealerServer.checkApp(exchange, form)) {
                return;
            }
            boolean dropOffOnly = "true".equals(form.get("drop_off_only"));
            if (!dropOffOnly && (MailEndpoint.isBlank(form.get("datetime_type")) || MailEndpoint.isBlank(form.get("service_items")))) {
                answer(exchange, false, "<error>datetime_type and service_items are required</error>");
                return;
            }
            if (!dropOffOnly && isPast(form.get("date"))) {
                answer(exchange, false, "<error>the date is in the past</error>");
                return;
            }
            Map<String, String> dropOff = new LinkedHashMap<String, String>(form);
            dropOff.remove("api_key");
            dropOff.remove("bundle_id");
            // A known drop_off_id is updated in place; any other gets the next id.
            String id = dropOffs.containsKey(form.get("drop_off_id")) ? form.get("drop_off_id") : String.valueOf(nextDropOffId++);
            dropOff.put("id", id);
            dropOff.put("status", dropOffOnly ? "pending" : "confirming");
            dropOff.putIfAbsent("title", "Service Appointment");
            dropOff.putIfAbsent("datetime", when(form));
            dropOff.putIfAbsent("remaining_items", String.valueOf(form.getOrDefault("service_items", "").split(",").length));
            dropOff.putIfAbsent("is_virtual", "false");
            dropOff.put("closed", "false");
            dropOff.put("show_status", "true");
            dropOffs.put(id, dropOff);
            answer(exchange, true, "<vehicle_drop_off_id>" + id + "</vehicle_drop_off_id>");
            return;
        }
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        Map<String, String> dropOff = dropOffs.get(params.get("drop_off_id"));
        if (dropOff == null) {
            DealerServer.sendText(exchange, 200, "application/xml", "<error>no such drop-off</error>");
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<vehicle_drop_off>\n");
        for (Map.Entry<String, String> field : dropOff.entrySet()) {
            if (!field.getKey().equals("service_items")) {
                xml.append("  ").append(tag(field.getKey(), field.getValue())).append("\n");
            }
        }
        xml.append("  <service_items>");
        for (String item : dropOff.getOrDefault("service_items", "").split(",")) {
            String[] nameStatus = item.split(":");
            if (!nameStatus[0].trim().isEmpty()) {
                xml.append("<service_item>").append(tag("name", nameStatus[0].trim()))
                        .append(tag("status", nameStatus.length > 1 ? nameStatus[1] : "pending")).append("</service_item>");
            }
        }
        DealerServer.sendText(exchange, 200, "application/xml", xml.append("</service_items>\n").append(messagesXml(dropOff.get("id")))
                .append("</vehicle_drop_off>\n").toString());
    }

    /** True for a date (MM/dd/yyyy) before today; an empty date (next best) is not. */
    public static boolean isPast(String date) {
        try {
            return date != null && !date.isEmpty() && LocalDate.parse(date, DateTimeFormatter.ofPattern("MM/dd/yyyy")).isBefore(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** The appointment's date and time as the banner shows them. */
    public static String when(Map<String, String> form) {
        String type = String.valueOf(form.get("datetime_type"));
        return type.equals("next_best") ? "Next Best Date/Time"
                : form.get("date") + " - " + (type.equals("specific_date") ? form.get("time_period") : form.get("time"));
    }

    /**
     * The dealer changes a drop-off's status (as its staff would on the dealer's side).
     */
    public static synchronized void setDropOffStatus(String id, String status) {
        dropOffs.get(id).put("status", status);
    }

    public static void loadDropOffs(File file) {
        if (!file.isFile()) {
            return;
        }
        for (Element element : children(DealerServer.parseXml(file).getDocumentElement(), "vehicle_drop_off")) {
            Map<String, String> dropOff = new LinkedHashMap<String, String>();
            for (Element field : children(element, null)) {
                if (field.getTagName().equals("service_items")) {
                    List<String> items = new ArrayList<String>();
                    for (Element item : children(field, "service_item")) {
                        items.add(text(item, "name") + ":" + text(item, "status"));
                    }
                    dropOff.put("service_items", String.join(",", items));
                } else {
                    dropOff.put(field.getTagName(), field.getTextContent().trim());
                }
            }
            dropOffs.put(dropOff.get("id"), dropOff);
        }
    }

    // Drop-off chat, cancel, payment requests and the card charge (the vehicle drop-off screen).

    public static List<Map<String, String>> chat(String dropOffId) {
        return dropOffMessages.computeIfAbsent(dropOffId, k -> new ArrayList<Map<String, String>>());
    }

    /** A new row of the drop-off's chat, stamped with the time now (the dealer's staff write too). */
    public static synchronized Map<String, String> addMessage(String dropOffId, String type, String text) {
        Map<String, String> message = new LinkedHashMap<String, String>();
        message.put("vehicle_drop_off_id", dropOffId);
        message.put("id", String.valueOf(nextMessageId++));
        message.put("type", type);
        message.put("text", text);
        message.put("time", new SimpleDateFormat("h:mm a", Locale.US).format(new Date()));
        chat(dropOffId).add(message);
        return message;
    }

    /** The drop-off's chat as &lt;messages&gt;, one &lt;message&gt; with its fields each. */
    public static synchronized String messagesXml(String dropOffId) {
        StringBuilder xml = new StringBuilder("  <messages>\n");
        for (Map<String, String> message : chat(dropOffId)) {
            xml.append("    <message>");
            for (Map.Entry<String, String> field : message.entrySet()) {
                xml.append(tag(field.getKey(), field.getValue()));
            }
            xml.append("</message>\n");
        }
        return xml.append("  </messages>\n").toString();
    }

    /**
     * POST /api/vehicle_drop_offs/create_new_vehicle_drop_off_message?api_key=&bundle_id=&drop_off_id=
     * &message_type=chat&from=user&text=: the customer's message joins the chat of an open drop-off
     * (not closed or cancelled); answers its message_id.
     */
    public static synchronized void createDropOffMessage(HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        Map<String, String> dropOff = dropOffs.get(params.get("drop_off_id"));
        String text = params.getOrDefault("text", "").trim();
        if (dropOff == null || text.isEmpty() || !"chat".equals(params.get("message_type"))
                || dropOff.get("status").matches("closed|cancelled|deleted")) {
            answer(exchange, false, "<error>message not accepted</error>");
            return;
        }
        String type = "user".equals(params.get("from")) ? "msg_out" : "msg_in";
        answer(exchange, true, tag("message_id", addMessage(dropOff.get("id"), type, text).get("id")));
    }

    /**
     * POST /api/vehicle_drop_offs/cancel_vehicle_drop_off (form: api_key, bundle_id, drop_off_id):
     * a drop-off not yet dropped off (confirming or pending) is cancelled.
     */
    public static synchronized void cancelDropOff(HttpExchange exchange) throws IOException {
        Map<String, String> form = DealerServer.parseForm(DealerServer.readBody(exchange));
        if (!DealerServer.checkApp(exchange, form)) {
            return;
        }
        Map<String, String> dropOff = dropOffs.get(form.get("drop_off_id"));
        if (dropOff == null || !dropOff.get("status").matches("confirming|pending")) {
            answer(exchange, false, "<error>cannot be cancelled</error>");
            return;
        }
        dropOff.put("status", "cancelled");
        answer(exchange, true, "");
    }

    /**
     * POST /api/vehicle_drop_offs/update_payment_status?api_key=&bundle_id=&drop_off_id=
     * &payment_status=user_declined: the customer will pay at pick-up; the drop-off's pending
     * payment requests take that status and the chat shows it.
     */
    public static synchronized void updatePaymentStatus(HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        String dropOffId = params.get("drop_off_id");
        boolean changed = false;
        if (dropOffs.containsKey(dropOffId) && "user_declined".equals(params.get("payment_status"))) {
            for (Map<String, String> message : chat(dropOffId)) {
                if ("payment".equals(message.get("type")) && "pending".equals(message.get("payment_status"))) {
                    message.put("payment_status", "user_declined");
                    changed = true;
                }
            }
        }
        if (changed) {
            addMessage(dropOffId, "user_declined_payment", "Customer will pay at pick-up");
        }
        answer(exchange, changed, changed ? "" : "<error>no pending payment</error>");
    }

    /**
     * POST /api/payments/charge?api_key=&bundle_id=&name=&address=&city=&state=&zip=&card_number=
     * &exp_date=&cvv=&gateway=&item_id=: charges the card for a pending payment request (item_id).
     * The card processor declines every charge: the request becomes payment_declined and the answer
     * fails.
     */
    public static synchronized void chargeCard(HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        charges.add(params);
        Map<String, String> request = null;
        for (List<Map<String, String>> messages : dropOffMessages.values()) {
            for (Map<String, String> message : messages) {
                if ("payment".equals(message.get("type")) && message.get("id").equals(params.get("item_id"))) {
                    request = message;
                }
            }
        }
        if (request == null || !"pending".equals(request.get("payment_status"))) {
            answer(exchange, false, "<error>no pending payment</error>");
            return;
        }
        for (String field : new String[] {"name", "zip", "card_number", "exp_date", "cvv"}) {
            if (params.getOrDefault(field, "").isEmpty()) {
                answer(exchange, false, "<error>missing " + field + "</error>");
                return;
            }
        }
        request.put("payment_status", "payment_declined");
        answer(exchange, false, "<error>not approved</error>");
    }

    /**
     * A VIN fits a pattern of the same length whose characters are equal or "*".
     */
    public static boolean fits(String vin, String pattern) {
        if (pattern.isEmpty() || vin.length() != pattern.length()) {
            return false;
        }
        for (int i = 0; i < vin.length(); i++) {
            if (pattern.charAt(i) != '*' && pattern.charAt(i) != vin.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static List<Element> models(DealerServer server) {
        return children(DealerServer.parseXml(server.dataFile("garage/vehicles.xml")).getDocumentElement(), "model");
    }

    /**
     * The child elements of that name (any name for null).
     */
    public static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && (name == null || ((Element) node).getTagName().equals(name))) {
                list.add((Element) node);
            }
        }
        return list;
    }

    public static String text(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
    }

    public static void answer(HttpExchange exchange, boolean success, String detail) throws IOException {
        DealerServer.sendText(exchange, 200, "application/xml", "<response><success>" + success + "</success>" + detail + "</response>");
    }

    public static String tag(String name, String value) {
        return "<" + name + ">" + DealerServer.escapeXml(value) + "</" + name + ">";
    }
}
