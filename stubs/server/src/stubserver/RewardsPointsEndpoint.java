package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the dealer's server, rewards-points part (the points lookup screen): the program's
 * label and logo, and an account's name and balance looked up by account number and zip code in
 * data/rewards_points/accounts.txt.
 */
public class RewardsPointsEndpoint implements Endpoint {

    @Override
    public void register(DealerServer server) {
        server.handle("/api/rewards_points/program", exchange -> program(server, exchange));
        server.handle("/api/rewards_points", exchange -> lookup(server, exchange));
    }

    /**
     * GET /api/rewards_points/program?api_key=&bundle_id=: account_label and logo_mdpi|hdpi|xhdpi.
     */
    public static void program(DealerServer server, HttpExchange exchange) throws IOException {
        if (DealerServer.checkApp(exchange, DealerServer.query(exchange))) {
            server.sendTextFile(exchange, server.dataFile("rewards_points/program.json"), "application/json");
        }
    }

    /**
     * GET /api/rewards_points?api_key=&bundle_id=&account_number=&zip_code=: {"success": true,
     * "name", "points"} for the account with that number and zip code, else {"success": false}.
     */
    public static void lookup(DealerServer server, HttpExchange exchange) throws IOException {
        Map<String, String> params = DealerServer.query(exchange);
        if (!DealerServer.checkApp(exchange, params)) {
            return;
        }
        String number = params.get("account_number");
        String zip = params.get("zip_code");
        if (number == null || zip == null) {
            DealerServer.sendText(exchange, 400, "text/plain", "account_number and zip_code are required");
            return;
        }
        for (String line : Files.readAllLines(server.dataFile("rewards_points/accounts.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] account = line.split("\t");
            if (!line.startsWith("#") && account.length == 4 && account[0].equals(number.trim()) && account[1].equals(zip.trim())) {
                DealerServer.sendText(exchange, 200, "application/json", "{\"success\": true, \"name\": \""
                        + DealerServer.escapeJson(account[2]) + "\", \"points\": \"" + DealerServer.escapeJson(account[3]) + "\"}");
                return;
            }
        }
        DealerServer.sendText(exchange, 200, "application/json", "{\"success\": false}");
    }
}
