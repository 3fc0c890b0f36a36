package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the dealer's server, custom screens and custom forms part (data in data/forms):
 * the dealer cloud (mLinkCloud = base + "/cloud") with custom screens and their submissions, the
 * sign-in by texted code (a code is issued for a known phone and only that code is accepted; a
 * right code gives a session token), the customer's profile (read and saved with the session),
 * the customer's dealer accounts and payments to them, and signed-URL uploads (the PUT stores the
 * bytes, the public URL serves them back); and the app center (mLinkAppCenter = base) with custom
 * form definitions and completed forms; and the analytics events of signed-in customers.
 * Billing: a payment is answered "not approved" unless a test sets approvePayments itself.
 * State (codes, sessions, profiles, balances, stored posts) starts anew with each server.
 */
public class CustomFormsEndpoint implements Endpoint {
    /** Payments are declined unless a test's own call sets this; every new server clears it. */
    public static volatile boolean approvePayments;
    /** The texts the server "sent", oldest first: "countryCode phone: message". */
    public static final List<String> texts = Collections.synchronizedList(new ArrayList<String>());
    /** The analytics events received, oldest first, each with the sender's customerId. */
    public static final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private DealerServer server;
    private final Map<Integer, JsonObject> customers = new HashMap<Integer, JsonObject>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, List<JsonObject>> submissions = new HashMap<String, List<JsonObject>>();
    private final List<JsonObject> completedForms = new ArrayList<JsonObject>();
    private final Map<String, String> signatures = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> fileTypes = new HashMap<String, String>();
    private int paymentCount;

    @Override
    public void register(DealerServer server) {
        synchronized (this) {
            this.server = server;
            approvePayments = false;
            texts.clear();
            events.clear();
            customers.clear();
            sessions.clear();
            codes.clear();
            submissions.clear();
            completedForms.clear();
            signatures.clear();
            files.clear();
            fileTypes.clear();
            paymentCount = 0;
            try {
                JsonObject data = read("customers.json");
                for (JsonElement customer : data.getAsJsonArray("customers")) {
                    customers.put(customer.getAsJsonObject().get("id").getAsInt(), customer.getAsJsonObject());
                }
                for (JsonElement session : data.getAsJsonArray("sessions")) {
                    sessions.put(session.getAsJsonObject().get("token").getAsString(), session.getAsJsonObject().get("customerId").getAsInt());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.handle("/cloud/api/v1/custom-screens/", exchange -> customScreen(exchange));
        server.handle("/cloud/api/v1/authentication/", exchange -> authentication(exchange));
        server.handle("/cloud/api/v1/customers/profile", exchange -> profile(exchange));
        server.handle("/cloud/api/v1/integrations/dealer-socket/my-accounts", exchange -> accounts(exchange));
        server.handle("/cloud/api/v1/uploads/aws-signed-url", exchange -> signedUrl(exchange));
        server.handle("/cloud/uploads/", exchange -> upload(exchange));
        server.handle("/api/custom-forms/", exchange -> customForm(exchange));
        server.handle("/cloud/api/v1/analytics/event-entries", exchange -> analyticsEvent(exchange));
    }

    /**
     * GET custom-screens/BUNDLE/ID: the screen; POST (or the verb a button names)
     * custom-screens/BUNDLE/ID/submissions: stores the fields and answers a thank-you screen;
     * GET .../submissions: the stored ones.
     */
    private synchronized void customScreen(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/cloud/api/v1/custom-screens/".length()).split("/");
        File screen = parts.length < 2 ? null : dataFile("screens/" + new File(parts[1]).getName() + ".json");
        if (!DealerServer.BUNDLE_ID.equals(parts[0]) || screen == null || !screen.isFile()) {
            error(exchange, 404, "NotFoundError", "No such screen.");
        } else if (parts.length == 2 && "GET".equals(exchange.getRequestMethod())) {
            json(exchange, 200, read(screen));
        } else if (parts.length == 3 && "submissions".equals(parts[2])) {
            List<JsonObject> stored = submissions.computeIfAbsent(parts[1], k -> new ArrayList<JsonObject>());
            if ("GET".equals(exchange.getRequestMethod())) {
                JsonArray list = new JsonArray();
                stored.forEach(list::add);
                json(exchange, 200, list);
                return;
            }
            stored.add(body(exchange));
            JsonObject thanks = new JsonObject();
            thanks.addProperty("title", "Thank You");
            JsonArray elements = new JsonArray();
            elements.add(paragraph("We received your details and will be in touch."));
            thanks.add("screenElements", elements);
            json(exchange, 201, thanks);
        } else {
            error(exchange, 405, "MethodError", "Not supported.");
        }
    }

    /**
     * GET log-in: the sign-in screen. POST log-in {phoneCountryCode, phone, ...}: a known phone
     * gets a new code by text and the code screen; an unknown one the sign-in screen with a
     * message. POST verify {..., authenticationCode}: the phone's code gives 201 and a session
     * {scheme, credentials}; any other code the code screen again with a message. POST guest:
     * 200, no session.
     */
    private synchronized void authentication(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/cloud/api/v1/authentication/".length());
        Map<String, String> query = DealerServer.query(exchange);
        String method = exchange.getRequestMethod();
        if ("log-in".equals(action) && "GET".equals(method)) {
            if (!DealerServer.BUNDLE_ID.equals(query.get("bundleIdentifier"))) {
                error(exchange, 404, "NotFoundError", "Unknown app.");
                return;
            }
            json(exchange, 200, screen("sign-in.json", query.get("bundleIdentifier"), "", "", String.valueOf(query.get("locationId"))));
        } else if ("log-in".equals(action) && "POST".equals(method)) {
            JsonObject body = body(exchange);
            String countryCode = digits(text(body, "phoneCountryCode"));
            String phone = digits(text(body, "phone"));
            String bundle = text(body, "bundleIdentifier");
            String location = text(body, "locationId");
            if (!DealerServer.BUNDLE_ID.equals(bundle)) {
                error(exchange, 400, "ValidationError", "Unknown app.");
                return;
            }
            if (findCustomer(countryCode, phone) == null) {
                JsonObject signIn = screen("sign-in.json", bundle, countryCode, phone, location);
                signIn.getAsJsonArray("screenElements").set(0, paragraph("Your phone was not found. Please try again."));
                json(exchange, 200, signIn);
                return;
            }
            String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            codes.put(countryCode + " " + phone, code);
            texts.add(countryCode + " " + phone + ": Your sign-in code is " + code);
            json(exchange, 200, screen("auth-code.json", bundle, countryCode, phone, location));
        } else if ("verify".equals(action) && "POST".equals(method)) {
            JsonObject body = body(exchange);
            String countryCode = digits(text(body, "phoneCountryCode"));
            String phone = digits(text(body, "phone"));
            String key = countryCode + " " + phone;
            JsonObject customer = findCustomer(countryCode, phone);
            if (customer == null || !codes.containsKey(key) || !codes.get(key).equals(text(body, "authenticationCode"))) {
                JsonObject again = screen("auth-code.json", text(body, "bundleIdentifier"), countryCode, phone, text(body, "locationId"));
                again.getAsJsonArray("screenElements").set(0, paragraph("The code you entered is not valid. Please try again."));
                json(exchange, 200, again);
                return;
            }
            codes.remove(key);
            String token = UUID.randomUUID().toString();
            sessions.put(token, customer.get("id").getAsInt());
            JsonObject session = new JsonObject();
            session.addProperty("scheme", "Bearer");
            session.addProperty("credentials", token);
            session.addProperty("username", countryCode + phone);
            json(exchange, 201, session);
        } else if ("guest".equals(action) && "POST".equals(method)) {
            JsonObject body = body(exchange);
            if (!DealerServer.BUNDLE_ID.equals(text(body, "bundleIdentifier"))) {
                error(exchange, 400, "ValidationError", "Unknown app.");
                return;
            }
            JsonObject guest = new JsonObject();
            guest.addProperty("guest", true);
            json(exchange, 200, guest);
        } else {
            error(exchange, 404, "NotFoundError", "No such action.");
        }
    }

    /**
     * GET customers/profile: the session's profile (the keys the app stores) together with its
     * details screen; PUT: saves firstName, lastName and email from the JSON body, answers the
     * same.
     */
    private synchronized void profile(HttpExchange exchange) throws IOException {
        JsonObject customer = sessionCustomer(exchange);
        if (customer == null) {
            error(exchange, 401, "AuthenticationError", "Sign in first.");
            return;
        }
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method)) {
            JsonObject body = body(exchange);
            for (String key : new String[]{"firstName", "lastName", "email"}) {
                if (body.has(key)) {
                    customer.addProperty(key, body.get(key).getAsString());
                }
            }
        } else if (!"GET".equals(method)) {
            error(exchange, 405, "MethodError", "Not supported.");
            return;
        }
        String template = new String(Files.readAllBytes(dataFile("profile-details.json").toPath()), StandardCharsets.UTF_8);
        for (String key : new String[]{"firstName", "lastName", "email", "phoneCountryCode", "phone"}) {
            template = template.replace("{{" + key + "}}", DealerServer.escapeJson(text(customer, key)));
        }
        JsonObject answer = JsonParser.parseString(template.replace("{{bundleIdentifier}}", DealerServer.BUNDLE_ID)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : customer.entrySet()) {
            if (!"accounts".equals(entry.getKey())) {
                answer.add(entry.getKey(), entry.getValue());
            }
        }
        // The details screen's elements come last, where the app's parser expects them.
        answer.add("screenElements", answer.remove("screenElements"));
        json(exchange, 200, answer);
    }

    /**
     * GET my-accounts: {firstName, lastName, accounts[]} of the session's customer.
     * POST my-accounts/ID/payments {paymentType, paymentAmount, bankAccountRountingNumber,
     * bankAccountNumber}: checked, then declined (409 ConflictError) unless approvePayments is
     * set; an approved one lowers the balance and answers {message}.
     */
    private synchronized void accounts(HttpExchange exchange) throws IOException {
        JsonObject customer = sessionCustomer(exchange);
        if (customer == null) {
            error(exchange, 401, "AuthenticationError", "Sign in first.");
            return;
        }
        String rest = exchange.getRequestURI().getPath().substring("/cloud/api/v1/integrations/dealer-socket/my-accounts".length());
        if (rest.isEmpty() && "GET".equals(exchange.getRequestMethod())) {
            JsonObject list = new JsonObject();
            list.add("firstName", customer.get("firstName"));
            list.add("lastName", customer.get("lastName"));
            list.add("accounts", customer.get("accounts"));
            json(exchange, 200, list);
            return;
        }
        String[] parts = rest.split("/");
        if (parts.length != 3 || !"payments".equals(parts[2]) || !"POST".equals(exchange.getRequestMethod())) {
            error(exchange, 404, "NotFoundError", "No such resource.");
            return;
        }
        JsonObject account = null;
        for (JsonElement each : customer.getAsJsonArray("accounts")) {
            if (parts[1].equals(text(each.getAsJsonObject(), "accountId"))) {
                account = each.getAsJsonObject();
            }
        }
        if (account == null) {
            error(exchange, 404, "NotFoundError", "No account " + parts[1] + ".");
            return;
        }
        JsonObject body = body(exchange);
        double amount = body.has("paymentAmount") ? body.get("paymentAmount").getAsDouble() : 0;
        double balance = account.get("totalBalance").getAsDouble();
        if (!text(body, "bankAccountRountingNumber").matches("\\d{9}")) {
            error(exchange, 400, "ValidationError", "The routing number must have 9 digits.");
        } else if (!text(body, "bankAccountNumber").matches("\\d{4,17}")) {
            error(exchange, 400, "ValidationError", "The bank account number is not valid.");
        } else if (amount <= 0 || amount > balance) {
            error(exchange, 400, "ValidationError", "The amount must be more than 0 and at most the balance.");
        } else if (!approvePayments) {
            error(exchange, 409, "ConflictError", "The payment was not approved.");
        } else {
            account.addProperty("totalBalance", Math.round((balance - amount) * 100) / 100.0);
            account.addProperty("amountDue", Math.max(0, Math.round((account.get("amountDue").getAsDouble() - amount) * 100) / 100.0));
            paymentCount++;
            JsonObject done = new JsonObject();
            done.addProperty("message", String.format(Locale.US, "Payment of %.2f received, confirmation P-%d.", amount, paymentCount));
            json(exchange, 200, done);
        }
    }

    /**
     * GET uploads/aws-signed-url?bundleIdentifier=&fileName=&contentType=: {putUrl, getUrl} for a
     * new object named after fileName.
     */
    private synchronized void signedUrl(HttpExchange exchange) throws IOException {
        Map<String, String> query = DealerServer.query(exchange);
        String fileName = query.get("fileName");
        String type = query.get("contentType");
        if (!DealerServer.BUNDLE_ID.equals(query.get("bundleIdentifier")) || fileName == null || type == null
                || !fileName.matches("[A-Za-z0-9._-]+")) {
            error(exchange, 400, "ValidationError", "bundleIdentifier, fileName and contentType are required.");
            return;
        }
        String name = UUID.randomUUID().toString().substring(0, 8) + "-" + fileName;
        String signature = UUID.randomUUID().toString();
        signatures.put(name, signature);
        fileTypes.put(name, type);
        JsonObject urls = new JsonObject();
        urls.addProperty("putUrl", server.baseUrl() + "/cloud/uploads/" + name + "?signature=" + signature);
        urls.addProperty("getUrl", server.baseUrl() + "/cloud/uploads/" + name);
        json(exchange, 200, urls);
    }

    /**
     * PUT uploads/NAME?signature=: stores the bytes when the signature and content type are the
     * ones issued; GET uploads/NAME: serves them back.
     */
    private synchronized void upload(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        if ("PUT".equals(exchange.getRequestMethod())) {
            String signature = DealerServer.query(exchange).get("signature");
            if (signature == null || !signature.equals(signatures.get(name))
                    || !fileTypes.get(name).equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
                DealerServer.sendText(exchange, 403, "text/plain", "signature does not match");
                return;
            }
            signatures.remove(name);
            files.put(name, exchange.getRequestBody().readAllBytes());
            DealerServer.send(exchange, 200, "text/plain", new byte[0]);
        } else if (files.containsKey(name)) {
            DealerServer.send(exchange, 200, fileTypes.get(name), files.get(name));
        } else {
            DealerServer.sendText(exchange, 404, "text/plain", "not found");
        }
    }

    /**
     * GET custom-forms/ID: the form; POST custom-forms/completed-forms {CustomFormId,
     * Responses[{FieldLabel, Response}]}: stored when the form exists; GET
     * custom-forms/completed-forms?CustomFormId=: the stored ones of that form.
     */
    private synchronized void customForm(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/api/custom-forms/".length());
        if ("completed-forms".equals(id) && "POST".equals(exchange.getRequestMethod())) {
            JsonObject body = body(exchange);
            String formId = text(body, "CustomFormId");
            if (!formId.matches("[A-Za-z0-9_-]+") || !dataFile("forms/" + formId + ".json").isFile()
                    || !body.has("Responses") || !body.get("Responses").isJsonArray()) {
                error(exchange, 400, "ValidationError", "CustomFormId of a form and Responses are required.");
                return;
            }
            completedForms.add(body);
            JsonObject stored = new JsonObject();
            stored.addProperty("Id", completedForms.size());
            stored.addProperty("CustomFormId", formId);
            json(exchange, 200, stored);
        } else if ("completed-forms".equals(id)) {
            String formId = DealerServer.query(exchange).get("CustomFormId");
            JsonArray list = new JsonArray();
            for (JsonObject form : completedForms) {
                if (formId == null || formId.equals(text(form, "CustomFormId"))) {
                    list.add(form);
                }
            }
            json(exchange, 200, list);
        } else if (id.matches("[A-Za-z0-9_-]+") && dataFile("forms/" + id + ".json").isFile()) {
            json(exchange, 200, read(dataFile("forms/" + id + ".json")));
        } else {
            error(exchange, 404, "NotFoundError", "No such form.");
        }
    }

    /**
     * POST analytics/event-entries {screen, category, action, label, parameters}: stored with the
     * session's customer id, answered 201.
     */
    private synchronized void analyticsEvent(HttpExchange exchange) throws IOException {
        JsonObject customer = sessionCustomer(exchange);
        if (customer == null) {
            error(exchange, 401, "AuthenticationError", "Sign in first.");
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            error(exchange, 405, "MethodError", "Not supported.");
        } else {
            JsonObject event = body(exchange);
            event.add("customerId", customer.get("id"));
            events.add(event);
            json(exchange, 201, event);
        }
    }

    private JsonObject findCustomer(String countryCode, String phone) {
        for (JsonObject customer : customers.values()) {
            if (!phone.isEmpty() && phone.equals(text(customer, "phone")) && countryCode.equals(text(customer, "phoneCountryCode"))) {
                return customer;
            }
        }
        return null;
    }

    /** The customer of the request's "Authorization: Bearer TOKEN", or null. */
    private JsonObject sessionCustomer(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        Integer id = sessions.get(auth.substring("Bearer ".length()));
        return id == null ? null : customers.get(id);
    }

    private JsonObject screen(String name, String bundle, String countryCode, String phone, String location) throws IOException {
        String template = new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(template.replace("{{bundleIdentifier}}", DealerServer.escapeJson(bundle))
                .replace("{{phoneCountryCode}}", DealerServer.escapeJson(countryCode)).replace("{{phone}}", DealerServer.escapeJson(phone))
                .replace("{{locationId}}", DealerServer.escapeJson(location))).getAsJsonObject();
    }

    private static JsonObject paragraph(String text) {
        JsonObject paragraph = new JsonObject();
        paragraph.addProperty("elementType", "paragraph");
        paragraph.addProperty("value", text);
        return paragraph;
    }

    private File dataFile(String name) {
        return server.dataFile("forms/" + name);
    }

    private JsonObject read(String name) throws IOException {
        return read(dataFile(name));
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try {
            JsonElement body = JsonParser.parseString(DealerServer.readBody(exchange));
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    /** One line of compact JSON (the app splices elements in before its closing "]}"). */
    private void json(HttpExchange exchange, int status, JsonElement json) throws IOException {
        DealerServer.sendText(exchange, status, "application/json", GSON.toJson(json).replace(DealerServer.DATA_BASE_URL, server.baseUrl()));
    }

    private void error(HttpExchange exchange, int status, String type, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        error.addProperty("message", message);
        json(exchange, status, error);
    }
}
