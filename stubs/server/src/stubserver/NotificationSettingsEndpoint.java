package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the dealer's server, notification settings: each device's push switches (sales,
 * service, general), kept per device token while the server runs. A device the server has not
 * stored yet starts from data/notification_settings/&lt;device_token&gt;.xml when there is one,
 * else with no settings (the app counts a missing setting as on).
 */
public class NotificationSettingsEndpoint implements Endpoint {

    public static final List<String> SETTING_TYPES = Arrays.asList("sales", "service", "general");

    /** Device token -> setting type -> "true" / "false". */
    public final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>();

    @Override
    public void register(DealerServer server) {
        devices.clear();
        server.handle("/api/device_notification_settings.xml", exchange -> settings(server, exchange));
    }

    /**
     * GET ?bundle_id=&device_token=: the device's settings. POST ?bundle_id= with the form
     * device_token, setting_type (sales|service|general), setting_value (true|false): stores one.
     */
    public void settings(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.BUNDLE_ID.equals(params.get("bundle_id"))) {
            DealerServer.sendText(exchange, 403, "text/plain", "unknown app");
            return;
        }
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post) {
            params.putAll(DealerServer.parseForm(DealerServer.readBody(exchange)));
        }
        String token = params.get("device_token");
        if (token == null || token.isEmpty()) {
            DealerServer.sendText(exchange, 400, "text/plain", "device_token is required");
            return;
        }
        synchronized (devices) {
            Map<String, String> device = device(server, token);
            if (post) {
                String type = params.get("setting_type");
                String value = params.get("setting_value");
                if (!SETTING_TYPES.contains(type) || !"true".equals(value) && !"false".equals(value)) {
                    DealerServer.sendText(exchange, 400, "text/plain", "setting_type (sales|service|general) and setting_value (true|false) are required");
                    return;
                }
                device.put(type, value);
            }
            DealerServer.sendText(exchange, 200, "application/xml", toXml(device));
        }
    }

    /**
     * The device's stored settings, first read from its data file.
     */
    public Map<String, String> device(DealerServer server, String token) throws IOException {
        Map<String, String> device = devices.get(token);
        if (device == null) {
            device = new LinkedHashMap<String, String>();
            File seed = new File(server.dataFile("notification_settings"), new File(token + ".xml").getName());
            if (seed.isFile()) {
                Matcher m = Pattern.compile("<setting_type>([^<]*)</setting_type>\\s*<value>([^<]*)</value>")
                        .matcher(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
                while (m.find()) {
                    device.put(m.group(1).trim(), m.group(2).trim());
                }
            }
            devices.put(token, device);
        }
        return device;
    }

    public static String toXml(Map<String, String> device) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<notification_settings>\n");
        for (Map.Entry<String, String> setting : device.entrySet()) {
            xml.append("  <notification_setting><setting_type>").append(setting.getKey())
                    .append("</setting_type><value>").append(setting.getValue()).append("</value></notification_setting>\n");
        }
        return xml.append("</notification_settings>\n").toString();
    }
}
