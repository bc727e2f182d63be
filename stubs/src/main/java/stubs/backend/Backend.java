/*
 * Stand-in for the app's REST backend (not the real server): a small HTTP server on loopback that
 * answers the calls the app makes. It keeps what is saved in memory, seeded from the JSON files
 * under stubs/backend/ on the class path, and answers every call in the app's MizeResponse form:
 * {"meta": {"status": ..., "appMessages": [...]}, "items": [...]}.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {

    /** One answer: the HTTP status, the body and the headers to add. */
    public static final class Answer {
        final int status;
        final JsonObject body;
        final Map<String, String> headers = new HashMap<>();
        /** A file's bytes, sent as they are in place of the body (a Content-Type of headers replaces the default). */
        byte[] raw;

        Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Route {
        Answer handle(Call call) throws IOException;
    }

    /** One request as a route sees it. */
    static final class Call {
        final String method;
        final String path;
        final String query;
        final String body;
        final String session;
        /** The body's bytes as they came (a multipart upload's file). */
        byte[] bytes;

        Call(String method, String path, String query, String body, String session) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.session = session;
        }

        JsonObject json() {
            JsonElement e = body == null || body.isEmpty() ? null : JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    /**
     * The parts of the app, each with a seed folder stubs/backend/PART/ (collections NAME.json and
     * routes.json: "METHOD /path" to a data route's spec) and, where its calls compute, a class
     * stubs.backend.PartRoutes with a static register(Backend).
     */
    static final String[] PARTS = {"common", "frame", "pdi", "support", "registration", "service", "technician", "parts", "search"};

    private static Backend running;

    private final HttpServer server;
    private final String root;
    private final Map<String, Route> routes = new HashMap<>();
    /** The seed data and what was saved since, by collection name. */
    private final Map<String, JsonArray> store = new ConcurrentHashMap<>();
    /**
     * The searches of an entity (routes.json "SEARCH Entity") that read another collection
     * ("collection"), only its records whose fields equal "where", each answered with "columns":
     * column name to the record's dotted path, whose arrays give their first element.
     */
    private final Map<String, JsonObject> searches = new HashMap<>();
    /** Signed-in sessions: cookie value to login id. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();

    private Backend(URI baseUrl) throws IOException {
        root = baseUrl.getPath() == null ? "" : baseUrl.getPath().replaceAll("/$", "");
        server = HttpServer.create(new InetSocketAddress(baseUrl.getHost(), baseUrl.getPort()), 0);
        server.createContext("/", this::serve);
        routes.put("POST /signin", this::signin);
        routes.put("POST /generic/searchResults", call -> search(call, null, false, null));
        routes.put("POST /generic/searchEntityResults", call -> search(call, null, false, null));
        routes.put("POST /generic/searchResultsCount", call -> search(call, null, true, null));
        routes.put("GET /locale/retrieve", call -> success(collection("locales")));
        routes.put("POST /application/label/refresh", call -> labels(call, "applicationLabels"));
        routes.put("POST /app/message/refresh", call -> labels(call, "appMessages"));
        routes.put("GET /cart/retrieve", this::cart);
        routes.put("GET /applicationFormats", call -> success(filtered("applicationFormats", query(call.query))));
        routes.put("GET /consent/policies", this::consentPolicies);
        routes.put("POST /catalog/cache/refresh", this::catalogs);
        for (String part : PARTS) {
            InputStream in = Backend.class.getResourceAsStream("/stubs/backend/" + part + "/routes.json");
            if (in != null) {
                for (Map.Entry<String, JsonElement> r : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    JsonObject spec = r.getValue().getAsJsonObject();
                    if (r.getKey().startsWith("SEARCH ")) {
                        searches.put(r.getKey().substring("SEARCH ".length()), spec);
                    } else {
                        routes.put(r.getKey(), call -> data(call, spec));
                    }
                }
            }
            try {
                Class.forName("stubs.backend." + Character.toUpperCase(part.charAt(0)) + part.substring(1) + "Routes")
                        .getDeclaredMethod("register", Backend.class).invoke(null, this);
            } catch (ClassNotFoundException none) {
                // this part's calls are all data
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        server.start();
    }

    /**
     * Starts the stand-in at the app's base URL (its host must be this machine), or returns the one
     * already running in this process.
     */
    public static synchronized Backend start(String baseUrl) throws IOException {
        if (running == null) {
            running = new Backend(URI.create(baseUrl));
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The collection of that name: the seed file stubs/backend/NAME.json and what was saved. */
    JsonArray collection(String name) {
        return store.computeIfAbsent(name, n -> {
            JsonArray all = new JsonArray();
            for (String folder : ("," + String.join(",", PARTS)).split(",")) {
                InputStream in = Backend.class.getResourceAsStream("/stubs/backend/" + (folder.isEmpty() ? "" : folder + "/") + n + ".json");
                if (in != null) {
                    all.addAll(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray());
                }
            }
            return all;
        });
    }

    /** Stores a file that a route made (collection files, which GET /attachment/file serves) and answers it without its content. */
    Answer storeFile(JsonObject file) {
        collection("files").add(file);
        JsonObject answer = file.deepCopy();
        answer.remove("content");
        JsonArray items = new JsonArray();
        items.add(answer);
        return success(items);
    }

    /** An answer of bytes as they are (a page, a file, a device's reply), not in the app's response form. */
    static Answer raw(byte[] bytes, String contentType, int status) {
        Answer answer = new Answer(status, null);
        answer.raw = bytes;
        answer.headers.put("Content-Type", contentType);
        return answer;
    }

    /** Adds (or replaces) the route for "METHOD /path". */
    void route(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
    }

    /**
     * A data route, by its spec's action on its collection:
     * save: stores the request body (a new one gets the next id, its "number" field prefix + id
     * when blank, and "status" when blank; dates are set) and answers it; get: the record whose
     * "key" field (default id) equals the query parameter of the same name, or else the body's
     * field of that name; list: the records whose fields equal each query parameter named in
     * "match" (all of them when absent; "field=parameter" matches a field to a parameter of another
     * name) and the fixed values of "where"; delete: removes
     * the record with the id asked; search: the generic search over the collection (only the
     * signed-in user's records, where "owner" names the field holding the user's login id).
     */
    private Answer data(Call call, JsonObject spec) {
        String name = text(spec, "collection");
        Map<String, String> query = query(call.query);
        switch (text(spec, "action")) {
            case "save": {
                JsonElement body = call.body == null || call.body.isEmpty() ? new JsonObject() : JsonParser.parseString(call.body);
                JsonObject record = (body.isJsonArray() ? body.getAsJsonArray().get(0) : body).getAsJsonObject();
                JsonArray items = new JsonArray();
                items.add(save(name, record, text(spec, "number"), text(spec, "prefix"), text(spec, "status")));
                return success(items);
            }
            case "get": {
                String key = spec.has("key") ? text(spec, "key") : "id";
                String value = query.getOrDefault(key, text(call.json(), key));
                JsonObject record = find(name, key, value);
                if (record == null) {
                    return failure(200, "NOT_FOUND", "No " + name + " with " + key + " " + value);
                }
                JsonArray items = new JsonArray();
                items.add(record);
                return success(items);
            }
            case "list": {
                Map<String, String> wanted = new HashMap<>(spec.has("match") ? Map.of() : query);
                for (JsonElement m : spec.has("match") ? spec.getAsJsonArray("match") : new JsonArray()) {
                    String[] field = m.getAsString().split("=", 2); // "field=parameter": the field equals that parameter
                    if (query.containsKey(field[field.length - 1])) {
                        wanted.put(field[0], query.get(field[field.length - 1]));
                    }
                }
                for (Map.Entry<String, JsonElement> w : spec.has("where") ? spec.getAsJsonObject("where").entrySet() : new JsonObject().entrySet()) {
                    wanted.put(w.getKey(), w.getValue().getAsString());
                }
                return success(filtered(name, wanted));
            }
            case "delete": {
                JsonObject record = find(name, "id", query.getOrDefault("id", ""));
                JsonArray items = new JsonArray();
                if (record != null) {
                    collection(name).remove(record);
                    items.add(record);
                }
                return success(items);
            }
            case "search":
                return search(call, name, false, spec.has("owner") ? text(spec, "owner") : null);
            default:
                throw new IllegalStateException("No action " + text(spec, "action"));
        }
    }

    /** The record of a collection whose field (dotted names reach into objects) equals the value, ignoring case. */
    JsonObject find(String name, String field, String value) {
        Map<String, String> wanted = new HashMap<>();
        wanted.put(field, value);
        JsonArray matches = filtered(name, wanted);
        return matches.size() == 0 ? null : matches.get(0).getAsJsonObject();
    }

    /**
     * Stores a record in a collection: a record without an id (blank or 0) gets the next one, its
     * number field (when named and blank) prefix + id and its status (when given and blank); the
     * dates are set, and a stored record with the same id is replaced.
     */
    synchronized JsonObject save(String name, JsonObject record, String numberField, String prefix, String status) {
        JsonArray all = collection(name);
        String id = text(record, "id");
        if (id.isEmpty() || id.equals("0")) {
            long next = 1000;
            for (JsonElement e : all) {
                try {
                    next = Math.max(next, Long.parseLong(text(e.getAsJsonObject(), "id")) + 1);
                } catch (RuntimeException notNumber) {
                    // ids that aren't numbers don't count
                }
            }
            record.addProperty("id", next);
            id = String.valueOf(next);
            record.addProperty("createdDate", now("MM-dd-yyyy HH:mm:ss")); // the form the app reads a created date in
        }
        if (!numberField.isEmpty() && text(record, numberField).isEmpty()) {
            record.addProperty(numberField, prefix + id);
        }
        if (!status.isEmpty() && text(record, "status").isEmpty()) {
            record.addProperty("status", status);
        }
        record.addProperty("updatedDate", java.time.LocalDateTime.now().withNano(0).toString());
        JsonObject old = find(name, "id", id);
        if (old != null) {
            all.remove(old);
        }
        all.add(record);
        return record;
    }

    private Answer signin(Call call) {
        JsonObject login = call.json();
        String loginId = text(login, "loginId");
        String password = text(login, "password");
        for (JsonElement e : collection("users")) {
            JsonObject user = e.getAsJsonObject();
            if (text(user, "loginId").equalsIgnoreCase(loginId) && text(user, "password").equals(password)) {
                String cookie = UUID.randomUUID().toString();
                sessions.put(cookie, text(user, "loginId"));
                JsonArray items = new JsonArray();
                items.add(user.get("session"));
                Answer answer = success(items);
                answer.headers.put("Set-Cookie", "JSESSIONID=" + cookie + "; Path=/; HttpOnly");
                return answer;
            }
        }
        return failure(200, "INVALID_LOGIN", "Invalid Login ID or Password");
    }

    /**
     * A search of the records of one entity (the collection named by entityName, or the route's, or
     * the entity's SEARCH spec's with its columns, a row then holding the result columns the
     * request's resultDefn asks for, where it asks):
     * every attribute with a value must match (EQ: equal ignoring case; EQN: not equal; LIKE, CONTAINS:
     * contains, ignoring case and wildcards; IN: equal to one of its comma-separated values; NIN: to none of its values, apart by commas or spaces, a record without the field matching neither; an
     * attribute without a name matches any field; the query's search_text, a keyword, is contained
     * in some field; each of the request's filters {key, value} as an attribute named key). With
     * facets (field names) asked, the first row carries facets: each field's values and their counts. Pages are counted from 1 (0 is the first page
     * too), and pageSize 0 is every match. A request that names its result columns (resultDefn), as the
     * app's do, gets each record's plain values (its objects and lists left out). Answers one page of rows as name/value attribute lists,
     * or only the count, with meta.totalRecords.
     */
    private Answer search(Call call, String collection, boolean countOnly, String owner) {
        JsonObject request = call.json();
        Map<String, String> query = query(call.query);
        JsonArray matches = new JsonArray();
        String keyword = query.getOrDefault("search_text", "").trim().toLowerCase();
        JsonArray filters = new JsonArray(); // the request's filters {key, value}: field key equals value, as attributes
        for (JsonElement f : request.has("filters") && request.get("filters").isJsonArray() ? request.getAsJsonArray("filters") : new JsonArray()) {
            JsonObject attribute = new JsonObject();
            attribute.addProperty("name", text(f.getAsJsonObject(), "key"));
            attribute.add("value", f.getAsJsonObject().get("value"));
            filters.add(attribute);
        }
        JsonObject spec = collection != null ? new JsonObject() : searches.getOrDefault(text(request, "entityName"), new JsonObject());
        String records = collection != null ? collection : spec.has("collection") ? text(spec, "collection") : text(request, "entityName");
        Map<String, String> where = new HashMap<>();
        for (Map.Entry<String, JsonElement> w : spec.has("where") ? spec.getAsJsonObject("where").entrySet() : new JsonObject().entrySet()) {
            where.put(w.getKey(), w.getValue().getAsString());
        }
        if (owner != null) {
            where.put(owner, String.valueOf(call.session));
        }
        for (JsonElement e : filtered(records, where)) {
            JsonObject record = columns(e.getAsJsonObject(), spec.getAsJsonObject("columns"));
            if (matches(record, request.getAsJsonArray("attributes")) && matches(record, filters)
                    && (keyword.isEmpty() || record.entrySet().stream().anyMatch(f -> f.getValue().isJsonPrimitive() && f.getValue().getAsString().toLowerCase().contains(keyword)))) {
                matches.add(record);
            }
        }
        int pageSize = Integer.parseInt(query.getOrDefault("pageSize", request.has("pageSize") && !request.get("pageSize").isJsonNull() ? text(request, "pageSize") : "10"));
        int pageIndex = Math.max(1, Integer.parseInt(query.getOrDefault("pageIndex", request.has("pageIndex") && !request.get("pageIndex").isJsonNull() ? text(request, "pageIndex") : "1")));
        int from = pageSize == 0 ? 0 : (pageIndex - 1) * pageSize;
        int to = pageSize == 0 ? matches.size() : Math.min(matches.size(), from + pageSize);
        JsonArray rows = new JsonArray();
        boolean columns = request.has("resultDefn"); // the app names its result columns: a row is plain values, as an index holds them
        java.util.Set<String> asked = new java.util.HashSet<>(); // a SEARCH spec's rows: the result columns asked, where the request asks
        JsonElement resultDefn = request.get("resultDefn");
        for (JsonElement a : spec.has("columns") && resultDefn != null && resultDefn.isJsonObject() && resultDefn.getAsJsonObject().has("attributes")
                ? resultDefn.getAsJsonObject().getAsJsonArray("attributes") : new JsonArray()) {
            asked.add(text(a.getAsJsonObject(), "name"));
        }
        for (int i = from; !countOnly && i < to; i++) {
            JsonArray attributes = new JsonArray();
            for (Map.Entry<String, JsonElement> field : matches.get(i).getAsJsonObject().entrySet()) {
                if (!asked.isEmpty() && !asked.contains(field.getKey()) || columns && (field.getValue().isJsonObject() || field.getValue().isJsonArray())) {
                    continue;
                }
                JsonObject attribute = new JsonObject();
                attribute.addProperty("name", field.getKey());
                attribute.add("value", field.getValue());
                attributes.add(attribute);
            }
            JsonObject row = new JsonObject();
            row.add("attributes", attributes);
            rows.add(row);
        }
        if (rows.size() > 0 && request.has("facets") && request.get("facets").isJsonArray()) {
            JsonArray facets = new JsonArray(); // items[0].facets: per field asked, {name, values: value -> count} over all matches
            for (JsonElement name : request.getAsJsonArray("facets")) {
                JsonObject values = new JsonObject();
                for (JsonElement e : matches) {
                    JsonElement v = e.getAsJsonObject().get(name.getAsString());
                    if (v != null && v.isJsonPrimitive()) {
                        values.addProperty(v.getAsString(), (values.has(v.getAsString()) ? values.get(v.getAsString()).getAsLong() : 0) + 1);
                    }
                }
                JsonObject facet = new JsonObject();
                facet.add("name", name);
                facet.add("values", values);
                facets.add(facet);
            }
            rows.get(0).getAsJsonObject().add("facets", facets);
        }
        Answer answer = success(rows);
        JsonObject meta = answer.body.getAsJsonObject("meta");
        meta.addProperty("totalRecords", matches.size());
        meta.addProperty("resultSize", matches.size());
        meta.addProperty("pageNumber", pageIndex);
        meta.addProperty("pageSize", pageSize);
        meta.addProperty("totalPages", pageSize == 0 ? 1 : (matches.size() + pageSize - 1) / pageSize);
        return answer;
    }

    /**
     * The record with the columns it lacks: each its value at the dotted path, an array giving its
     * first element; paths apart by spaces give their values joined by a space, and "=TEXT" is that text.
     */
    private static JsonObject columns(JsonObject record, JsonObject columns) {
        if (columns == null) {
            return record;
        }
        JsonObject row = record.deepCopy();
        for (Map.Entry<String, JsonElement> column : columns.entrySet()) {
            String spec = column.getValue().getAsString();
            java.util.List<String> values = new java.util.ArrayList<>();
            for (String path : spec.startsWith("=") ? new String[0] : spec.split(" ")) {
                JsonElement value = record;
                for (String step : path.split("\\.")) {
                    value = value != null && value.isJsonArray() ? (value.getAsJsonArray().size() > 0 ? value.getAsJsonArray().get(0) : null) : value;
                    value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(step) : null;
                }
                if (value != null && value.isJsonPrimitive()) {
                    values.add(value.getAsString());
                }
            }
            if (!row.has(column.getKey())) {
                row.addProperty(column.getKey(), spec.startsWith("=") ? spec.substring(1) : String.join(" ", values));
            }
        }
        return row;
    }

    private static boolean matches(JsonObject record, JsonArray attributes) {
        if (attributes == null) {
            return true;
        }
        for (JsonElement a : attributes) {
            JsonObject attribute = a.getAsJsonObject();
            JsonElement value = attribute.get("value");
            String wanted = (value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString().replaceAll("[\\[\\]\"]", ""))
                    .replace("%", "").replace("*", "").trim().toLowerCase();
            if (wanted.isEmpty()) {
                continue;
            }
            String condition = text(attribute, "condition").toUpperCase();
            String name = text(attribute, "name");
            boolean found = false, has = name.isEmpty(); // has: the record holds the field (a NIN on a field it lacks doesn't match)
            for (Map.Entry<String, JsonElement> field : record.entrySet()) {
                if (!name.isEmpty() && !field.getKey().equals(name) || !field.getValue().isJsonPrimitive()) {
                    continue;
                }
                has = true;
                String have = field.getValue().getAsString().toLowerCase();
                if (condition.equals("EQN")) {
                    found |= have.equals(wanted);
                } else if (condition.equals("IN") || condition.equals("NIN")) {
                    for (String one : wanted.split(condition.equals("NIN") ? "[,\\s]+" : ",")) {
                        found |= have.equals(one.trim());
                    }
                } else {
                    found |= condition.equals("LIKE") || condition.equals("CONTAINS") || name.isEmpty() ? have.contains(wanted) : have.equals(wanted);
                }
            }
            if (found == (condition.equals("EQN") || condition.equals("NIN")) || !has && condition.equals("NIN")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Labels (name) or messages (shortDesc) for the codes asked, in the locale asked: the text that
     * the seed files (labels.json, the root's and each part's: code to text) hold for the code's
     * words, else the code's words (LABEL_SERIAL_NUMBER: "Serial Number"). A code's module and kind words name no
     * text: COMMON_LABEL_OK, SUPPORT_LOCAL_LABEL_OK and "Common label ok" are all the text of OK.
     */
    private Answer labels(Call call, String listName) {
        Map<String, String> texts = new HashMap<>();
        for (JsonElement file : collection("labels")) {
            for (Map.Entry<String, JsonElement> text : file.getAsJsonObject().entrySet()) {
                texts.put(String.join("_", words(text.getKey())).toUpperCase(), text.getValue().getAsString());
            }
        }
        JsonArray items = new JsonArray();
        JsonArray asked = call.json().getAsJsonArray(listName);
        for (JsonElement e : asked == null ? new JsonArray() : asked) {
            JsonObject label = e.getAsJsonObject();
            String code = text(label, "code");
            JsonObject item = new JsonObject();
            item.addProperty("code", code);
            item.addProperty("name", texts.getOrDefault(String.join("_", words(code)).toUpperCase(), readable(code)));
            if (listName.equals("appMessages")) {
                item.addProperty("shortDesc", text(item, "name")); // a message's text, as the app reads it
            }
            JsonArray intls = label.getAsJsonArray("intls");
            if (intls != null && intls.size() > 0 && intls.get(0).getAsJsonObject().has("locale")) {
                JsonObject locale = intls.get(0).getAsJsonObject().getAsJsonObject("locale");
                item.addProperty("languageCode", text(locale, "languageCode"));
                item.addProperty("countryCode", text(locale, "countryCode"));
            }
            items.add(item);
        }
        return success(items);
    }

    /** Words that tell a code's kind (label, message, button), not its meaning. */
    private static final java.util.Set<String> KINDS = java.util.Set.of("LABEL", "LABLE", "LEBEL", "LBL", "LOCAL", "LOCALE", "LCOALE", "MSG", "MESG", "MESSAGE", "BUTTON", "BTN");
    /** Modules that lead a code: these go where they lead it, the others only before a kind word (REGISTRATION_LABEL_DRAFT). */
    private static final java.util.Set<String> PREFIXES = java.util.Set.of("COMMON", "SUPPORT", "SPRT", "KC", "SB", "CC", "PF", "EA", "SP", "WC");
    private static final java.util.Set<String> MODULES = java.util.Set.of("REGISTRATION", "REGIST", "REG", "INSP", "PDI", "DEFAULT");

    /** The words of a code (COMMON_LABEL_OK, "Support local label save") less its leading module and kind words and its kind words. */
    static java.util.List<String> words(String code) {
        java.util.List<String> words = new java.util.ArrayList<>(java.util.Arrays.asList(code.trim().split("[_\\s]+")));
        int drop = 0;
        boolean kind = false;
        for (int i = 0; i < words.size() - 1; i++) {
            String word = words.get(i).toUpperCase();
            if (KINDS.contains(word) || PREFIXES.contains(word) && !kind) {
                drop = i + 1;
                kind |= KINDS.contains(word);
            } else if (!MODULES.contains(word) && !PREFIXES.contains(word)) {
                break;
            }
        }
        words = words.subList(drop, words.size());
        java.util.List<String> meant = new java.util.ArrayList<>();
        for (String word : words) {
            if (!KINDS.contains(word.toUpperCase())) {
                meant.add(word);
            }
        }
        return meant.isEmpty() ? words : meant;
    }

    private static String readable(String code) {
        StringBuilder text = new StringBuilder();
        for (String word : words(code)) {
            if (!word.isEmpty()) {
                text.append(text.length() == 0 ? "" : " ").append(word.charAt(0))
                        .append(code.equals(code.toUpperCase()) ? word.substring(1).toLowerCase() : word.substring(1));
            }
        }
        return text.length() == 0 ? code : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * The signed-in user's cart (collection carts, by loginId; id "undefined" or none: the user's
     * current one, not checked out), or no cart.
     */
    private Answer cart(Call call) {
        if (call.session == null) {
            return failure(401, "SESSION_EXPIRED", "Please sign in");
        }
        String id = query(call.query).getOrDefault("id", "undefined");
        for (JsonElement e : collection("carts")) {
            JsonObject cart = e.getAsJsonObject();
            if (text(cart, "loginId").equalsIgnoreCase(call.session) && ("undefined".equals(id) && !"N".equals(text(cart, "isActive")) || text(cart, "id").equals(id))) {
                JsonArray items = new JsonArray();
                items.add(cart);
                return success(items);
            }
        }
        return failure(200, "CART_NOT_FOUND", "No cart for " + call.session);
    }

    /**
     * The consent policies (collection consentPolicies) that the signed-in user has not accepted
     * yet (a policy lists the loginIds that accepted it under acceptedBy), as one list.
     */
    private Answer consentPolicies(Call call) {
        JsonArray open = new JsonArray();
        for (JsonElement e : collection("consentPolicies")) {
            JsonArray acceptedBy = e.getAsJsonObject().getAsJsonArray("acceptedBy");
            boolean accepted = false;
            for (JsonElement who : acceptedBy == null ? new JsonArray() : acceptedBy) {
                accepted |= who.getAsString().equalsIgnoreCase(String.valueOf(call.session));
            }
            if (!accepted) {
                open.add(e);
            }
        }
        JsonArray items = new JsonArray();
        items.add(open);
        return success(items);
    }

    /**
     * The records of a collection whose fields equal (ignoring case) every query parameter, a
     * dotted name reaching into a nested object (locale.id: the id of the record's locale).
     */
    JsonArray filtered(String name, Map<String, String> query) {
        JsonArray matches = new JsonArray();
        for (JsonElement e : collection(name)) {
            boolean match = true;
            for (Map.Entry<String, String> wanted : query.entrySet()) {
                JsonElement value = e;
                for (String part : wanted.getKey().split("\\.")) {
                    value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(part) : null;
                }
                match &= value != null && value.isJsonPrimitive() && value.getAsString().equalsIgnoreCase(wanted.getValue());
            }
            if (match) {
                matches.add(e);
            }
        }
        return matches;
    }

    /**
     * The catalogs named in the request (catalogNames[].catalogName, collection catalogs), in the
     * language and country the request asks for.
     */
    private Answer catalogs(Call call) {
        JsonArray items = new JsonArray();
        JsonArray asked = call.json().getAsJsonArray("catalogNames");
        for (JsonElement a : asked == null ? new JsonArray() : asked) {
            JsonObject name = a.getAsJsonObject();
            JsonObject locale = new JsonObject();
            try {
                locale = name.getAsJsonArray("catalogEntry").get(0).getAsJsonObject()
                        .getAsJsonArray("catalogEntryIntl").get(0).getAsJsonObject().getAsJsonObject("locale");
            } catch (RuntimeException noLocale) {
                // no locale asked: the catalog's own
            }
            for (JsonElement e : collection("catalogs")) {
                if (text(e.getAsJsonObject(), "catalogName").trim().equalsIgnoreCase(text(name, "catalogName").trim())) {
                    JsonObject catalog = e.getAsJsonObject().deepCopy();
                    if (!text(locale, "languageCode").isEmpty()) {
                        catalog.addProperty("languageCode", text(locale, "languageCode"));
                        catalog.addProperty("countryCode", text(locale, "countryCode"));
                    }
                    items.add(catalog);
                }
            }
        }
        return success(items);
    }

    /** The stand-in's own base URL, from the address it listens on: http://host:port/root. */
    String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + root;
    }

    /**
     * The search store (elastic style) under /elastic/INDEX[/TYPE]/_search or /_count: the records
     * of the collection named INDEX that match every "field:value" term of the q parameter (terms
     * joined by AND, equal ignoring case), at most size of them, as hits with their _source, and
     * how many match in all (where no record matches its installationCode term, the records that
     * match the other terms); a POST to /elastic/INDEX/TYPE stores its body there.
     * An organisation's cloud configuration (INDEX cxcloud-config) names this stand-in as the
     * base URL of each of its environments.
     */
    private Answer elastic(Call call) {
        String[] parts = call.path.substring("/elastic/".length()).split("/");
        String index = parts[0];
        String type = parts.length > 2 ? parts[1] : "";
        String action = parts[parts.length - 1];
        if ("POST".equals(call.method) && !action.startsWith("_")) {
            // a document indexed (POST /elastic/INDEX/TYPE): kept in the collection INDEX, created now
            // in the form the index's documents hold their dates (yyyy-MM-dd HH:mm, as notifications)
            JsonObject document = save(index, call.json(), "", "", "");
            document.addProperty("createdDate", now("yyyy-MM-dd HH:mm"));
            JsonObject body = new JsonObject();
            body.addProperty("_index", index);
            body.addProperty("_id", text(document, "id"));
            body.addProperty("result", "created");
            return new Answer(200, body);
        }
        Map<String, String> query = query(call.query);
        String q = query.getOrDefault("q", "");
        boolean held = false;
        for (JsonElement e : collection(index)) {
            held |= matchesTerms(e.getAsJsonObject(), q);
        }
        if (!held) { // an installation that holds none of these gets those held for another (one layout set serves every installation)
            q = q.replaceAll("(?i)installationCode:\\S+", "");
        }
        JsonArray hits = new JsonArray();
        int size = Integer.parseInt(query.getOrDefault("size", "10"));
        int total = 0;
        for (JsonElement e : collection(index)) {
            JsonObject record = e.getAsJsonObject();
            if (matchesTerms(record, q) && total++ < size) {
                JsonObject source = record.deepCopy();
                if ("cxcloud-config".equals(index) && source.has("env")) {
                    for (JsonElement env : source.getAsJsonArray("env")) {
                        env.getAsJsonObject().addProperty("baseUrl", baseUrl());
                    }
                }
                JsonObject hit = new JsonObject();
                hit.addProperty("_index", index);
                hit.addProperty("_type", type);
                hit.addProperty("_id", text(record, "id").isEmpty() ? String.valueOf(hits.size() + 1) : text(record, "id"));
                hit.addProperty("_score", 1.0);
                hit.add("_source", source);
                hits.add(hit);
            }
        }
        JsonObject body = new JsonObject();
        if ("_count".equals(action)) {
            body.addProperty("count", total);
            return new Answer(200, body);
        }
        JsonObject outer = new JsonObject();
        outer.addProperty("total", total);
        outer.addProperty("max_score", 1.0);
        outer.add("hits", hits);
        body.addProperty("took", 1);
        body.addProperty("timed_out", false);
        body.add("hits", outer);
        return new Answer(200, body);
    }

    /** q as the app writes it: field:value terms joined by " AND " (a term without a field matches any). */
    private static boolean matchesTerms(JsonObject record, String q) {
        for (String term : q.split("(?i) AND ")) {
            String[] kv = term.trim().split(":", 2);
            if (kv.length == 2 && !text(record, kv[0].trim()).equalsIgnoreCase(kv[1].trim().replace("\"", ""))) {
                return false;
            }
        }
        return true;
    }

    /** The query's parameters, decoded. */
    static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** A one-page PDF (Helvetica) of the lines. */
    static byte[] pdf(java.util.List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        java.util.List<Integer> offsets = new java.util.ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** This moment in the form of the pattern (the app reads each kind of date in its own form). */
    static String now(String pattern) {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern(pattern));
    }

    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Answer success(JsonArray items) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", "SUCCESS");
        meta.add("appMessages", new JsonArray());
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add("items", items);
        return new Answer(200, body);
    }

    static Answer failure(int status, String code, String message) {
        JsonObject appMessage = new JsonObject();
        appMessage.addProperty("code", code);
        appMessage.addProperty("shortDesc", message);
        JsonArray appMessages = new JsonArray();
        appMessages.add(appMessage);
        JsonObject meta = new JsonObject();
        meta.addProperty("status", "FAILURE");
        meta.add("appMessages", appMessages);
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add("items", new JsonArray());
        return new Answer(status, body);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (!path.startsWith(root)) {
                answer = failure(404, "NOT_FOUND", "No such service: " + path);
            } else {
                path = path.substring(root.length());
                byte[] bytes = exchange.getRequestBody().readAllBytes();
                Call call = new Call(exchange.getRequestMethod(), path, uri.getRawQuery(), new String(bytes, StandardCharsets.UTF_8),
                        sessionOf(exchange.getRequestHeaders().getFirst("Cookie")));
                call.bytes = bytes;
                // a route "METHOD /first/*" answers the paths under /first/ that have no route of their own
                Route route = path.startsWith("/elastic/") ? this::elastic
                        : routes.getOrDefault(call.method + " " + path, routes.get(call.method + " " + path.replaceFirst("^(/[^/]+/).*", "$1*")));
                answer = route == null
                        ? failure(404, "NOT_FOUND", "No such service: " + call.method + " " + path)
                        : route.handle(call);
            }
        } catch (RuntimeException e) {
            answer = failure(400, "BAD_REQUEST", String.valueOf(e.getMessage()));
        }
        if (Boolean.getBoolean("backend.log")) {
            System.out.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + answer.status);
        }
        byte[] bytes = answer.raw != null ? answer.raw : new Gson().toJson(answer.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.raw != null ? "application/octet-stream" : "application/json");
        answer.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String sessionOf(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                return sessions.get(kv[1]);
            }
        }
        return null;
    }
}
