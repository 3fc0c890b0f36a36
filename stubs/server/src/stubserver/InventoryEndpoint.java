package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the dealer's server, inventory part (data in data/inventory): the search options of
 * each search step, the match count and the paged inventory list, all worked out from
 * vehicles.xml with every filter the app sends; the vehicle photos and the detail buttons' order
 * file (button_order.plist); and the quote service the app reaches through its
 * offerlogix_base_url, which computes loan and lease payments from the price, the down payment
 * and each offer's term of the program named in quote_programs.xml.
 */
public class InventoryEndpoint implements Endpoint {
    public static final int PAGE_SIZE = 20;
    /** The filters, each a comma list of values (any one matches; an empty value filters nothing). */
    public static final List<String> FILTERS = Arrays.asList("inventory_id", "new_used", "year", "make",
            "model", "body", "trim", "vin", "stock_number", "max_price", "q");
    /** The fields a free-text query searches. */
    public static final String[] TEXT_FIELDS = { "year", "make", "model", "trim", "body_style",
            "exterior_color", "interior_color", "stock_number", "vin", "description", "options" };
    public static final List<String> SORT_FIELDS = Arrays.asList("year", "make", "model", "mileage", "price");
    public static final List<String> QUOTE_PARAMS = Arrays.asList("Source", "VIN", "DownPayment", "Purchase",
            "Odometer", "sxml", "answerfrom");

    @Override
    public void register(DealerServer server) {
        server.handle("/api/inventory_search_options.xml", exchange -> options(server, exchange));
        server.handle("/api/inventory_items", exchange -> items(server, exchange));
        server.handle("/inventory/", exchange -> file(server, exchange));
        server.handle("/offerlogix/quote/vindecoderaj.php", exchange -> quote(server, exchange));
    }

    /**
     * GET /api/inventory_search_options.xml?api_key=&bundle_id=&<filters>: the values each search
     * step can take among the vehicles the other filters leave, and their price range.
     */
    public static void options(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params) || !knownParams(exchange, params)) {
            return;
        }
        List<Map<String, String>> found = filter(vehicles(server), params);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<search_options>\n");
        fields(xml, "new_used_fields", found, "condition", false);
        fields(xml, "year_fields", found, "year", true);
        fields(xml, "make_fields", found, "make", false);
        fields(xml, "model_fields", found, "model", false);
        fields(xml, "body_fields", found, "body_style", false);
        double low = 0;
        double high = 0;
        for (int i = 0; i < found.size(); i++) {
            double price = number(found.get(i).get("sale_price"));
            low = i == 0 ? price : Math.min(low, price);
            high = i == 0 ? price : Math.max(high, price);
        }
        xml.append("  <price_range>\n    <low>").append(plain(low)).append("</low>\n    <high>").append(plain(high))
                .append("</high>\n  </price_range>\n</search_options>\n");
        DealerServer.sendText(exchange, 200, "application/xml", xml.toString());
    }

    /**
     * GET /api/inventory_items?...&count=true: {@code <item_count>}, the number of matches.
     * GET /api/inventory_items.xml?api_key=&bundle_id=&<filters>&page=N&sort=field_ASC|DESC: page N
     * (20 a page) of the matches in that order (fields year, make, model, mileage, price).
     */
    public static void items(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params) || !knownParams(exchange, params)) {
            return;
        }
        List<Map<String, String>> found = filter(vehicles(server), params);
        if ("true".equals(params.get("count"))) {
            DealerServer.sendText(exchange, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<inventory_items>\n  <item_count>"
                    + found.size() + "</item_count>\n</inventory_items>\n");
            return;
        }
        String sort = params.getOrDefault("sort", "year_DESC");
        int cut = sort.lastIndexOf('_');
        String field = cut < 0 ? "" : sort.substring(0, cut);
        String direction = cut < 0 ? "" : sort.substring(cut + 1);
        int page;
        try {
            page = Integer.parseInt(params.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (!SORT_FIELDS.contains(field) || !direction.equals("ASC") && !direction.equals("DESC") || page < 1) {
            DealerServer.sendText(exchange, 400, "text/plain", "sort must be <year|make|model|mileage|price>_<ASC|DESC>, page at least 1");
            return;
        }
        Comparator<Map<String, String>> order = field.equals("make") || field.equals("model")
                ? Comparator.comparing(vehicle -> vehicle.get(field).toLowerCase(Locale.US))
                : Comparator.comparingDouble(vehicle -> number(vehicle.get(field.equals("price") ? "sale_price" : field)));
        if (direction.equals("DESC")) {
            order = order.reversed();
        }
        found.sort(order.thenComparing(vehicle -> vehicle.get("stock_number")));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<inventory_items page=\""
                + page + "\" per_page=\"" + PAGE_SIZE + "\" total=\"" + found.size() + "\">\n");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            xml.append("  <inventory_item>\n");
            for (Map.Entry<String, String> entry : served(server, found.get(i)).entrySet()) {
                xml.append("    <").append(entry.getKey()).append('>').append(DealerServer.escapeXml(entry.getValue()))
                        .append("</").append(entry.getKey()).append(">\n");
            }
            xml.append("  </inventory_item>\n");
        }
        DealerServer.sendText(exchange, 200, "application/xml", xml.append("</inventory_items>\n").toString());
    }

    /**
     * GET /inventory/<name>: a file of data/inventory (the button order file, photos/<name>.png).
     */
    public static void file(DealerServer server, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/inventory/".length());
        File file = new File(server.dataFile("inventory"), name);
        if (name.contains("..")) {
            DealerServer.sendText(exchange, 404, "text/plain", "not found: " + name);
        } else if (name.endsWith(".png")) {
            DealerServer.sendFile(exchange, file, "image/png");
        } else {
            server.sendTextFile(exchange, file, "application/xml");
        }
    }

    /**
     * GET /offerlogix/quote/vindecoderaj.php?&Source=<program>&VIN=&DownPayment=&Purchase=&Odometer=
     * &sxml=1&answerfrom=dom: one {@code <deal>} per offer of the program, its payment computed
     * from the purchase price less the down payment over the offer's term; an {@code <error>} when
     * the program is unknown or a value cannot be used.
     */
    public static void quote(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        for (String name : params.keySet()) {
            if (!name.isEmpty() && !QUOTE_PARAMS.contains(name)) {
                quoteError(exchange, "unknown parameter " + name);
                return;
            }
        }
        Element program = null;
        NodeList programs = DealerServer.parseXml(server.dataFile("inventory/quote_programs.xml")).getElementsByTagName("program");
        for (int i = 0; i < programs.getLength(); i++) {
            if (((Element) programs.item(i)).getAttribute("code").equals(params.get("Source"))) {
                program = (Element) programs.item(i);
            }
        }
        double price = amount(params.get("Purchase"));
        String downText = params.getOrDefault("DownPayment", "");
        double down = downText.trim().isEmpty() ? 0 : amount(downText);
        if (program == null) {
            quoteError(exchange, "unknown program " + params.get("Source"));
            return;
        }
        if (params.getOrDefault("VIN", "").isEmpty() || !(price > 0) || !(down >= 0) || down >= price) {
            quoteError(exchange, "cannot calculate payments for purchase " + params.get("Purchase") + " with down payment " + downText);
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<deals>\n");
        NodeList offers = program.getElementsByTagName("offer");
        for (int i = 0; i < offers.getLength(); i++) {
            Element offer = (Element) offers.item(i);
            Map<String, String> deal = offer.getAttribute("type").equals("lease")
                    ? lease(offer, price, down) : loan(offer, price, down);
            deal.put("group_name", offer.getAttribute("group"));
            deal.put("program_name", program.getAttribute("name"));
            deal.put("expiration", program.getAttribute("expires"));
            deal.put("disclaimer", "Estimated payments for VIN " + params.get("VIN") + " with " + plain(down)
                    + " down, before taxes and registration. Subject to credit approval.");
            xml.append("  <deal>\n");
            for (Map.Entry<String, String> entry : deal.entrySet()) {
                xml.append("    <").append(entry.getKey()).append('>').append(DealerServer.escapeXml(entry.getValue()))
                        .append("</").append(entry.getKey()).append(">\n");
            }
            xml.append("  </deal>\n");
        }
        DealerServer.sendText(exchange, 200, "application/xml", xml.append("</deals>\n").toString());
    }

    /**
     * A loan of the price less the down payment at the offer's APR: the level monthly payment.
     */
    public static Map<String, String> loan(Element offer, double price, double down) {
        int term = Integer.parseInt(offer.getAttribute("term"));
        double apr = Double.parseDouble(offer.getAttribute("apr"));
        double principal = price - down;
        double rate = apr / 1200;
        double payment = rate == 0 ? principal / term : principal * rate / (1 - Math.pow(1 + rate, -term));
        payment = Math.round(payment * 100) / 100.0;
        Map<String, String> deal = new LinkedHashMap<String, String>();
        deal.put("deal_type", "loan");
        deal.put("payment_amount", money(payment));
        deal.put("purchase_price", money(price));
        deal.put("due_at_signing", money(down));
        deal.put("term", String.valueOf(term));
        deal.put("total_of_payments", money(payment * term));
        deal.put("final_payment", money(payment));
        deal.put("excess_mileage_fee", "0");
        deal.put("security_deposit", "0");
        deal.put("down_payment", money(down));
        deal.put("disposition_fee", "0");
        deal.put("acquisition_fee", "0");
        deal.put("mileage_allowed", "0");
        deal.put("apr", offer.getAttribute("apr"));
        deal.put("purchase_option", "0");
        return deal;
    }

    /**
     * A lease: the capitalized cost (price less down payment plus the acquisition fee) falls to the
     * residual over the term; the monthly payment is that depreciation plus the rent charge
     * (capitalized cost plus residual, times the money factor).
     */
    public static Map<String, String> lease(Element offer, double price, double down) {
        int term = Integer.parseInt(offer.getAttribute("term"));
        double moneyFactor = Double.parseDouble(offer.getAttribute("money_factor"));
        double acquisition = Double.parseDouble(offer.getAttribute("acquisition_fee"));
        double deposit = Double.parseDouble(offer.getAttribute("security_deposit"));
        double residual = price * Double.parseDouble(offer.getAttribute("residual")) / 100;
        double capCost = price - down + acquisition;
        double payment = (capCost - residual) / term + (capCost + residual) * moneyFactor;
        payment = Math.round(payment * 100) / 100.0;
        Map<String, String> deal = new LinkedHashMap<String, String>();
        deal.put("deal_type", "lease");
        deal.put("payment_amount", money(payment));
        deal.put("purchase_price", money(price));
        deal.put("due_at_signing", money(down + payment + deposit));
        deal.put("term", String.valueOf(term));
        deal.put("total_of_payments", money(payment * term));
        deal.put("final_payment", money(payment));
        deal.put("excess_mileage_fee", offer.getAttribute("excess_mileage_fee"));
        deal.put("security_deposit", money(deposit));
        deal.put("down_payment", money(down));
        deal.put("disposition_fee", offer.getAttribute("disposition_fee"));
        deal.put("acquisition_fee", money(acquisition));
        deal.put("mileage_allowed", offer.getAttribute("mileage"));
        deal.put("apr", plain(moneyFactor * 2400));
        deal.put("purchase_option", money(residual));
        return deal;
    }

    public static void quoteError(HttpExchange exchange, String message) throws IOException {
        DealerServer.sendText(exchange, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<deals>\n  <error>"
                + DealerServer.escapeXml(message) + "</error>\n</deals>\n");
    }

    /**
     * Answers 400 and returns false for a parameter the inventory endpoints don't know.
     */
    public static boolean knownParams(HttpExchange exchange, Map<String, String> params) throws IOException {
        for (String name : params.keySet()) {
            if (!FILTERS.contains(name) && !Arrays.asList("api_key", "bundle_id", "page", "sort", "count").contains(name)) {
                DealerServer.sendText(exchange, 400, "text/plain", "unknown parameter " + name);
                return false;
            }
        }
        return true;
    }

    /**
     * The vehicles of data/inventory/vehicles.xml, each its elements' texts by name, in file order.
     */
    public static List<Map<String, String>> vehicles(DealerServer server) throws IOException {
        List<Map<String, String>> vehicles = new ArrayList<Map<String, String>>();
        NodeList items = DealerServer.parseXml(server.dataFile("inventory/vehicles.xml")).getElementsByTagName("inventory_item");
        for (int i = 0; i < items.getLength(); i++) {
            Map<String, String> vehicle = new LinkedHashMap<String, String>();
            for (Node child = items.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    vehicle.put(child.getNodeName(), child.getTextContent().trim());
                }
            }
            vehicles.add(vehicle);
        }
        return vehicles;
    }

    public static List<Map<String, String>> filter(List<Map<String, String>> vehicles, Map<String, String> params) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> vehicle : vehicles) {
            if (matches(vehicle, params)) {
                found.add(vehicle);
            }
        }
        return found;
    }

    public static boolean matches(Map<String, String> vehicle, Map<String, String> params) {
        for (String name : FILTERS) {
            String value = params.getOrDefault(name, "").trim();
            if (value.isEmpty()) {
                continue;
            }
            if (name.equals("max_price")) {
                if (number(vehicle.get("sale_price")) > number(value)) {
                    return false;
                }
            } else if (name.equals("q")) {
                StringBuilder text = new StringBuilder();
                for (String field : TEXT_FIELDS) {
                    text.append(vehicle.get(field)).append(' ');
                }
                for (String word : value.toLowerCase(Locale.US).split("\\s+")) {
                    if (!text.toString().toLowerCase(Locale.US).contains(word)) {
                        return false;
                    }
                }
            } else if (!anyOf(value, name.equals("inventory_id") ? Arrays.asList(vehicle.get("location_id"), vehicle.get("dealer_number"))
                    : Arrays.asList(vehicle.get(name.equals("new_used") ? "condition" : name.equals("body") ? "body_style" : name)))) {
                return false;
            }
        }
        return true;
    }

    public static boolean anyOf(String values, Collection<String> candidates) {
        for (String value : values.split(",")) {
            for (String candidate : candidates) {
                if (value.trim().equalsIgnoreCase(candidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One section of the options: each value of the field once, sorted (years newest first), the
     * condition capitalized (New, Used).
     */
    public static void fields(StringBuilder xml, String section, List<Map<String, String>> vehicles, String field, boolean descending) {
        TreeSet<String> values = new TreeSet<String>(descending ? Comparator.<String>reverseOrder() : String.CASE_INSENSITIVE_ORDER);
        for (Map<String, String> vehicle : vehicles) {
            String value = vehicle.get(field);
            values.add(field.equals("condition") ? value.substring(0, 1).toUpperCase(Locale.US) + value.substring(1) : value);
        }
        xml.append("  <").append(section).append(">\n");
        for (String value : values) {
            xml.append("    <field>").append(DealerServer.escapeXml(value)).append("</field>\n");
        }
        xml.append("  </").append(section).append(">\n");
    }

    /**
     * A vehicle as the list serves it: photo file names become URLs (photos, images, image_list),
     * with the odometer, the price and the prices' display texts added.
     */
    public static Map<String, String> served(DealerServer server, Map<String, String> vehicle) {
        Map<String, String> item = new LinkedHashMap<String, String>(vehicle);
        StringBuilder urls = new StringBuilder();
        for (String photo : vehicle.get("photos").split(",")) {
            if (!photo.trim().isEmpty()) {
                urls.append(urls.length() > 0 ? "," : "").append(server.baseUrl()).append("/inventory/photos/").append(photo.trim());
            }
        }
        item.put("photos", urls.toString());
        item.put("images", urls.toString());
        item.put("image_list", urls.toString());
        item.put("video_url", vehicle.get("video_url").replace(DealerServer.DATA_BASE_URL, server.baseUrl()));
        item.put("odometer", vehicle.get("mileage").replace(",", ""));
        item.put("price", vehicle.get("sale_price"));
        item.put("sale_price_text", String.format(Locale.US, "$%,.0f", number(vehicle.get("sale_price"))));
        item.put("retail_price_text", String.format(Locale.US, "$%,.0f", number(vehicle.get("retail_price"))));
        return item;
    }

    public static double number(String text) {
        return Double.parseDouble(text.replace(",", ""));
    }

    /**
     * A typed amount ("2,500", "$2500.50"); NaN when it is none.
     */
    public static double amount(String text) {
        try {
            return Double.parseDouble(String.valueOf(text).replace(",", "").replace("$", "").trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * A number without a needless ".0" (12900.0 gives "12900").
     */
    public static String plain(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
