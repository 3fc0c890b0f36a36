package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Stand-in for the dealer's server, service scheduling: the service types offered for a vehicle
 * (data/service/service_items.xml, filtered by make and year) and the vehicle drop-off
 * appointments. A new appointment gets the next id and the status "confirming"; a known
 * drop_off_id is updated in place. The garage's appointment banner and the drop-off screen read
 * them back by id. What it keeps lasts while the server runs. (Schedule-service messages go to
 * MailEndpoint's /api/messages.)
 */
public class ServiceScheduleEndpoint implements Endpoint {

    /** The drop-off appointments by id: the fields of their last submit, with "status". */
    public static final Map<String, Map<String, String>> dropOffs = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    public static int nextDropOffId = 5001;

    @Override
    public void register(DealerServer server) {
        dropOffs.clear();
        nextDropOffId = 5001;
        server.handle("/api/service_items.xml", exchange -> serviceItems(server, exchange));
        server.handle("/api/vehicle_drop_offs.xml", ServiceScheduleEndpoint::dropOff);
    }

    /**
     * GET ?api_key=&bundle_id=&year=&make=&model=: the service types for that vehicle, as
     * &lt;service_items&gt;&lt;service_item&gt;&lt;name/&gt;...
     */
    public static void serviceItems(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        String make = params.get("make");
        int year;
        try {
            year = Integer.parseInt(params.get("year"));
        } catch (NumberFormatException e) {
            DealerServer.sendText(exchange, 400, "text/plain", "year, make and model are required");
            return;
        }
        NodeList items;
        try {
            items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(server.dataFile("service/service_items.xml")).getElementsByTagName("service_item");
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
        StringBuilder xml = new StringBuilder("<service_items>");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            String makes = item.getAttribute("makes");
            if (!makes.isEmpty() && !Arrays.asList(makes.split(",")).contains(make)
                    || !item.getAttribute("min_year").isEmpty() && year < Integer.parseInt(item.getAttribute("min_year"))
                    || !item.getAttribute("max_year").isEmpty() && year > Integer.parseInt(item.getAttribute("max_year"))) {
                continue;
            }
            String name = item.getElementsByTagName("name").item(0).getTextContent();
            xml.append("<service_item><name>").append(escape(name)).append("</name></service_item>");
        }
        DealerServer.sendText(exchange, 200, "application/xml", xml.append("</service_items>").toString());
    }

    /**
     * POST, a form with api_key, bundle_id, drop_off_only, customer_vehicle_id, datetime_type,
     * date, time, time_period, service_items (comma-ended list), loaner, customer_notes,
     * coupon_code, drop_off_id ("0" = new) and advisor_id: kept, answered with its
     * vehicle_drop_off_id; refused (success false) without a date type or service items, or with
     * a date before today. GET ?api_key=&bundle_id=&drop_off_id=&history=: that appointment as
     * &lt;vehicle_drop_off&gt;, 404 when unknown.
     */
    public static void dropOff(HttpExchange exchange) throws IOException {
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> params = post ? DealerServer.parseForm(DealerServer.readBody(exchange)) : DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        String id = params.get("drop_off_id");
        if (!post) {
            Map<String, String> dropOff = dropOffs.get(id);
            if (dropOff == null) {
                DealerServer.sendText(exchange, 404, "application/xml", "<errors><error>no drop-off " + escape(id) + "</error></errors>");
            } else {
                DealerServer.sendText(exchange, 200, "application/xml", toXml(dropOff));
            }
            return;
        }
        boolean dropOffOnly = "true".equals(params.get("drop_off_only"));
        if (!dropOffOnly && (MailEndpoint.isBlank(params.get("datetime_type")) || MailEndpoint.isBlank(params.get("service_items")))) {
            DealerServer.sendText(exchange, 200, "application/xml", "<response><success>false</success><error>datetime_type and service_items are required</error></response>");
            return;
        }
        if (!dropOffOnly && isPast(params.get("date"))) {
            DealerServer.sendText(exchange, 200, "application/xml", "<response><success>false</success><error>the date is in the past</error></response>");
            return;
        }
        synchronized (dropOffs) {
            if (!dropOffs.containsKey(id)) {
                id = String.valueOf(nextDropOffId++);
            }
            params.put("status", dropOffOnly ? "pending" : "confirming");
            dropOffs.put(id, params);
        }
        DealerServer.sendText(exchange, 200, "application/xml",
                "<response><success>true</success><vehicle_drop_off_id>" + id + "</vehicle_drop_off_id></response>");
    }

    /** True for a date (MM/dd/yyyy) before today; an empty date (next best) is not. */
    public static boolean isPast(String date) {
        try {
            return date != null && !date.isEmpty() && LocalDate.parse(date, DateTimeFormatter.ofPattern("MM/dd/yyyy")).isBefore(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** The appointment as the app's AppConfig.fetchAppointment reads it. */
    public static String toXml(Map<String, String> dropOff) {
        String type = String.valueOf(dropOff.get("datetime_type"));
        String when = type.equals("next_best") ? "Next Best Date/Time"
                : dropOff.get("date") + " - " + (type.equals("specific_date") ? dropOff.get("time_period") : dropOff.get("time"));
        StringBuilder items = new StringBuilder();
        int count = 0;
        for (String name : String.valueOf(dropOff.get("service_items")).split(",")) {
            if (!name.isEmpty()) {
                items.append("<service_item><name>").append(escape(name)).append("</name><status>pending</status></service_item>");
                count++;
            }
        }
        return "<vehicle_drop_off><status>" + dropOff.get("status") + "</status><closed>false</closed>"
                + "<title>Service Appointment</title><date>" + escape(dropOff.get("date")) + "</date><time>" + escape(dropOff.get("time"))
                + "</time><time_period>" + escape(dropOff.get("time_period")) + "</time_period><datetime>" + escape(when)
                + "</datetime><datetime_type>" + escape(type) + "</datetime_type><description></description><remaining_items>" + count
                + "</remaining_items><loaner>" + escape(dropOff.get("loaner")) + "</loaner><customer_notes>" + escape(dropOff.get("customer_notes"))
                + "</customer_notes><show_status>true</show_status><is_virtual>false</is_virtual><service_items>" + items
                + "</service_items><messages></messages></vehicle_drop_off>";
    }

    public static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
