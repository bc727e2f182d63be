/*
 * The backend stand-in's calls of the app's frame (sign-off, passwords, the user's profile,
 * notifications, one-time passwords) that compute rather than store, the CouchDB server of the
 * offline store, and the IoT device's own answers with the activation store's sign-on and page:
 * not the real server, device or store.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.ThreadLocalRandom;

public final class FrameRoutes {

    private static Backend backend;
    /** The service ticket issued for each service, until a page is opened with it. */
    private static final java.util.Map<String, String> tickets = new java.util.concurrent.ConcurrentHashMap<>();
    private static int ticketsIssued;
    private static final java.util.List<String> controlBoxKeys = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The CouchDB databases by name, each its log of changes (seq, id, changes, doc), in order. */
    private static final java.util.Map<String, JsonArray> couchDatabases = new java.util.concurrent.ConcurrentHashMap<>();

    private FrameRoutes() {
    }

    static void register(Backend engine) {
        backend = engine;
        couchDatabases.clear();
        // CouchDB's calls (COUCHDB_URL): PUT /couchdb/DB creates the database, POST
        // /couchdb/DB/_bulk_docs stores documents (under their revisions as sent, a new one where
        // none is), GET /couchdb/DB/_changes?since=SEQ lists each document's last change after SEQ.
        engine.route("PUT /couchdb/*", call -> couchDatabases.putIfAbsent(call.path.substring(9), new JsonArray()) == null
                ? couch(201, "{\"ok\":true}") : couch(412, "{\"error\":\"file_exists\",\"reason\":\"The database could not be created, the file already exists.\"}"));
        engine.route("POST /couchdb/*", call -> {
            JsonArray log = couchDatabases.get(call.path.substring(9).replaceFirst("/_bulk_docs$", ""));
            if (log == null || !call.path.endsWith("/_bulk_docs")) {
                return couch(404, "{\"error\":\"not_found\",\"reason\":\"Database does not exist.\"}");
            }
            JsonArray results = new JsonArray();
            synchronized (log) {
                for (com.google.gson.JsonElement e : call.json().getAsJsonArray("docs")) {
                    JsonObject doc = e.getAsJsonObject();
                    if (!doc.has("_id")) {
                        doc.addProperty("_id", java.util.UUID.randomUUID().toString().replace("-", ""));
                    }
                    JsonObject last = null;
                    for (com.google.gson.JsonElement change : log) {
                        last = Backend.text(change.getAsJsonObject(), "id").equals(Backend.text(doc, "_id")) ? change.getAsJsonObject() : last;
                    }
                    if (!doc.has("_rev")) {
                        int generation = last == null ? 1 : Integer.parseInt(Backend.text(last.getAsJsonObject("doc"), "_rev").split("-")[0]) + 1;
                        doc.addProperty("_rev", generation + "-" + key(doc.toString()).toLowerCase());
                    }
                    if (last == null || !Backend.text(last.getAsJsonObject("doc"), "_rev").equals(Backend.text(doc, "_rev"))) {
                        JsonObject change = new JsonObject();
                        change.addProperty("seq", log.size() + 1);
                        change.addProperty("id", Backend.text(doc, "_id"));
                        change.add("changes", new com.google.gson.Gson().toJsonTree(java.util.List.of(java.util.Map.of("rev", Backend.text(doc, "_rev")))));
                        if (doc.has("_deleted")) {
                            change.addProperty("deleted", true);
                        }
                        change.add("doc", doc);
                        log.add(change);
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("ok", true);
                    result.addProperty("id", Backend.text(doc, "_id"));
                    result.addProperty("rev", Backend.text(doc, "_rev"));
                    results.add(result);
                }
            }
            return couch(201, results.toString());
        });
        engine.route("GET /couchdb/*", call -> {
            JsonArray log = couchDatabases.get(call.path.substring(9).replaceFirst("/_changes$", ""));
            if (log == null || !call.path.endsWith("/_changes")) {
                return couch(404, "{\"error\":\"not_found\",\"reason\":\"Database does not exist.\"}");
            }
            long since = Long.parseLong(query(call.query, "since").isEmpty() ? "0" : query(call.query, "since"));
            java.util.Map<String, JsonObject> latest = new java.util.LinkedHashMap<>();
            synchronized (log) {
                for (com.google.gson.JsonElement e : log) {
                    latest.remove(Backend.text(e.getAsJsonObject(), "id"));
                    latest.put(Backend.text(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
                }
            }
            JsonArray results = new JsonArray();
            for (JsonObject change : latest.values()) {
                if (change.get("seq").getAsLong() > since) {
                    if (!"true".equals(query(call.query, "include_docs"))) {
                        change.remove("doc");
                    }
                    results.add(change);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            answer.addProperty("last_seq", log.size());
            return couch(200, answer.toString());
        });
        // Ends the caller's session: its cookie no longer signs it in.
        engine.route("GET /signoff", call -> {
            engine.sessions.values().removeIf(loginId -> loginId.equals(call.session));
            return Backend.success(new JsonArray());
        });
        // A known user (login id or email) is sent a mail to reset the password; others are refused.
        engine.route("POST /forgotPassword1", call -> {
            String loginId = Backend.text(call.json(), "loginId");
            JsonObject user = user(loginId);
            if (user == null) {
                return Backend.failure(200, "INVALID_USER", "No user " + loginId);
            }
            return Backend.success(new JsonArray());
        });
        // The signed-in user's password changes when the old one is right and the new one repeated.
        engine.route("POST /changePassword1", call -> {
            JsonObject change = call.json();
            JsonObject user = call.session == null ? null : user(call.session);
            if (user == null) {
                return Backend.failure(401, "SESSION_EXPIRED", "Please sign in");
            }
            if (!Backend.text(user, "password").equals(Backend.text(change, "oldPassword"))) {
                return field(Backend.failure(200, "INVALID_PASSWORD", "Current password is wrong"), "oldPassword");
            }
            if (!Backend.text(change, "password").equals(Backend.text(change, "repeatPassword"))) {
                return field(Backend.failure(200, "PASSWORD_MISMATCH", "Passwords do not match"), "repeatPassword");
            }
            user.addProperty("password", Backend.text(change, "password"));
            return Backend.success(new JsonArray());
        });
        // The user whose id is asked, as the session describes it.
        engine.route("GET /user", call -> {
            JsonObject user = userById(query(call.query, "id"));
            if (user == null) {
                return Backend.failure(200, "NOT_FOUND", "No user " + query(call.query, "id"));
            }
            JsonObject profile = user.getAsJsonObject("userProfile");
            if (profile != null && !profile.has("emailOptOut")) {
                profile.addProperty("emailOptOut", "N");
            }
            JsonArray items = new JsonArray();
            items.add(user);
            return Backend.success(items);
        });
        // The user's own locale and mail choice, kept on the session the next sign-in answers.
        engine.route("POST /user/preferences", call -> {
            JsonObject user = userById(Backend.text(call.json(), "id"));
            JsonObject asked = call.json().getAsJsonObject("userProfile");
            if (user == null || asked == null) {
                return Backend.failure(200, "NOT_FOUND", "No user " + Backend.text(call.json(), "id"));
            }
            JsonObject profile = user.getAsJsonObject("userProfile");
            profile.add("locale", asked.get("locale"));
            profile.add("emailOptOut", asked.get("emailOptOut"));
            user.add("locale", asked.get("locale"));
            return Backend.success(new JsonArray());
        });
        // The locale (by id) that the signed-in user works in for now.
        engine.route("POST /user/transientInfo", call -> {
            JsonObject user = call.session == null ? null : user(call.session).getAsJsonObject("session");
            JsonObject locale = engine.find("locales", "id", Backend.text(call.json(), "transientLocale"));
            if (user == null || locale == null) {
                return Backend.failure(200, "NOT_FOUND", "No locale " + Backend.text(call.json(), "transientLocale"));
            }
            user.add("transientLocale", locale);
            return Backend.success(new JsonArray());
        });
        // The device (by deviceUID) that the signed-in user's notifications are pushed to, or no longer.
        engine.route("POST /push/notification/device/register", call -> {
            JsonObject device = call.json();
            device.addProperty("loginId", String.valueOf(call.session));
            removeDevice(Backend.text(device, "deviceUID"));
            engine.collection("notificationDevices").add(device);
            return Backend.success(new JsonArray());
        });
        engine.route("POST /push/notification/device/de/register", call -> {
            removeDevice(Backend.text(call.json(), "deviceUID"));
            return Backend.success(new JsonArray());
        });
        // The signed-in user's notifications not read yet.
        engine.route("POST /notifications/count/url", call -> {
            Backend.Answer answer = Backend.success(new JsonArray());
            answer.body.getAsJsonObject("meta").addProperty("totalRecords", engine.filtered("notifications", java.util.Map.of("status", "UnRead", "loginId", String.valueOf(call.session))).size());
            return answer;
        });
        // Marks the notifications named (by master_Id) read or unread.
        engine.route("POST /notifications/read/unread/url", call -> {
            JsonObject request = call.json();
            for (com.google.gson.JsonElement id : request.getAsJsonArray("wqNotificationIds")) {
                JsonObject notification = engine.find("notifications", "master_Id", id.getAsString());
                if (notification != null) {
                    notification.addProperty("status", Backend.text(request, "notificationStatus"));
                }
            }
            return Backend.success(new JsonArray());
        });
        // Deletes the notifications named (comma-separated master_Ids).
        engine.route("DELETE /notifications/delete/url", call -> {
            for (String id : query(call.query, "wqNotificationIds").split(",")) {
                JsonObject notification = engine.find("notifications", "master_Id", id.trim());
                if (notification != null) {
                    engine.collection("notifications").remove(notification);
                }
            }
            return Backend.success(new JsonArray());
        });
        // The SNM940 device on its Wi-Fi (a plain device stand-in): its serial number and cell id, as XML.
        engine.route("GET /iot/snm940/telematics/request", call -> {
            JsonObject device = backend.collection("iotDevices").get(0).getAsJsonObject();
            String name = query(call.query, "get");
            String value = name.equals("DeviceNo") ? Backend.text(device, "deviceNo") : Backend.text(device, "cellId");
            return raw("<Telematics><" + name + ">" + value + "</" + name + "></Telematics>", "text/xml", 200);
        });
        // The device's control box: its status with the serial number, as JSON.
        engine.route("GET /iot/controlbox/__Status.json", call -> {
            JsonObject device = backend.collection("iotDevices").get(0).getAsJsonObject();
            return raw("{\"SerialNo\":\"" + Backend.text(device, "controlBoxSerialNo") + "\"}", "application/json", 200);
        });
        // The control box takes an option key made for its own serial number; another it refuses.
        engine.route("POST /iot/controlbox/__OptionKey", call -> {
            String code = Backend.query(call.body).getOrDefault("code", "");
            JsonObject device = backend.collection("iotDevices").get(0).getAsJsonObject();
            if (!java.util.Arrays.asList(optionKeys(Backend.text(device, "controlBoxSerialNo")).split(",")).contains(code)) {
                return raw("Invalid option key", "text/plain", 400);
            }
            controlBoxKeys.add(code);
            return raw("OK", "text/plain", 200);
        });
        // The store's sign-on: a service ticket for the service (a store page) posted to the ticket-granting ticket.
        engine.route("POST /iot/sso/tickets/TGT-1", call -> {
            String ticket = "ST-" + ++ticketsIssued;
            tickets.put(ticket, Backend.query(call.body).get("service"));
            return raw(ticket, "text/plain", 200);
        });
        // The store's activation page, opened with a ticket issued for it: the option keys for the
        // serial number in its first input, which the page's script hands back to the app.
        engine.route("GET /iot/store/OA_HTML/CAcdLogin.jsp", call -> {
            java.util.Map<String, String> query = Backend.query(call.query);
            String service = tickets.remove(query.getOrDefault("ticket", ""));
            if (service == null || !service.endsWith("?" + call.query.substring(0, call.query.lastIndexOf("&ticket=")))) {
                return raw("<html><body>Not signed in</body></html>", "text/html", 403);
            }
            JsonObject code = new JsonObject();
            code.addProperty("activationCode", optionKeys(query.get("serialNumber")));
            JsonArray codes = new JsonArray();
            codes.add(code);
            JsonObject keys = new JsonObject();
            keys.addProperty("serial", query.get("serialNumber"));
            keys.add("activationCodes", codes);
            return raw("<html><body><input value='" + keys + "'><input value=''><input value=''><input value=''></body></html>", "text/html", 200);
        });
        // A new six-digit code for the mobile number (and entity): it is what the user receives.
        engine.route("POST /otp/generate", call -> {
            JsonObject request = call.json();
            JsonObject otp = new JsonObject();
            otp.addProperty("id", Backend.text(request, "mobileNumber"));
            otp.addProperty("entityId", Backend.text(request, "entityId"));
            otp.addProperty("otp", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
            JsonObject old = engine.find("otps", "id", Backend.text(otp, "id"));
            if (old != null) {
                engine.collection("otps").remove(old);
            }
            engine.collection("otps").add(otp);
            return Backend.success(new JsonArray());
        });
        // The code given must be the last one made for that mobile number.
        engine.route("POST /otp/validate", call -> {
            JsonObject request = call.json();
            JsonObject otp = engine.find("otps", "id", Backend.text(request, "mobileNumber"));
            if (otp == null || !Backend.text(otp, "otp").equals(Backend.text(request, "otp"))) {
                return Backend.failure(200, "INVALID_OTP", "The one-time password is wrong");
            }
            engine.collection("otps").remove(otp);
            return Backend.success(new JsonArray());
        });
    }

    private static Backend.Answer couch(int status, String json) {
        return raw(json, "application/json", status);
    }

    /** An answer of the device's own, not in the app's response form. */
    private static Backend.Answer raw(String body, String contentType, int status) {
        return Backend.raw(body.getBytes(java.nio.charset.StandardCharsets.UTF_8), contentType, status);
    }

    /** The user whose login id or email is given, or null. */
    private static JsonObject user(String loginIdOrEmail) {
        for (com.google.gson.JsonElement e : backend.collection("users")) {
            JsonObject user = e.getAsJsonObject();
            JsonObject session = user.getAsJsonObject("session");
            if (Backend.text(user, "loginId").equalsIgnoreCase(loginIdOrEmail)
                    || session != null && Backend.text(session, "email").equalsIgnoreCase(loginIdOrEmail)) {
                return user;
            }
        }
        return null;
    }

    private static void removeDevice(String deviceUID) {
        JsonObject old = backend.find("notificationDevices", "deviceUID", deviceUID);
        if (old != null) {
            backend.collection("notificationDevices").remove(old);
        }
    }

    /** The session record (what the sign-in answers) of the user with that id, or null. */
    private static JsonObject userById(String id) {
        for (com.google.gson.JsonElement e : backend.collection("users")) {
            JsonObject session = e.getAsJsonObject().getAsJsonObject("session");
            if (session != null && Backend.text(session, "id").equals(id)) {
                return session;
            }
        }
        return null;
    }

    private static String query(String rawQuery, String name) {
        return Backend.query(rawQuery).getOrDefault(name, "");
    }

    private static Backend.Answer field(Backend.Answer answer, String fieldKey) {
        answer.body.getAsJsonObject("meta").getAsJsonArray("appMessages").get(0).getAsJsonObject().addProperty("fieldKey", fieldKey);
        return answer;
    }

    /** The store's two option keys for a serial number, comma-separated. */
    private static String optionKeys(String serial) {
        return key(serial + ":1") + "," + key(serial + ":2");
    }

    private static String key(String text) {
        return java.util.UUID.nameUUIDFromBytes(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString().substring(0, 8).toUpperCase();
    }

    /** The option keys the control box has taken. */
    public static java.util.List<String> controlBoxKeys() {
        return controlBoxKeys;
    }

    /** The one-time password last sent to a mobile number (what its owner reads), or null. */
    public static String otpSentTo(String mobileNumber) {
        JsonObject otp = backend.find("otps", "id", mobileNumber);
        return otp == null ? null : Backend.text(otp, "otp");
    }

    /** The status (Read, UnRead) of the notification the stand-in holds, or null when it holds none. */
    public static String notificationStatus(String masterId) {
        JsonObject notification = backend.find("notifications", "master_Id", masterId);
        return notification == null ? null : Backend.text(notification, "status");
    }

    /** Whether the user has a session open on the stand-in. */
    public static boolean signedIn(String loginId) {
        return backend.sessions.containsValue(loginId);
    }
}
