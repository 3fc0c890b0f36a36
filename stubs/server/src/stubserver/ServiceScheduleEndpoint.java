/*
 * Answers the service-items request. A bad or missing year gets 400. On each call it rereads
 * service_items.xml and keeps each item whose makes attribute is empty or lists the make exactly,
 * and whose year lies within whichever of min_year and max_year is set.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the dealer's server, service scheduling: the service types offered for a vehicle
 * (data/service/service_items.xml, filtered by make and year). The drop-off appointments are
 * GarageEndpoint's; schedule-service messages go to MailEndpoint's /api/messages.
 */
public class ServiceScheduleEndpoint implements Endpoint {

    @Override
    public void register(DealerServer server) {
        server.handle("/api/service_items.xml", exchange -> serviceItems(server, exchange));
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
        NodeList items = DealerServer.parseXml(server.dataFile("service/service_items.xml")).getElementsByTagName("service_item");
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
            xml.append("<service_item><name>").append(DealerServer.escapeXml(name)).append("</name></service_item>");
        }
        DealerServer.sendText(exchange, 200, "application/xml", xml.append("</service_items>").toString());
    }
}
