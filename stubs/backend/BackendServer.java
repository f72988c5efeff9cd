// A stand-in for the app's server, for tests and the local start. It answers the app's
// https://<any host>/v10/<name>.php calls over TLS on 127.0.0.1:443, routing on the path only and
// reading parameters from the query string and a form-encoded body, from state kept in memory: seeded from the class-path
// resource /backend/seed.json, changed by the calls that change it, and reloaded by reset().
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.math.BigDecimal.ZERO;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    private static final Pattern PATH = Pattern.compile("/v10/([a-z0-9]+)\\.php");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final Set<String> NO_LOGIN = Set.of("joinus", "forgotpassword", "register3", "register4");
    /** Session calls answered with {"response": ...} rather than [{"STATUS": ...}, ...]. */
    private static final Set<String> RESPONSE_OBJECT = Set.of("submitmeterreading", "changeaccountalias",
            "changecustomerdetails", "changeaccountdelivery", "requestaccountreport", "updateregistration");
    private static final Set<String> SESSION_CALLS = Set.of("accountdetails", "accountlist", "accounttransactions",
            "downloadbill", "upcomingpayments", "basicmeterdata", "meterreading", "submitmeterreading", "accountlias",
            "changeaccountalias", "customerdetails", "changecustomerdetails", "accountdelivery",
            "changeaccountdelivery", "authorisedusers", "requestaccountreport", "requestdetail", "updateregistration");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpsServer server;
    /** The whole state: the parsed seed, changed in place. */
    private static Map<String, Object> db;
    /** Session token to {customer id, device id, push registration id}. */
    private static Map<String, String[]> sessions;
    private static int nextOrder;
    /** Calls that answer UNAVAILABLE, as under maintenance: see unavailable(). */
    private static Set<String> unavailable = Set.of();
    /** Calls whose replies break off partway through the body: see cut(). */
    private static Set<String> cut = Set.of();
    /** The access log: each request's path and query string, in order; reset() clears it. */
    private static List<String> requests = new ArrayList<>();

    private BackendServer() {
    }

    /** Starts the server once; later calls do nothing. Its threads are daemons. */
    public static synchronized void start() {
        if (server != null) return;
        if (db == null) reset();
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", BackendServer::handle);
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("backend could not start", e);
        }
    }

    /** Makes the named calls (e.g. "accountdetails") answer UNAVAILABLE; no names, none. reset() clears it. */
    public static synchronized void unavailable(String... names) {
        unavailable = Set.of(names);
    }

    /** Makes the named calls' replies break off partway through the body, as a dropped connection does. */
    public static synchronized void cut(String... names) {
        cut = Set.of(names);
    }

    /** The access log since the last reset(): each request's path and query string. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The push registration id last sent (updateregistration) on the session with this token, or null. */
    public static synchronized String registration(String token) {
        String[] session = sessions.get(token);
        return session == null ? null : session[2];
    }

    /** Reloads all state from the seed and drops every session. */
    public static synchronized void reset() {
        unavailable = Set.of();
        cut = Set.of();
        requests = new ArrayList<>();
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("resource /backend/seed.json not found");
            db = cast(tree(new JSONObject(new String(in.readAllBytes(), UTF_8))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("resource /backend/seed.json is not JSON", e);
        }
        sessions = new HashMap<>();
        nextOrder = 100001;
        for (Map<String, Object> o : maps(db, "orders")) {
            nextOrder = Math.max(nextOrder, Integer.parseInt(str(o, "ref").replaceAll("\\D", "")) + 1);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Object reply;
            boolean broken;
            try {
                Matcher m = PATH.matcher(ex.getRequestURI().getPath());
                Query q = Query.parse(Objects.toString(ex.getRequestURI().getRawQuery(), "") + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
                String key = ex.getRequestHeaders().getFirst("token");
                synchronized (BackendServer.class) {
                    requests.add(ex.getRequestURI().toString());
                    broken = m.matches() && cut.contains(m.group(1));
                    reply = m.matches() ? route(m.group(1), q, key == null ? "" : key) : Integer.valueOf(404);
                }
            } catch (RuntimeException e) {
                reply = 400;
                broken = false;
            }
            int code = reply instanceof Integer ? (Integer) reply : 200;
            byte[] body = reply instanceof Integer ? ("HTTP " + code + "\n").getBytes(UTF_8)
                    : reply instanceof byte[] ? (byte[]) reply : JSONObject.wrap(reply).toString().getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply instanceof Integer ? "text/plain"
                    : reply instanceof byte[] ? "application/pdf" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, broken ? body.length + 1 : body.length);
            ex.getResponseBody().write(body);
            // One byte short of the length sent: closing then drops the connection mid-body.
        } finally {
            ex.close();
        }
    }

    /** Answers one call: a JSON tree (Map/List/String), PDF bytes, or an Integer HTTP error status. */
    private static Object route(String name, Query q, String key) {
        if (unavailable.contains(name)) {
            return NO_LOGIN.contains(name) || RESPONSE_OBJECT.contains(name) ? reply("UNAVAILABLE") : status("UNAVAILABLE");
        }
        if (name.equals("login")) return login(q, key);
        if (NO_LOGIN.contains(name)) {
            if (!key.equals(str(db, "apiKey"))) return reply("ERROR");
            switch (name) {
                case "joinus": return joinUs(q);
                case "forgotpassword": return forgotPassword(q);
                default: return register(q, name.equals("register4"));
            }
        }
        if (!SESSION_CALLS.contains(name)) return 404;
        boolean object = RESPONSE_OBJECT.contains(name);
        String[] session = sessions.get(key);
        Map<String, Object> c = session == null || !session[1].equals(q.get("deviceid")) ? null : customer(session[0]);
        if (c == null || !str(c, "email").equalsIgnoreCase(q.get("email"))) {
            return name.equals("downloadbill") ? 401 : object ? reply("EXPIRED") : status("EXPIRED");
        }
        switch (name) {
            case "accountlist": return accountList(c);
            case "downloadbill": return downloadBill(c, q.get("statementid"));
            case "requestdetail": return requestDetail(c, q.get("referenceNumber"));
            case "updateregistration":
                session[2] = q.get("registrationid");
                return reply("SUCCESS");
            case "customerdetails":
                return ok(obj("Detail", List.of(obj("fieldId", "PHONE1", "fieldValue", str(c, "phone1")),
                        obj("fieldId", "PHONE2", "fieldValue", str(c, "phone2")),
                        obj("fieldId", "PHONE3", "fieldValue", str(c, "phone3")),
                        obj("fieldId", "MYNAME", "fieldValue", str(c, "preferredName")))));
            case "changecustomerdetails":
                if (q.get("MYNAME").isBlank()) return reply("B", "badFieldDescription", "Please enter your preferred name.");
                String[] phones = {"home", "mobile", "work"};
                for (int i = 0; i < phones.length; i++) {
                    if (!q.get("phone" + (i + 1)).trim().matches("[0-9 +-]*")) {
                        return reply("B", "badFieldDescription", "Please enter a valid " + phones[i] + " phone number.");
                    }
                }
                for (String k : List.of("phone1", "phone2", "phone3")) c.put(k, q.get(k).trim());
                c.put("preferredName", q.get("MYNAME").trim());
                return reply("A");
            default:
        }
        String id = q.get("accountidentifier");
        if (name.equals("basicmeterdata") || name.equals("meterreading") || name.equals("submitmeterreading")) {
            List<Map<String, Object>> target = meterTarget(c, id); // {account, service}
            if (target == null) return object ? reply("ERROR") : status("ERROR");
            Map<String, Object> service = target.get(1);
            if (name.equals("basicmeterdata")) return meterData(service);
            if (name.equals("meterreading")) return ok(obj("value", str(service, "meterSerial")));
            return submitReading(target.get(0), service, q.get("meterreading"));
        }
        Map<String, Object> a = null;
        for (Map<String, Object> x : accounts(c)) if (str(x, "id").equalsIgnoreCase(id)) a = x;
        if (a == null) return object ? reply("ERROR") : status("ERROR");
        switch (name) {
            case "accountdetails": return accountDetails(c, a);
            case "accounttransactions": return transactions(a);
            case "upcomingpayments": {
                BigDecimal owing = owing(a);
                if (owing.signum() <= 0) return ok(List.of());
                boolean overdue = overdue(a);
                String due = str(latest(a), "due");
                return ok(List.of(obj("isOverdue", String.valueOf(overdue), "dueDate", due, "dueAmount", money(owing),
                        "message", overdue ? "Overdue - please pay now" : "Due by " + due)));
            }
            case "accountlias":
                return ok(List.of(obj("identifier", "NAME.ALIAS", "value", str(a, "alias")),
                        obj("identifier", "TAXNO", "value", str(a, "taxNo")),
                        obj("identifier", "COMPANYNO", "value", str(a, "companyNo")),
                        obj("identifier", "EXTERNAL.REFERENCE", "value", str(a, "reference"))));
            case "changeaccountalias": {
                String alias = q.get("accountalias").trim(), ref = q.get("references").trim();
                if (alias.length() > 40) return reply("Y", "badFieldDescription", "The alias can be at most 40 characters.");
                a.put("alias", alias);
                a.put("reference", ref);
                return reply("Z", "referenceNumber", newOrder(str(a, "id"), "", "PORTAL|ACCOUNTALIAS", "Completed", "1",
                        "Account alias", alias, "Additional reference", ref));
            }
            case "accountdelivery": {
                List<Object> channels = new ArrayList<>();
                for (Map<String, Object> ch : maps(db, "channels")) {
                    channels.add(obj("channelIdentifier", str(ch, "id"), "channelDescription", str(ch, "description")));
                }
                return ok(obj("accountIdentifier", str(a, "channel"), "Channel", channels));
            }
            case "changeaccountdelivery":
                for (Map<String, Object> ch : maps(db, "channels")) {
                    if (str(ch, "id").equalsIgnoreCase(q.get("channelIdentifier"))) {
                        a.put("channel", str(ch, "id"));
                        return reply("SUCCESS");
                    }
                }
                return reply("ERROR");
            case "authorisedusers": {
                List<Object> people = new ArrayList<>();
                for (Map<String, Object> row : maps(a, "access")) {
                    Map<String, Object> p = customer(str(row, "customer"));
                    people.add(obj("name", str(p, "name"), "emailAddress", str(p, "email"), "authority", str(row, "authority")));
                }
                return ok(people);
            }
            case "requestaccountreport": return reportRequest(a, q);
            default: return 404;
        }
    }

    private static Object login(Query q, String key) {
        if (!key.equals(str(db, "apiKey"))) return status("ERROR");
        Map<String, Object> c = null;
        for (Map<String, Object> x : maps(db, "customers")) if (str(x, "email").equalsIgnoreCase(q.get("email").trim())) c = x;
        if (c == null || !str(c, "status").equals("ACTIVE") || str(c, "password").isEmpty()
                || !str(c, "password").equals(q.get("password"))) {
            return status("INVALID");
        }
        List<Map<String, Object>> accounts = accounts(c);
        if (accounts.isEmpty() || q.get("deviceid").isEmpty()) return status("ERROR");
        String id = str(c, "id"), device = q.get("deviceid");
        sessions.values().removeIf(s -> s[0].equals(id) && s[1].equals(device));
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        sessions.put(token.toString(), new String[] {id, device, ""});
        return ok(obj("token", token.toString(), "userId", id, "customerName", str(c, "name"),
                "accountIdentifier", str(accounts.get(0), "id"), "multipleAccount", String.valueOf(accounts.size() > 1)));
    }

    private static Object accountDetails(Map<String, Object> c, Map<String, Object> a) {
        Map<String, Object> last = latest(a);
        BigDecimal owing = owing(a), closing = closing(a, last), paid = ZERO;
        for (Map<String, Object> line : maps(a, "unbilled")) paid = paid.subtract(amount(line).min(ZERO));
        boolean overdue = overdue(a);
        List<Object> messages = new ArrayList<>();
        for (Map<String, Object> ch : maps(db, "channels")) {
            if (!str(ch, "id").equals(str(a, "channel"))) continue;
            String code = str(ch, "code");
            messages.add(obj("code", code, "value", code.equals("BILL.POSTED") ? str(a, "postalAddress")
                    : code.equals("BILL.MULT") ? str(a, "billEmail") + " and " + str(a, "postalAddress") : str(a, "billEmail")));
        }
        messages.add(obj("code", paid.signum() == 0 ? "PAYMENT.NONE" : paid.compareTo(closing) >= 0 ? "PAYMENT.FULL" : "PAYMENT.PART",
                "value", money(paid)));
        messages.add(owing.signum() <= 0 ? obj("code", "NEXTPAYMENT.NONE", "value", "")
                : overdue ? obj("code", "NEXTPAYMENT.OVERDUE", "value", money(owing))
                : obj("code", "NEXTPAYMENT.DUE", "value", money(owing) + " by " + str(last, "due")));
        Map<String, Object> open = null, recent = null;
        for (Map<String, Object> o : maps(db, "orders")) {
            if (!str(o, "account").equals(str(a, "id"))) continue;
            recent = o;
            if (str(o, "state").equals("0")) open = o;
        }
        if (recent != null) {
            messages.add(obj("code", open != null ? "SERVICEORDER.OPEN" : "SERVICEORDER.RECENT",
                    "value", str(open != null ? open : recent, "ref")));
        }
        List<Object> recentStatements = new ArrayList<>();
        for (Map<String, Object> s : newestFirst(a)) {
            recentStatements.add(obj("statementIdentifier", str(s, "id"), "statementDate", str(s, "date"),
                    "closingBalance", money(closing(a, s)), "statementDownloadId", str(s, "downloadId")));
        }
        List<Object> properties = new ArrayList<>();
        for (Map<String, Object> p : maps(a, "properties")) {
            List<Object> services = new ArrayList<>();
            for (Map<String, Object> s : maps(p, "services")) {
                services.add(obj("serviceIdentifier", str(s, "id"), "serviceType", str(s, "type"),
                        "invoicedUpTo", str(s, "invoicedUpTo"), "nextOnsiteMeterReading", str(s, "nextOnsiteMeterReading"),
                        "nextInvoiceExpected", str(s, "nextInvoiceExpected"), "dataAvailable", str(s, "dataAvailable"),
                        "consumptionUnits", str(s, "units"), "ConsumptionGraphBand", s.get("bands")));
            }
            properties.add(obj("propertyIdentifier", str(p, "id"), "shortAddress", str(p, "address"), "Services", services));
        }
        Map<String, Object> attributes = obj("accountIdentifier", str(a, "id"), "name", str(a, "holder"),
                "hasOverdue", String.valueOf(overdue), "overdueBalance", money(overdue ? owing : ZERO),
                "totalOwing", money(owing), "statementIdentifier", str(last, "id"), "statementDate", str(last, "date"),
                "closingBalance", money(closing), "statementDownloadId", str(last, "downloadId"),
                "myname", str(c, "preferredName"));
        return ok(obj("attributes", attributes, "StatusMessages", List.of(obj("StatusMessagesItem", messages)),
                "RecentStatements", List.of(obj("RecentStatement", recentStatements)),
                "Properties", properties, "MenuItems", db.get("menu")));
    }

    private static Object accountList(Map<String, Object> c) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> a : accounts(c)) {
            BigDecimal owing = owing(a);
            boolean overdue = overdue(a);
            Map<String, Object> last = latest(a);
            rows.add(obj("attributes", obj("accountIdentifier", str(a, "id"),
                            "accountName", str(a, "alias").isEmpty() ? str(a, "holder") : str(a, "alias"),
                            "hasOverdue", String.valueOf(overdue), "overdueAmount", money(overdue ? owing : ZERO),
                            "totalOwing", money(owing)),
                    "LastStatement", obj("statementDate", str(last, "date"), "closingBalance", money(closing(a, last)))));
        }
        return ok(rows);
    }

    private static Object transactions(Map<String, Object> a) {
        List<Object> groups = new ArrayList<>();
        if (!maps(a, "unbilled").isEmpty()) {
            groups.add(obj("setType", "None", "statementIdentifier", "", "statementDownloadId", "",
                    "statementClosingBalance", money(owing(a)), "notes", "", "Line", lines(maps(a, "unbilled"))));
        }
        for (Map<String, Object> s : newestFirst(a)) {
            groups.add(obj("setType", "Statement", "statementIdentifier", str(s, "id"), "statementDownloadId", str(s, "downloadId"),
                    "statementClosingBalance", money(closing(a, s)), "notes", str(s, "notes"), "Line", lines(maps(s, "lines"))));
        }
        return ok(groups);
    }

    private static Object downloadBill(Map<String, Object> c, String downloadId) {
        for (Map<String, Object> a : accounts(c)) {
            for (Map<String, Object> s : maps(a, "statements")) {
                if (!str(s, "downloadId").equals(downloadId)) continue;
                List<String> text = new ArrayList<>(List.of("Statement " + str(s, "id"),
                        "Account " + str(a, "id") + " - " + str(a, "holder"),
                        "Statement date " + str(s, "date") + "    Due date " + str(s, "due"), ""));
                for (Map<String, Object> l : maps(s, "lines")) {
                    text.add(str(l, "date") + "    " + str(l, "description") + "    " + money(amount(l)));
                }
                text.addAll(List.of("", "Closing balance " + money(closing(a, s)), str(s, "notes")));
                return pdf(text);
            }
        }
        return 404;
    }

    private static Object meterData(Map<String, Object> service) {
        List<Map<String, Object>> readings = maps(service, "readings");
        List<Object> events = new ArrayList<>();
        for (int i = 0; i < readings.size(); i++) {
            Map<String, Object> r = readings.get(i), prev = i == 0 ? null : readings.get(i - 1);
            events.add(0, obj("date", str(r, "date"), "eventType", str(r, "type"), "readingFaceValue", str(r, "value"),
                    "consumption", prev == null ? "0" : String.valueOf(Long.parseLong(str(r, "value")) - Long.parseLong(str(prev, "value"))),
                    "days", prev == null ? "0" : String.valueOf(ChronoUnit.DAYS.between(day(str(prev, "date")), day(str(r, "date"))))));
        }
        return ok(obj("meterTitle", str(service, "meterTitle"), "consumptionUnits", str(service, "units"), "Event", events));
    }

    private static Object submitReading(Map<String, Object> a, Map<String, Object> service, String typed) {
        String text = typed.trim();
        if (!text.matches("\\d{1,12}")) return reply("Y", "badFieldDescription", "Please enter the whole number shown on the meter.");
        List<Map<String, Object>> readings = maps(service, "readings");
        long value = Long.parseLong(text), last = readings.isEmpty() ? 0 : Long.parseLong(str(readings.get(readings.size() - 1), "value"));
        if (value < last) return reply("Y", "badFieldDescription", "The reading cannot be lower than the last reading of " + last + ".");
        readings.add(obj("date", LocalDate.now().format(DAY), "type", "Customer Reading", "value", String.valueOf(value)));
        return reply("Z", "referenceNumber", newOrder(str(a, "id"), "", "PORTAL|ELEC1READ", "Received", "0",
                "Meter", str(service, "meterSerial"), "Reading", String.valueOf(value)));
    }

    private static Object reportRequest(Map<String, Object> a, Query q) {
        String email = q.get("reportemail").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return reply("Y", "badFieldId", "Email", "badFieldDescription", "Please enter a valid email address.");
        }
        String[] flags = {q.get("accountsummary"), q.get("invoicereport"), q.get("consumpreport")};
        if (!List.of(flags).contains("1")) {
            return reply("Y", "badFieldId", "Reports", "badFieldDescription", "Please choose at least one report.");
        }
        return reply("Z", "referenceNumber", newOrder(str(a, "id"), "", "PORTAL|ACCOUNTREPORT", "Received", "0",
                "Send to", email, "Account summary", yesNo(flags[0]), "Invoice report", yesNo(flags[1]),
                "Consumption report", yesNo(flags[2])));
    }

    private static Object requestDetail(Map<String, Object> c, String ref) {
        List<String> mine = new ArrayList<>();
        for (Map<String, Object> a : accounts(c)) mine.add(str(a, "id"));
        for (Map<String, Object> o : maps(db, "orders")) {
            if (!str(o, "ref").equalsIgnoreCase(ref)) continue;
            if (!mine.contains(str(o, "account")) && !str(o, "email").equalsIgnoreCase(str(c, "email"))) break;
            return ok(obj("serviceOrderType", str(o, "type"), "timeRaisedDate", str(o, "raisedDate"),
                    "timeRaisedTime", str(o, "raisedTime"), "status", str(o, "status"), "state", str(o, "state"),
                    "timeOfLastStatusChangeDate", str(o, "changedDate"), "timeOfLastStatusChangeTime", str(o, "changedTime"),
                    "Fields", o.get("fields")));
        }
        return status("ERROR");
    }

    private static Object joinUs(Query q) {
        String[] names = {"currentsituation", "fullname", "businessname", "address", "emailaddress", "contact", "date",
                "propertyidentifier", "additionalinfo"};
        String[] labels = {"Current situation", "Full name", "Business name", "Address", "Email address", "Contact number",
                "Date", "Property identifier", "Additional information"};
        String[] fields = new String[names.length * 2];
        for (int i = 0; i < names.length; i++) {
            String v = q.get(names[i]).trim();
            if (v.isEmpty() && !names[i].equals("businessname")) {
                return reply("Y", "badFieldId", labels[i], "badFieldDescription", "This field is required.");
            }
            fields[2 * i] = labels[i];
            fields[2 * i + 1] = v;
        }
        if (!q.get("emailaddress").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return reply("Y", "badFieldId", "Email address", "badFieldDescription", "Please enter a valid email address.");
        }
        return reply("Z", "referenceNumber", newOrder("", q.get("emailaddress").trim(), "PORTAL|JOIN", "Received", "0", fields));
    }

    private static Object forgotPassword(Query q) {
        String email = q.get("email").trim(), number = q.get("accountnumber").trim();
        for (Map<String, Object> c : maps(db, "customers")) {
            if (!str(c, "email").equalsIgnoreCase(email) || !str(c, "status").equals("ACTIVE")) continue;
            for (Map<String, Object> a : accounts(c)) {
                if (str(a, "id").equalsIgnoreCase(number)) {
                    return reply("M", "referenceNumber", newOrder(str(a, "id"), str(c, "email"), "PORTAL|PASSWORDRESET",
                            "Reset link sent", "1", "Email", str(c, "email")));
                }
            }
        }
        return reply("N");
    }

    /** register3 (check the link, answer the prefill) and register4 (complete it, once). */
    private static Object register(Query q, boolean complete) {
        Map<String, Object> r = null;
        for (Map<String, Object> x : maps(db, "registrations")) if (str(x, "token").equals(q.get("token"))) r = x;
        Map<String, Object> c = r == null ? null : customer(str(r, "customer"));
        if (c == null || str(r, "used").equals("true")) return reply("G");
        if (str(c, "status").equals("ACTIVE")) return reply("A");
        Map<String, Object> a = null;
        for (Map<String, Object> x : maps(db, "accounts")) if (str(x, "id").equals(str(r, "account"))) a = x;
        if (a == null) return reply("D");
        if (!complete) {
            return reply("I", "contact1", str(c, "phone1"), "contact2", str(c, "phone2"), "contact3", str(c, "phone3"),
                    "myname", str(c, "preferredName"));
        }
        String password = q.get("password");
        if (password.isEmpty() || (q.get("phone1") + q.get("phone2") + q.get("phone3")).isBlank()) return reply("E");
        for (String k : List.of("phone1", "phone2", "phone3")) c.put(k, q.get(k).trim());
        if (!q.get("preferredname").isBlank()) c.put("preferredName", q.get("preferredname").trim());
        c.put("password", password);
        c.put("status", "ACTIVE");
        maps(a, "access").add(obj("customer", str(c, "id"), "authority", str(r, "authority")));
        r.put("used", "true");
        return reply("J");
    }

    // ---- state helpers ----

    private static Map<String, Object> customer(String id) {
        for (Map<String, Object> c : maps(db, "customers")) if (str(c, "id").equals(id)) return c;
        return null;
    }

    /** The customer's accounts in seed order; the first is the default one. */
    private static List<Map<String, Object>> accounts(Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : maps(db, "accounts")) {
            for (Map<String, Object> row : maps(a, "access")) if (str(row, "customer").equals(str(c, "id"))) out.add(a);
        }
        return out;
    }

    /** {account, service} for one of the customer's accounts (its first property) or one of their properties. */
    private static List<Map<String, Object>> meterTarget(Map<String, Object> c, String id) {
        for (Map<String, Object> a : accounts(c)) {
            for (Map<String, Object> p : maps(a, "properties")) {
                if (str(a, "id").equalsIgnoreCase(id) || str(p, "id").equalsIgnoreCase(id)) {
                    return List.of(a, maps(p, "services").get(0));
                }
            }
        }
        return null;
    }

    private static List<Map<String, Object>> newestFirst(Map<String, Object> a) {
        List<Map<String, Object>> list = new ArrayList<>(maps(a, "statements"));
        Collections.reverse(list);
        return list;
    }

    private static Map<String, Object> latest(Map<String, Object> a) {
        List<Map<String, Object>> list = newestFirst(a);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The running balance at statement s: every line up to and including s (all lines when s is null). */
    private static BigDecimal closing(Map<String, Object> a, Map<String, Object> s) {
        BigDecimal total = ZERO;
        for (Map<String, Object> x : maps(a, "statements")) {
            for (Map<String, Object> line : maps(x, "lines")) total = total.add(amount(line));
            if (x == s) break;
        }
        return total;
    }

    /** What the account owes now: every statement line plus the lines since the last statement. */
    private static BigDecimal owing(Map<String, Object> a) {
        BigDecimal total = closing(a, null);
        for (Map<String, Object> line : maps(a, "unbilled")) total = total.add(amount(line));
        return total;
    }

    private static boolean overdue(Map<String, Object> a) {
        Map<String, Object> last = latest(a);
        return owing(a).signum() > 0 && last != null && LocalDate.now().isAfter(day(str(last, "due")));
    }

    private static List<Object> lines(List<Map<String, Object>> lines) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : lines) {
            out.add(obj("date", str(l, "date"), "description", str(l, "description"), "amount", money(amount(l))));
        }
        return out;
    }

    /** Files a service order that requestdetail finds, and returns its reference number. */
    private static String newOrder(String account, String email, String type, String status, String state, String... fields) {
        String ref = "SO" + nextOrder++, date = LocalDate.now().format(DAY), time = LocalTime.now().format(TIME);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < fields.length; i += 2) list.add(obj("id", fields[i], "value", fields[i + 1]));
        maps(db, "orders").add(obj("ref", ref, "account", account, "email", email, "type", type, "status", status,
                "state", state, "raisedDate", date, "raisedTime", time, "changedDate", date, "changedTime", time, "fields", list));
        return ref;
    }

    // ---- formats ----

    private static BigDecimal amount(Map<String, Object> line) {
        return new BigDecimal(str(line, "amount"));
    }

    /** "$1,234.56", or "-$12.50" for a credit. */
    private static String money(BigDecimal v) {
        return (v.signum() < 0 ? "-" : "") + "$" + String.format(Locale.ENGLISH, "%,.2f", v.abs());
    }

    private static LocalDate day(String text) {
        return LocalDate.parse(text, DAY);
    }

    private static String yesNo(String flag) {
        return flag.equals("1") ? "Yes" : "No";
    }

    /** A one-page PDF with one line of Helvetica per string. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 56 786 Td 16 TL\n");
        for (String l : lines) {
            String safe = l.replaceAll("[^\\x20-\\xff]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(safe).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(ISO_8859_1);
    }

    // ---- JSON trees ----

    /** The parsed seed as a tree that the calls change: objects as LinkedHashMaps, arrays as ArrayLists, scalars as Strings. */
    private static Object tree(Object v) throws JSONException {
        if (v instanceof JSONObject o) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                String name = k.next();
                m.put(name, tree(o.get(name)));
            }
            return m;
        }
        if (v instanceof JSONArray a) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) l.add(tree(a.get(i)));
            return l;
        }
        return v.toString();
    }

    private static List<Object> status(String s) {
        return List.of(obj("STATUS", s));
    }

    private static List<Object> ok(Object payload) {
        return List.of(obj("STATUS", "SUCCESS"), payload);
    }

    private static Map<String, Object> reply(String code, Object... more) {
        Map<String, Object> out = obj("response", code);
        out.putAll(obj(more));
        return out;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v.toString();
    }

    private static List<Map<String, Object>> maps(Map<String, Object> m, String k) {
        return cast(m.get(k));
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    /** Query-string and form parameters, percent-decoded, the query's first; a missing one reads as "". */
    private record Query(Map<String, String> values) {
        static Query parse(String raw) {
            Map<String, String> m = new HashMap<>();
            for (String part : raw == null ? new String[0] : raw.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                m.putIfAbsent(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), UTF_8));
            }
            return new Query(m);
        }

        String get(String k) {
            return values.getOrDefault(k, "");
        }
    }
}
