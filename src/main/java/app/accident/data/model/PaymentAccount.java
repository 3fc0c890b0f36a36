package app.accident.data.model;

import org.json.JSONObject;

/**
 * One of the customer's dealer accounts (a vehicle loan or lease) from "my-accounts".
 */
public class PaymentAccount {
    public String name;
    public String year;
    public String make;
    public String model;
    public String accountNumber;
    public String accountId;
    public double amountDue;
    public String dueDate;
    public double originalBalance;
    public double totalBalance;

    /**
     * Reads {accountId, accountNumber, vehicle{year, make, model}, amountDue, dueDate,
     * totalBalance, originalBalance}; missing keys stay null or 0. The name is set by the caller.
     */
    public static PaymentAccount fromJson(JSONObject json) {
        PaymentAccount account = new PaymentAccount();
        account.accountId = json.optString("accountId", null);
        account.accountNumber = json.optString("accountNumber", null);
        JSONObject vehicle = json.optJSONObject("vehicle");
        if (vehicle != null) {
            account.year = vehicle.optString("year", null);
            account.make = vehicle.optString("make", null);
            account.model = vehicle.optString("model", null);
        }
        account.amountDue = json.optDouble("amountDue", 0);
        account.dueDate = json.optString("dueDate", null);
        account.totalBalance = json.optDouble("totalBalance", 0);
        account.originalBalance = json.optDouble("originalBalance", 0);
        return account;
    }
}
