/*
 * STAND-IN for the lighting cloud server (outside code that cannot be had): a small HTTP server on
 * 127.0.0.1 that answers each path the cloud client (com.jaldevex.cloud) calls in the envelope the
 * managers parse, {"Response":{"Status":{"statusCode":20001,"statusMessage":..},"Data":..}}.
 *
 * It keeps in memory what it is sent, so a later read returns it; nothing is answered from canned
 * domain data. Accounts: "signup" stores a user (and its organization) once a code issued to it
 * was sent along or verified ("otpverification/1"), "login" checks the password and opens a session
 * (token, phone ids, the organization's network key), "login/1" closes it; OTPs are issued by
 * "otpverification", "user-email-verification/1" and "forgot" and can be read with
 * {@link #lastOtp(String)} (the mail or SMS a person would get). Lists answer a session only with
 * what its own account (organization) added; privileges are kept per user, location and index.
 * Users ("user", "user/1", and "user/<userId>" without a body, which disables that user),
 * privileges ("user-privilege-settings", read for user 0 gives every
 * user's), apps and app preferences have their own routes; every other resource is kept per
 * first path segment ("wise-"/"bulk" prefixes share it, and "sensor-grpdvc-link" adds to "sensor"): a request
 * with a JSON body adds or updates its items (by the resource's id key, e.g. "groupId"; a configured beacon by its
 * "deviceId" and "beaconSlot", a sensor link by its sensor, target and elements) and echoes them with that id and a
 * status, a "bulk..."/"delete" segment, a DELETE or a sensor link's "action" 2 moves them to the archive its
 * archive pull lists (e.g. "group-archive"; schedules "scheduler-archive"; a light named by its "longId"),
 * and a request without a body gets the list
 * in the shape the managers read (e.g. "groupDetails" and "groupCount"), see {@link #LISTS};
 * {@link #kept(String)} shows a test what is kept. "device-key" gives a light registered with
 * {@link #registerLight(String, byte[])} (as its maker would) its pairing key and a mesh id.
 *
 * Every route but those of signing up, signing in and recovering a password ({@link #OPEN}) needs
 * the token of an open session; a missing, unknown or closed one is answered with
 * {@link #INVALID_SESSION} (20005, the code the app's sync logs out on). The network key a session
 * carries is Base64, as the app decodes it; an organization made through the "organization" route
 * gets its network id and the account's network key, and its creator (the session's user) holds
 * every privilege there: the five records of a full assignment (indices 0 to 3 all bits, index 4
 * 144115188075855871, as the app's AssignPrivilegesFragment starts a location's privileges).
 * Failures come only from the state: an unknown user, a wrong password or OTP, a closed session.
 * {@link #failNext(int, int)} makes the next calls answer an HTTP error, to exercise a client's
 * retries.
 *
 * The app reaches it only through its own setting (stored server URL, preference "my_url", or the
 * URL callback given to CloudManager.initialize): {@link #baseUrl()} ends with "/" because the
 * client appends paths without a leading one.
 */
package standin.cloud;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudStandIn {

    public static final int OK = 20001;
    public static final int BAD_CREDENTIALS = 20002;
    public static final int BAD_OTP = 20004;
    public static final int INVALID_SESSION = 20005;
    public static final int EXISTS = 20006;
    public static final int NOT_FOUND = 20007;
    public static final int UNKNOWN_UUID = 20011;

    /** Routes answered without a session: signing up, signing in, recovering a password. */
    static final java.util.Set<String> OPEN = new java.util.HashSet<>(java.util.Arrays.asList("signup",
            "otpverification", "forgot", "reset", "check-user-exists", "user-email-verification", "app",
            "app-registration", "check-organization-exists"));

    /** One request as received. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Call(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + body;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private final List<Call> calls = new CopyOnWriteArrayList<>();

    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> organizations = new ArrayList<>();
    private final Map<String, JSONObject> sessions = new LinkedHashMap<>();
    /** Phones that have logged in, by "userId/appId": phoneLongId. */
    private final Map<String, Integer> phones = new LinkedHashMap<>();
    /** Issued OTPs by user name, e-mail or phone; those whose OTP was verified. */
    private final Map<String, String> otps = new LinkedHashMap<>();
    private final java.util.Set<String> verified = new java.util.HashSet<>();
    /** The stand-in started last (a test reads the codes it issues, as a person reads the mail). */
    private static volatile CloudStandIn lastStarted;
    /** Everything else, by first path segment. */
    private final Map<String, List<JSONObject>> resources = new LinkedHashMap<>();
    /** Registered lights: uuid -> pairing key (Base64); mesh ids given, per organization. */
    private final Map<String, String> lightKeys = new LinkedHashMap<>();
    private final Map<Long, Map<String, Integer>> meshIds = new LinkedHashMap<>();
    private long nextId = 1;
    /** The user of the session of the call being answered (0: none), and its organization. */
    private long caller;
    private long callerOrg;
    /** The organization of the session that added each kept item (lists show a caller only its own). */
    private final Map<JSONObject, Long> owners = new java.util.IdentityHashMap<>();
    private int failCount;
    private int failStatus;

    private CloudStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 on a free port. */
    public static CloudStandIn start() {
        return start(0);
    }

    /** Starts the server on 127.0.0.1 on the given port (0: a free one). */
    public static CloudStandIn start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            CloudStandIn standIn = new CloudStandIn(server);
            server.createContext("/", standIn::handle);
            server.start();
            lastStarted = standIn;
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in could not start", e);
        }
    }

    /** The server URL to store as the app's server setting, e.g. "http://127.0.0.1:40123/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received so far, oldest first. */
    public List<Call> calls() {
        return Collections.unmodifiableList(new ArrayList<>(calls));
    }

    /** Copies of the items kept in a collection (e.g. "group"), oldest first. */
    public List<JSONObject> kept(String collection) {
        List<JSONObject> copies = new ArrayList<>();
        synchronized (lock) {
            for (JSONObject item : resources.getOrDefault(collection, Collections.<JSONObject>emptyList())) {
                try {
                    copies.add(new JSONObject(item.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return copies;
    }

    /** The stand-in started last in this process, or null. */
    public static CloudStandIn lastStarted() {
        return lastStarted;
    }

    /** The last OTP issued for this user name, e-mail or phone, or null. */
    public String lastOtp(String identity) {
        synchronized (lock) {
            return otps.get(identity);
        }
    }

    /** The next {@code times} requests are answered with this HTTP status and no envelope. */
    public void failNext(int httpStatus, int times) {
        synchronized (lock) {
            failStatus = httpStatus;
            failCount = times;
        }
    }

    /** Prints the URL and serves until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CloudStandIn standIn = start(port);
        System.out.println(standIn.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            String path = URLDecoder.decode(rawPath.startsWith("/") ? rawPath.substring(1) : rawPath, "UTF-8");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Map<String, String> headers = new LinkedHashMap<>();
            Headers h = exchange.getRequestHeaders();
            for (String name : h.keySet()) {
                headers.put(name.toLowerCase(), h.getFirst(name));
            }
            String body = read(exchange.getRequestBody());
            Call call = new Call(exchange.getRequestMethod(), path, query, headers, body);
            calls.add(call);
            int injected = 0;
            synchronized (lock) {
                if (failCount > 0) {
                    failCount--;
                    injected = failStatus;
                }
            }
            if (injected != 0) {
                send(exchange, injected, "injected failure");
                return;
            }
            JSONObject answer;
            synchronized (lock) {
                answer = answer(call);
            }
            send(exchange, 200, answer.toString());
        } catch (RuntimeException | JSONException e) {
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    // ---------------------------------------------------------------- envelope

    private static JSONObject envelope(int code, String message, Object data) throws JSONException {
        JSONObject status = new JSONObject().put("statusCode", code).put("statusMessage", message);
        JSONObject response = new JSONObject().put("Status", status);
        if (data != null) {
            response.put("Data", data);
        }
        return new JSONObject().put("Response", response);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return envelope(OK, "Success", data);
    }

    // ---------------------------------------------------------------- routes

    private JSONObject answer(Call call) throws JSONException {
        String path = call.path;
        int slash = path.indexOf('/');
        String resource = slash < 0 ? path : path.substring(0, slash);
        String rest = slash < 0 ? "" : path.substring(slash + 1);
        Object body = parseBody(call.body);
        String token = param(call, "token");
        JSONObject session = token == null ? null : sessions.get(token);
        caller = session == null ? 0 : session.optLong("userId");
        callerOrg = session == null ? 0 : session.optLong("organizationId");
        if (session == null && !OPEN.contains(resource) && !("login".equals(resource) && rest.isEmpty())) {
            return envelope(INVALID_SESSION, "Invalid session", null);
        }
        switch (resource) {
            case "login":
                return rest.isEmpty() ? login(call, asObject(body)) : logout(token);
            case "signup":
                return signup(call, asObject(body));
            case "otpverification":
                return rest.isEmpty() ? issueOtp(asObject(body)) : verifyOtp(asObject(body));
            case "forgot":
                return forgot(asObject(body));
            case "reset":
                return reset(asObject(body));
            case "change-password":
                return changePassword(session, asObject(body));
            case "check-user-exists":
                return userExists(asObject(body));
            case "user-email-verification":
                // "/1": a sign-up's code is sent to the address
                return rest.isEmpty() ? userExists(asObject(body)) : issueOtp(asObject(body));
            case "check-organization-exists":
                // the sign-up's account check, by the address typed
                return userExists(new JSONObject().put("userEmail", asObject(body).optString("orgName")));
            case "user":
                return user(call, session, rest, body);
            case "user-privilege-settings":
                return privilegeSettings(call, body);
            case "app":
            case "app-registration":
                return registerApp(asObject(body));
            case "app-preference":
                return appPreference(rest, body);
            case "server-sync-time":
                // the server's clock, in seconds
                return ok(new JSONObject().put("serverSyncTime", String.valueOf(System.currentTimeMillis() / 1000)));
            case "operate":
                return operate(call, resource, body);
            case "device-firmware":
                return body instanceof JSONArray ? firmwareFor((JSONArray) body) : generic(call, resource, body);
            case "device-key":
                return deviceKeys(session, body);
            case "directopstatus":
                return directOperations(asObject(body));
            default:
                return generic(call, resource, body);
        }
    }

    private static Object parseBody(String body) throws JSONException {
        String s = body == null ? "" : body.trim();
        if (s.startsWith("{")) {
            return new JSONObject(s);
        }
        if (s.startsWith("[")) {
            return new JSONArray(s);
        }
        return null;
    }

    private static JSONObject asObject(Object body) {
        return body instanceof JSONObject ? (JSONObject) body : new JSONObject();
    }

    /** A header, else a query parameter, of that name (auth values come as either). */
    private static String param(Call call, String name) {
        String v = call.headers.get(name.toLowerCase());
        if (v == null) {
            v = call.query.get(name);
        }
        return v;
    }

    private long newId() {
        return nextId++;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A new 16-byte network key, Base64 as the app reads it (Utility.buildNetworkInfo). */
    private String networkKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return java.util.Base64.getEncoder().encodeToString(key);
    }

    private JSONObject findUser(String identity) {
        if (identity == null || identity.isEmpty()) {
            return null;
        }
        for (JSONObject u : users) {
            if (identity.equals(u.optString("userName")) || identity.equals(u.optString("name"))
                    || identity.equals(u.optString("userEmail"))
                    || identity.equals(u.optString("userPhone"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userById(long id) {
        for (JSONObject u : users) {
            if (u.optLong("userId") == id) {
                return u;
            }
        }
        return null;
    }

    private JSONObject organization(long id) {
        for (JSONObject o : organizations) {
            if (o.optLong("organizationId") == id) {
                return o;
            }
        }
        return null;
    }

    private JSONObject newOrganization(String name, long parentId) throws JSONException {
        long id = newId();
        JSONObject org = new JSONObject().put("organizationId", id).put("organizationName", name)
                .put("parentId", parentId).put("networkId", id).put("networkKey", networkKey());
        organizations.add(org);
        return org;
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject signup(Call call, JSONObject body) throws JSONException {
        // the sign-in name ("name"), else the customerId header, else the e-mail
        String userName = body.optString("name");
        if (userName.isEmpty()) {
            userName = param(call, "customerId");
        }
        if (userName == null || userName.isEmpty() || "null".equals(userName)) {
            userName = body.optString("userEmail");
        }
        // a new user needs a code issued to it: sent along, or verified before
        String otp = body.optString("userOTP");
        boolean sentCode = !otp.isEmpty() && (otp.equals(otps.get(body.optString("userEmail")))
                || otp.equals(otps.get(body.optString("userPhone"))) || otp.equals(otps.get(userName)));
        boolean checkedCode = otp.isEmpty() && (verified.contains(userName)
                || verified.contains(body.optString("userEmail")) || verified.contains(body.optString("userPhone")));
        if (!sentCode && !checkedCode) {
            return envelope(BAD_OTP, "Invalid OTP", null);
        }
        JSONObject detail;
        if (findUser(userName) != null || findUser(body.optString("name")) != null
                || findUser(body.optString("userEmail")) != null) {
            detail = new JSONObject().put("userId", 0).put("status", EXISTS).put("message", "User already exists");
        } else {
            JSONObject org = organization(body.optLong("organizationId"));
            if (org == null) {
                org = newOrganization(body.optString("organizationName", userName), 0);
            }
            JSONObject user = new JSONObject(body.toString());
            user.remove("userOTP");
            user.put("userName", userName).put("userId", newId()).put("userStatus", 1)
                    .put("organizationId", org.getLong("organizationId"))
                    .put("timestamp", String.valueOf(System.currentTimeMillis()));
            users.add(user);
            detail = new JSONObject().put("userId", user.getLong("userId")).put("name", user.optString("name"))
                    .put("status", 1).put("message", "Signed up");
        }
        return ok(new JSONObject().put("userDetails", new JSONArray().put(detail)));
    }

    private JSONObject login(Call call, JSONObject body) throws JSONException {
        JSONObject user = findUser(body.optString("userName"));
        if (user == null || !body.optString("userPassword").equals(user.optString("userPassword"))) {
            return envelope(BAD_CREDENTIALS, "Invalid user name or password", null);
        }
        JSONObject org = organization(user.optLong("organizationId"));
        String appId = body.optString("appId");
        String phoneKey = user.getLong("userId") + "/" + appId;
        Integer phoneId = phones.get(phoneKey);
        if (phoneId == null) {
            phoneId = phones.size() + 1;
            phones.put(phoneKey, phoneId);
        }
        String token = hex(16);
        JSONObject session = new JSONObject().put("token", token).put("userId", user.getLong("userId"))
                .put("organizationId", org.getLong("organizationId")).put("phoneLongId", phoneId).put("appId", appId);
        sessions.put(token, session);
        JSONArray details = new JSONArray();
        for (JSONObject o : organizations) {
            if (o.optLong("parentId") == org.getLong("organizationId")) {
                details.put(o);
            }
        }
        JSONObject data = new JSONObject()
                .put("token", token)
                .put("userId", user.getLong("userId"))
                .put("userName", user.optString("userName"))
                .put("userEmail", user.optString("userEmail"))
                .put("userPhone", user.optString("userPhone"))
                .put("userDisplayName", user.optString("userDisplayName"))
                .put("userType", user.optInt("userType"))
                .put("organizationId", org.getLong("organizationId"))
                .put("organizationName", org.optString("organizationName"))
                .put("networkId", org.getLong("networkId"))
                .put("networkKey", org.getString("networkKey"))
                .put("phoneLongId", phoneId)
                .put("phoneMeshId", String.valueOf(phoneId))
                .put("organizationCount", details.length())
                .put("organizationDetails", details)
                .put("timestamp", String.valueOf(System.currentTimeMillis()));
        return ok(data);
    }

    private JSONObject logout(String token) throws JSONException {
        sessions.remove(token);
        return ok(new JSONObject());
    }

    private void issue(String identity, String otp) {
        if (identity != null && !identity.isEmpty()) {
            otps.put(identity, otp);
        }
    }

    private JSONObject issueOtp(JSONObject body) throws JSONException {
        String otp = String.format("%06d", random.nextInt(1000000));
        issue(body.optString("userName"), otp);
        issue(body.optString("userEmail"), otp);
        issue(body.optString("userPhone"), otp);
        return ok(new JSONObject().put("otpId", newId()).put("status", 1).put("message", "OTP sent"));
    }

    private JSONObject verifyOtp(JSONObject body) throws JSONException {
        String otp = body.optString("otp");
        for (String key : new String[]{"userName", "userEmail", "userPhone"}) {
            String id = body.optString(key);
            if (!otp.isEmpty() && !id.isEmpty() && otp.equals(otps.get(id))) {
                verified.add(id);
                // the status the client reads as verified
                return ok(new JSONObject().put("status", OK).put("message", "OTP verified"));
            }
        }
        return envelope(BAD_OTP, "Invalid OTP", null);
    }

    private JSONObject forgot(JSONObject body) throws JSONException {
        JSONObject user = null;
        for (String key : new String[]{"userName", "userEmail", "userPhone"}) {
            if (user == null) {
                user = findUser(body.optString(key));
            }
        }
        if (user == null) {
            return envelope(NOT_FOUND, "User not found", null);
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        issue(user.optString("userName"), otp);
        issue(user.optString("userEmail"), otp);
        issue(user.optString("userPhone"), otp);
        return ok(new JSONObject().put("status", 1).put("message", "OTP sent"));
    }

    private JSONObject reset(JSONObject body) throws JSONException {
        String otp = body.optString("otp");
        for (Map.Entry<String, String> e : otps.entrySet()) {
            JSONObject user = findUser(e.getKey());
            if (!otp.isEmpty() && otp.equals(e.getValue()) && user != null) {
                user.put("userPassword", body.optString("userPassword"));
                otps.values().removeIf(otp::equals);
                return ok(new JSONObject().put("status", 1).put("message", "Password reset"));
            }
        }
        return envelope(BAD_OTP, "Invalid OTP", null);
    }

    private JSONObject changePassword(JSONObject session, JSONObject body) throws JSONException {
        JSONObject user = userById(session.getLong("userId"));
        if (user == null || !body.optString("oldPassword").equals(user.optString("userPassword"))) {
            return envelope(BAD_CREDENTIALS, "Old password does not match", null);
        }
        user.put("userPassword", body.optString("newPassword"));
        return ok(new JSONObject().put("status", 1).put("message", "Password changed"));
    }

    private JSONObject userExists(JSONObject body) throws JSONException {
        boolean exists = findUser(body.optString("userName")) != null || findUser(body.optString("userEmail")) != null;
        return ok(new JSONObject().put("status", exists ? 1 : 0)
                .put("message", exists ? "User exists" : "User does not exist"));
    }

    // ---------------------------------------------------------------- users and privileges

    /** A user as the client reads it back: the stored record without the password. */
    private static JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject u = new JSONObject(user.toString());
        u.remove("userPassword");
        u.put("status", 1).put("message", "Success");
        return u;
    }

    private JSONObject user(Call call, JSONObject session, String rest, Object body) throws JSONException {
        long orgId = session.getLong("organizationId");
        JSONArray out = new JSONArray();
        if (body instanceof JSONObject && ((JSONObject) body).length() > 0) {
            JSONObject in = (JSONObject) body;
            JSONObject user = in.has("userId") ? userById(in.optLong("userId")) : null;
            if (user == null && rest.isEmpty()) {
                // create
                if (findUser(in.optString("userName")) != null) {
                    out.put(new JSONObject().put("userId", 0).put("tempId", in.optLong("tempId"))
                            .put("status", EXISTS).put("message", "User already exists"));
                    return ok(new JSONObject().put("userDetails", out));
                }
                user = new JSONObject(in.toString());
                user.put("userId", newId()).put("organizationId", orgId)
                        .put("timestamp", String.valueOf(System.currentTimeMillis()));
                users.add(user);
            } else if (user != null) {
                // update: the stored record takes every key sent
                for (java.util.Iterator<String> it = in.keys(); it.hasNext(); ) {
                    String k = it.next();
                    user.put(k, in.get(k));
                }
                user.put("timestamp", String.valueOf(System.currentTimeMillis()));
            } else {
                // lookup by e-mail
                user = findUser(in.optString("userEmail"));
                if (user == null) {
                    return envelope(NOT_FOUND, "User not found", null);
                }
            }
            out.put(withLocations(publicUser(user)));
            return ok(new JSONObject().put("userDetails", out));
        }
        if (!rest.isEmpty() && !"1".equals(rest)) {
            // "user/<userId>" (the app's disable call; "user/1" is the list): that user of the account is disabled
            JSONObject user = userById(Long.parseLong(rest));
            if (user == null || !inCallersAccount(user.optLong("organizationId"))) {
                return envelope(NOT_FOUND, "User not found", null);
            }
            user.put("userStatus", 0).put("timestamp", String.valueOf(System.currentTimeMillis()));
            out.put(new JSONObject().put("userId", user.getLong("userId")).put("userName", user.optString("userName"))
                    .put("status", 1).put("message", "User disabled"));
            return ok(new JSONObject().put("userDetails", out));
        }
        for (JSONObject u : users) {
            if (u.optLong("organizationId") == orgId) {
                out.put(withLocations(publicUser(u)));
            }
        }
        return ok(new JSONObject().put("userCount", out.length()).put("userDetails", out));
    }

    /** Whether the organization is the caller's or one of its locations. */
    private boolean inCallersAccount(long orgId) {
        if (orgId == callerOrg) {
            return true;
        }
        for (JSONObject o : resources.getOrDefault("organization", Collections.<JSONObject>emptyList())) {
            if (o.optLong("organizationId") == orgId) {
                return owners.getOrDefault(o, callerOrg) == callerOrg;
            }
        }
        return false;
    }

    /**
     * The user's locations as the user list carries them: those it was sent with, and each
     * organization the user holds privileges in.
     */
    private JSONObject withLocations(JSONObject user) throws JSONException {
        JSONArray details = user.optJSONArray("organizationDetails");
        details = details == null ? new JSONArray() : details;
        List<Long> seen = new ArrayList<>();
        for (int i = 0; i < details.length(); i++) {
            seen.add(details.optJSONObject(i) == null ? 0 : details.optJSONObject(i).optLong("organizationId"));
        }
        for (JSONObject p : resources.getOrDefault("user-privilege-settings", Collections.<JSONObject>emptyList())) {
            long orgId = p.optLong("organizationId");
            if (p.optLong("userId") == user.optLong("userId") && orgId > 0 && !seen.contains(orgId)) {
                seen.add(orgId);
                details.put(new JSONObject().put("organizationId", orgId).put("parentId", user.optLong("organizationId")));
            }
        }
        return user.put("organizationDetails", details);
    }

    private JSONObject privilegeSettings(Call call, Object body) throws JSONException {
        List<JSONObject> store = resources.computeIfAbsent("user-privilege-settings", k -> new ArrayList<>());
        if (body instanceof JSONArray) {
            JSONArray in = (JSONArray) body;
            JSONArray out = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                JSONObject p = in.optJSONObject(i);
                if (p == null) {
                    continue;
                }
                store.removeIf(s -> s.optLong("userId") == p.optLong("userId")
                        && s.optLong("organizationId") == p.optLong("organizationId")
                        && s.optLong("indexId") == p.optLong("indexId"));
                JSONObject saved = new JSONObject(p.toString())
                        .put("timestamp", String.valueOf(System.currentTimeMillis()));
                store.add(saved);
                out.put(new JSONObject(saved.toString()).put("status", 1).put("message", "Success"));
            }
            return ok(out);
        }
        String userId = call.query.get("userId");
        JSONArray details = new JSONArray();
        for (JSONObject p : store) {
            if (!inCallersAccount(p.optLong("organizationId"))) {
                continue; // another account's
            }
            if (userId == null || userId.isEmpty() || "0".equals(userId) || userId.equals(String.valueOf(p.optLong("userId")))) {
                details.put(p);
            }
        }
        return ok(new JSONObject().put("privilegeCount", details.length()).put("privilegeDetails", details));
    }

    // ---------------------------------------------------------------- apps and their preferences

    /** Registers (or updates) a phone app; the answer carries its "appId". */
    private JSONObject registerApp(JSONObject body) throws JSONException {
        List<JSONObject> store = resources.computeIfAbsent("app", k -> new ArrayList<>());
        JSONObject app = null;
        for (JSONObject a : store) {
            if (!body.optString("deviceId").isEmpty() && body.optString("deviceId").equals(a.optString("deviceId"))) {
                app = a;
            }
        }
        if (app == null) {
            app = new JSONObject().put("appId", newId());
            store.add(app);
        }
        for (java.util.Iterator<String> it = body.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!"appId".equals(k)) {
                app.put(k, body.get(k));
            }
        }
        return ok(new JSONObject(app.toString()));
    }

    /**
     * "app-preference" stores the preferences sent (one per "allPhone" and "type"), "app-preference/1"
     * with a body deletes those named, without one lists them.
     */
    private JSONObject appPreference(String rest, Object body) throws JSONException {
        List<JSONObject> store = resources.computeIfAbsent("app-preference", k -> new ArrayList<>());
        if (body instanceof JSONArray) {
            JSONArray in = (JSONArray) body;
            JSONArray out = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                JSONObject p = in.optJSONObject(i);
                if (p == null) {
                    continue;
                }
                store.removeIf(s -> s.optInt("allPhone") == p.optInt("allPhone") && s.optInt("type") == p.optInt("type"));
                if (rest.isEmpty()) {
                    store.add(new JSONObject(p.toString()).put("phoneId", p.optInt("allPhone"))
                            .put("timestamp", String.valueOf(System.currentTimeMillis())));
                }
                out.put(new JSONObject(p.toString()).put("status", 1).put("message", "Success"));
            }
            return ok(out);
        }
        JSONArray details = new JSONArray();
        for (JSONObject p : store) {
            details.put(p);
        }
        return ok(new JSONObject().put("appPreferenceCount", details.length()).put("appPreferenceDetails", details));
    }

    // ---------------------------------------------------------------- firmware

    /** Keeps a firmware record (as one posted to "device-firmware" as an object is kept). */
    public void addFirmware(JSONObject record) throws JSONException {
        synchronized (lock) {
            callerOrg = 0; // the maker's, no account's: every account sees it
            keep(resources.computeIfAbsent("device-firmware", k -> new ArrayList<>()), idKey("device-firmware"), record);
        }
    }

    /**
     * The firmware check: the device posted (an array of one) gets the newest kept firmware record
     * whose keys shared with the device agree with it (e.g. "deviceType"); none gives NOT_FOUND.
     */
    private JSONObject firmwareFor(JSONArray devices) throws JSONException {
        JSONObject device = devices.length() > 0 ? devices.getJSONObject(0) : new JSONObject();
        Map<String, String> fields = new LinkedHashMap<>();
        for (java.util.Iterator<String> it = device.keys(); it.hasNext(); ) {
            String k = it.next();
            fields.put(k, String.valueOf(device.get(k)));
        }
        List<JSONObject> kept = resources.getOrDefault("device-firmware", Collections.<JSONObject>emptyList());
        for (int i = kept.size() - 1; i >= 0; i--) {
            if (matches(kept.get(i), fields)) {
                return ok(kept.get(i));
            }
        }
        return envelope(NOT_FOUND, "No firmware", null);
    }

    /**
     * A remote operation names the group it operates by its cloud id ("grpDvcId", a kept group's
     * "groupId"); it is kept as any other item, and an id no kept group has is NOT_FOUND.
     */
    private JSONObject operate(Call call, String resource, Object body) throws JSONException {
        long id = asObject(body).optLong("grpDvcId");
        for (JSONObject group : resources.getOrDefault("group", Collections.<JSONObject>emptyList())) {
            if (group.optLong("groupId") == id) {
                return generic(call, resource, body);
            }
        }
        return envelope(NOT_FOUND, "No such group", null);
    }

    // ---------------------------------------------------------------- light keys

    /** Registers a light as its maker does: its uuid and its 16-byte pairing key. */
    public void registerLight(String uuid, byte[] key) {
        synchronized (lock) {
            lightKeys.put(uuid.toUpperCase(), java.util.Base64.getEncoder().encodeToString(key));
        }
    }

    /**
     * The step before pairing: each light posted gets its registered pairing key and a mesh id
     * ("shortId") not yet given in the caller's organization nor held by a device uploaded to the
     * light's location ("lastHeartbeat", the location the app sends with a device; a light asked
     * for again keeps its id; 127 and 128 are never given); a light nobody registered gets
     * statusCode 20011.
     */
    private JSONObject deviceKeys(JSONObject session, Object body) throws JSONException {
        JSONArray in = body instanceof JSONArray ? (JSONArray) body : new JSONArray();
        Map<String, Integer> ids = meshIds.computeIfAbsent(session.optLong("organizationId"), k -> new LinkedHashMap<>());
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject device = in.optJSONObject(i);
            String uuid = device == null ? "" : device.optString("uuid").toUpperCase();
            String key = lightKeys.get(uuid);
            if (key == null) {
                out.put(new JSONObject().put("uuid", uuid).put("statusCode", UNKNOWN_UUID));
                continue;
            }
            Integer id = ids.get(uuid);
            if (id == null) {
                // nor one of a device uploaded to the same location (e.g. paired offline)
                java.util.Set<Integer> uploaded = new java.util.HashSet<>();
                for (JSONObject kept : resources.getOrDefault("device", Collections.<JSONObject>emptyList())) {
                    if (kept.optLong("lastHeartbeat") == device.optLong("lastHeartbeat")) {
                        uploaded.add(kept.optInt("shortId"));
                    }
                }
                id = 1;
                while (ids.containsValue(id) || uploaded.contains(id) || id == 127 || id == 128) {
                    id++;
                }
                ids.put(uuid, id);
            }
            out.put(new JSONObject().put("uuid", uuid).put("shortId", id).put("encryptionKey", key).put("statusCode", OK));
        }
        return ok(out);
    }

    /** Operations a phone queued: each of its devices, groups and scenes is kept and echoed. */
    private JSONObject directOperations(JSONObject body) throws JSONException {
        List<JSONObject> store = resources.computeIfAbsent("directopstatus", k -> new ArrayList<>());
        JSONArray out = new JSONArray();
        for (String kind : new String[]{"devices", "groups", "scenes"}) {
            JSONArray items = body.optJSONArray(kind);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject operation = new JSONObject(items.getJSONObject(i).toString()).put("kind", kind);
                store.add(operation);
                out.put(new JSONObject(operation.toString()).put("status", 1));
            }
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- everything else

    /**
     * Lists as the managers read them: collection -> {details key, count key, id key}. A
     * collection is the first path segment without a "wise-", "bulk-" or "bulk" prefix.
     */
    private static final String[][] LISTS = {
            {"group", "groupDetails", "groupCount", "groupId"},
            {"scene", "sceneDetails", "sceneCount", "sceneId"},
            {"logical-group-association", "associationDetails", "associationCount", "associationId"},
            {"device", "deviceDetails", "deviceCount", "deviceId"},
            {"scheduler", "schedulerDetails", "schedulerCount", "schedulerId"},
            {"device-scheduler", "schedulerDetails", "schedulerCount", "schedulerId"},
            {"scene-scheduler", "schedulerDetails", "schedulerCount", "schedulerId"},
            {"room", "roomsDetails", "roomsCount", "roomId"},
            {"sensor", "sensorAssociationDetails", "sensorAssociationCount", "sensorAssociationId"},
            {"library", "beaconDetails", "beaconCount", "beaconId"},
            {"configure", "beaconDetails", "beaconCount", "beaconId"},
            {"listen", "beaconDeviceAssociationDetails", "beaconDeviceAssociationCount", "associationId"},
            {"floor", "floorDetails", "floorCount", "floorId"},
            {"office", "officeDetails", "officeCount", "officeId"},
            {"region", "regionDetails", "regionCount", "regionId"},
            {"zonelocation", "zoneDetails", "zoneCount", "zoneId"},
            {"zone", "zoneDetails", "zoneCount", "zoneId"},
            {"infant", "infantDetails", "infantCount", "infantId"},
            {"subscription", "subscriptionDetails", "subscriptionCount", "subscriptionId"},
            {"message", "messageDetails", "messageCount", "messageId"},
            {"upload-icon", "iconsDetails", "iconsCount", "iconId"},
            {"workstation", "wsDetails", "wsCount", "wsId"},
            {"ws-reserve", "reservationDetails", "reservationCount", "reservationId"},
            {"organization", "subOrganizationDetails", "organizationCount", "organizationId"},
            {"alert-category", "alertCategoryDetails", "alertCategoryCount", "alertCategoryId"},
            {"alert-channel", "alertChannelDetails", "alertChannelCount", "alertChannelId"},
            {"alert-configuration", "alertSettingsDetails", "alertSettingsCount", "alertSettingsId"},
            {"alert-settings", "alertSettingsDetails", "alertSettingsCount", "alertSettingsId"},
            {"alert-details", "alertDetails", "alertCount", "alertId"},
            {"map-file", "mapListDetails", "mapListCount", "mapId"},
            {"tagsettings", "tagSettingsDetails", "tagCount", "tagId"},
            {"wifi-configuration", "wifiConfiguration", "wifiCount", "wifiId"},
            {"sync", "apiDetails", "apiCount", "apiId"},
            {"user-privilege", "privilegeDetails", "privilegeCount", "apiId"},
            {"feature-permission", "featureDetails", "featureCount", "featureId"},
            {"scheduler-archive", "schedulerArchiveDetails", "schedulerArchiveCount", "schedulerId"},
            {"room-archive", "roomArchiveDetails", "roomArchiveCount", "roomId"},
    };

    /**
     * Kinds added under one route and listed from another, kept as one collection: route -> that
     * collection (sensor links, schedules and their scene links).
     */
    private static final Map<String, String> LISTED_FROM = new java.util.HashMap<>();

    static {
        LISTED_FROM.put("sensor-grpdvc-link", "sensor");
        LISTED_FROM.put("device-scheduler", "scene-scheduler");
        LISTED_FROM.put("schedule-association", "device-scheduler-association");
    }

    /**
     * Collections whose requests name an item by other keys than its id: collection -> those keys
     * (a sensor link's "sensorId" is its sensor's, kept as sent).
     */
    private static final Map<String, String[]> NAMED_BY = new java.util.HashMap<>();

    /**
     * Collections whose deletes name an item by another key, holding its id: collection -> that key
     * (the app names a light it removes by its "longId").
     */
    private static final Map<String, String> DELETED_BY = new java.util.HashMap<>();

    /** Collections whose deletes are listed by another archive pull: collection -> that archive. */
    private static final Map<String, String> ARCHIVED_IN = new java.util.HashMap<>();

    static {
        DELETED_BY.put("device", "longId");
        ARCHIVED_IN.put("scene-scheduler", "scheduler-archive");
        NAMED_BY.put("configure", new String[]{"deviceId", "beaconSlot"});
        NAMED_BY.put("sensor", new String[]{"sensorId", "grpDvc", "grpDvcId", "controlElement", "sensorElement"});
    }

    private static String collection(String resource) {
        String c = resource;
        for (String prefix : new String[]{"wise-", "bulk-", "bulk", "delete-"}) {
            if (c.startsWith(prefix) && c.length() > prefix.length()) {
                c = c.substring(prefix.length());
            }
        }
        if (c.endsWith("delete") && c.length() > 6) {
            c = c.substring(0, c.length() - 6);
        }
        return c;
    }

    private static String[] listOf(String collection) {
        for (String[] l : LISTS) {
            if (l[0].equals(collection)) {
                return l;
            }
        }
        return null;
    }

    /** camelCase of the collection + "Id", e.g. "scene-scheduler" -> "sceneSchedulerId". */
    private static String idKey(String collection) {
        String[] l = listOf(collection);
        if (l != null) {
            return l[3];
        }
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char ch : collection.toCharArray()) {
            if (ch == '-' || ch == '_') {
                up = true;
            } else {
                sb.append(up ? Character.toUpperCase(ch) : ch);
                up = false;
            }
        }
        return sb.append("Id").toString();
    }

    /**
     * A body is kept in the collection of the first path segment: each element of an array, or
     * the object. An item whose id key (or, for a configured beacon or a sensor link, the keys of
     * {@link #NAMED_BY}) names a kept item updates it, any other is added with a new id; a
     * "bulk..."/"...delete"/"delete-..." segment or a DELETE moves the items named to the
     * collection's archive ("...-archive"). The answer echoes each item as kept, with status 1
     * and a message. A call without a body gets the collection (the items whose keys match the
     * query's), as the list the managers read, or as a plain array for collections the managers
     * read that way.
     */
    private JSONObject generic(Call call, String resource, Object body) throws JSONException {
        String name = collection(resource);
        boolean delete = "DELETE".equals(call.method) || !name.equals(resource) && !resource.startsWith("wise-");
        name = LISTED_FROM.getOrDefault(name, name);
        List<JSONObject> store = resources.computeIfAbsent(name, k -> new ArrayList<>());
        String key = idKey(name);
        if (body instanceof JSONArray) {
            JSONArray in = (JSONArray) body;
            JSONArray out = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                JSONObject item = in.optJSONObject(i);
                if (item != null) {
                    // a sensor link's "action" 2 removes it
                    boolean unlink = "sensor".equals(name) && item.optInt("action") == 2;
                    out.put(delete || unlink ? remove(name, key, named(name, store, key, item))
                            : keep(store, key, named(name, store, key, item)));
                }
            }
            return ok(out);
        }
        if (body instanceof JSONObject && ((JSONObject) body).length() > 0) {
            JSONObject item = (JSONObject) body;
            return ok(delete ? remove(name, key, item) : keep(store, key, named(name, store, key, item)));
        }
        JSONArray out = new JSONArray();
        // super group 0, or the caller's own organization, asks for all (its locations' items too)
        Map<String, String> query = new LinkedHashMap<>(call.query);
        query.remove("superGroupId", "0");
        query.remove("organizationId", String.valueOf(callerOrg));
        for (JSONObject item : store) {
            if (matches(item, query) && owners.getOrDefault(item, callerOrg) == callerOrg) {
                out.put(item);
            }
        }
        String[] list = listOf(name);
        if (list == null) {
            return ok(out);
        }
        return ok(new JSONObject().put(list[1], out).put(list[2], out.length()));
    }

    private static boolean matches(JSONObject item, Map<String, String> query) {
        for (Map.Entry<String, String> q : query.entrySet()) {
            if (item.has(q.getKey()) && !String.valueOf(item.opt(q.getKey())).equals(q.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject find(List<JSONObject> store, String key, JSONObject item) {
        long id = item.optLong(key, item.optLong("id"));
        if (id <= 0) {
            return null;
        }
        for (JSONObject s : store) {
            if (s.optLong(key) == id) {
                return s;
            }
        }
        return null;
    }

    /**
     * The item with the id of the caller's kept item that its request names by other keys (a
     * configured beacon by its device and slot: the app sends no beaconId; a sensor link by its
     * sensor, group or device and elements), so that one is updated.
     */
    private JSONObject named(String name, List<JSONObject> store, String key, JSONObject item) throws JSONException {
        String[] keys = NAMED_BY.get(name);
        for (JSONObject s : keys == null || item.optLong(key) > 0 ? Collections.<JSONObject>emptyList() : store) {
            boolean same = owners.getOrDefault(s, callerOrg) == callerOrg;
            for (String k : keys) {
                same &= item.has(k) && String.valueOf(item.get(k)).equals(String.valueOf(s.opt(k)));
            }
            if (same) {
                return new JSONObject(item.toString()).put(key, s.getLong(key));
            }
        }
        return item;
    }

    private JSONObject keep(List<JSONObject> store, String key, JSONObject item) throws JSONException {
        JSONObject saved = find(store, key, item);
        if (saved == null) {
            saved = new JSONObject();
            long id = newId();
            saved.put(key, id).put("id", id);
            if ("organizationId".equals(key)) {
                // a new organization (location) is a network of its own, with the key of the
                // account's network (the app gives each location the account's key); its creator
                // holds all its privileges
                saved.put("networkId", id).put("networkKey", organization(callerOrg).optString("networkKey"))
                        .put("parentId", callerOrg);
                grantAll(caller, id);
            }
            store.add(saved);
            if (callerOrg != 0) {
                owners.put(saved, callerOrg);
            }
        }
        merge(saved, key, item);
        saved.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return new JSONObject(saved.toString()).put("status", 1).put("message", "Success");
    }

    /** The five privilege records of a full assignment of the organization to the user. */
    private void grantAll(long userId, long orgId) throws JSONException {
        List<JSONObject> store = resources.computeIfAbsent("user-privilege-settings", k -> new ArrayList<>());
        for (int index = 0; index <= 4; index++) {
            store.add(new JSONObject().put("userId", userId).put("organizationId", orgId).put("indexId", index)
                    .put("privilegeValue", index < 4 ? "18446744073709551615" : "144115188075855871")
                    .put("timestamp", String.valueOf(System.currentTimeMillis())));
        }
    }

    /** Removes the item named from the collection and keeps it in the collection's archive ("group-archive"). */
    private JSONObject remove(String name, String key, JSONObject item) throws JSONException {
        List<JSONObject> store = resources.get(name);
        JSONObject saved = find(store, key, item);
        if (saved == null && DELETED_BY.containsKey(name)) {
            saved = find(store, key, new JSONObject().put(key, item.optLong(DELETED_BY.get(name))));
        }
        if (saved == null) {
            return new JSONObject(item.toString()).put("status", 0).put("message", "Not found");
        }
        store.remove(saved);
        resources.computeIfAbsent(ARCHIVED_IN.getOrDefault(name, name + "-archive"), k -> new ArrayList<>())
                .add(saved.put("timestamp", String.valueOf(System.currentTimeMillis())));
        // echoed as sent (a sensor link's "action" 2), with the kept item's id
        return merge(new JSONObject(saved.toString()), key, item).put("status", 1).put("message", "Deleted");
    }

    /** Puts the item's fields but its ids on the kept one. */
    private static JSONObject merge(JSONObject saved, String key, JSONObject item) throws JSONException {
        for (java.util.Iterator<String> it = item.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals(key) && !"id".equals(k)) {
                saved.put(k, item.get(k));
            }
        }
        return saved;
    }
}
