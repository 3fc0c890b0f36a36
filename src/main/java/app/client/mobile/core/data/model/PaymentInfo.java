package app.client.mobile.core.data.model;

import java.util.LinkedHashMap;
import java.util.Map;

import app.net.ServerUrls;

/**
 * A card charge as the payment form fills it in: card holder, billing address, card, the gateway
 * and the chat item (payment request) it pays. requestParams carries the same values as the query
 * string of the charge request.
 */
public class PaymentInfo {
    public String name;
    public String address;
    public String city;
    public String state;
    public String zip;
    public String cardNumber;
    public String expDate;
    public String cvv;
    public String gateway;
    public String itemId;
    public String requestParams;

    /**
     * The fields URL-encoded as "name=..&address=..&...&item_id=..", without a leading separator.
     */
    public String buildParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("name", name);
        params.put("address", address);
        params.put("city", city);
        params.put("state", state);
        params.put("zip", zip);
        params.put("card_number", cardNumber);
        params.put("exp_date", expDate);
        params.put("cvv", cvv);
        params.put("gateway", gateway);
        params.put("item_id", itemId);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(param.getKey()).append('=').append(ServerUrls.encode(param.getValue()));
        }
        return query.toString();
    }
}
