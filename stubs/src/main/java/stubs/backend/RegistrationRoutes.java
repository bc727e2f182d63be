/*
 * Stand-in (not the real server): the registration part's calls that compute. The policy retrieve
 * fills a registration's product serial from the seeded serials (collection productSerials); it and a
 * registration save give the registration its related registrations (none yet, where none are posted); a
 * registration save keeps the record (collection productRegistrations, its number in "code", of its comments those that have text) and
 * the search row that the inbox and the searches read (collection ProductRegistration), and a bulk
 * registration saves one for each of its products, which it imports from a file; a bulk
 * registration's check names the products whose serial the store does not know. The dealer
 * locator's address becomes its point (collection geoPoints), and the dealers (collection
 * dealerLocations) are those of the asked types within the radius (miles) of that point, and of the
 * model asked among those they carry (their "models"), where a model is asked. The knowledge
 * center's manuals are counted per series (collection Knowledge), and a document's page is its record's html.
 * A manual's index page links its documents, and its cache book is a zip made from them (index.html and ID.html).
 * A schematic's SVG becomes a file that GET /attachment/file serves.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class RegistrationRoutes {

    private RegistrationRoutes() {
    }

    static void register(Backend backend) {
        backend.route("POST /product/registration/policy/retrieve", call -> {
            JsonObject registration = call.json();
            JsonObject serial = registration.getAsJsonObject("productSerial");
            JsonObject known = serial == null ? null : backend.find("productSerials", "serialNumber", Backend.text(serial, "serialNumber"));
            if (known != null) {
                registration.add("productSerial", known.deepCopy());
            }
            related(registration);
            return Backend.success(one(registration));
        });
        backend.route("POST /product/registration", call -> Backend.success(one(save(backend, call.json()))));
        // A bulk registration: each of its products registered as one registration (saved as
        // above, status Registered) with the bulk's purchase, dealer, customer, feedback and attachments.
        backend.route("POST /product/registrations", call -> {
            JsonObject bulk = call.json();
            for (com.google.gson.JsonElement p : bulk.has("productRegistrations") ? bulk.getAsJsonArray("productRegistrations") : new JsonArray()) {
                JsonObject registration = p.getAsJsonObject();
                for (String shared : new String[] {"purchaseDate", "installedDate", "invoiceEntity", "invoiceBEName", "customer", "customerBEContact", "registrationSource", "extension", "feedback"}) {
                    if (!registration.has(shared) && bulk.has(shared)) {
                        registration.add(shared, bulk.get(shared));
                    }
                }
                JsonArray attachments = registration.has("attachments") ? registration.getAsJsonArray("attachments") : new JsonArray();
                attachments.addAll(bulk.has("attachments") ? bulk.getAsJsonArray("attachments") : new JsonArray());
                registration.add("attachments", attachments);
                registration.addProperty("statusCode", "Registered");
                save(backend, registration);
            }
            return Backend.success(one(bulk));
        });
        // A bulk registration's products from its imported file (importFileName, POST /import/file):
        // one a line (serial number, model; a header line is skipped), a known serial's product as
        // the store holds it, each with the file as its attachment.
        backend.route("POST /product/registration/importProducts", call -> {
            JsonObject bulk = call.json();
            JsonObject file = backend.find("files", "generatedPdfName", Backend.text(bulk, "importFileName"));
            if (file == null) {
                return Backend.failure(200, "NOT_FOUND", "No file " + Backend.text(bulk, "importFileName"));
            }
            JsonArray products = bulk.has("productRegistrations") ? bulk.getAsJsonArray("productRegistrations") : new JsonArray();
            for (String line : new String(java.util.Base64.getDecoder().decode(Backend.text(file, "content")), java.nio.charset.StandardCharsets.UTF_8).split("\\R")) {
                String[] cells = line.split(",");
                if (cells[0].trim().isEmpty() || cells[0].trim().toLowerCase().startsWith("serial")) {
                    continue;
                }
                JsonObject known = backend.find("productSerials", "serialNumber", cells[0].trim());
                JsonObject serial = known == null ? new JsonObject() : known.deepCopy();
                serial.addProperty("serialNumber", cells[0].trim());
                if (known == null && cells.length > 1) {
                    serial.addProperty("model", cells[1].trim());
                }
                JsonObject attachment = new JsonObject();
                attachment.addProperty("name", Backend.text(file, "generatedPdfName").replaceFirst("^\\d+_", ""));
                attachment.addProperty("url", Backend.text(file, "generatedPdfName"));
                attachment.addProperty("type", "ImportFile");
                JsonObject product = new JsonObject();
                product.add("productSerial", serial);
                product.add("attachments", new JsonArray());
                product.getAsJsonArray("attachments").add(attachment);
                products.add(product);
            }
            bulk.add("productRegistrations", products);
            bulk.remove("jobCode");
            bulk.remove("importFileName");
            return Backend.success(one(bulk));
        });
        // A bulk registration's check before the one-time password: each product's serial is one
        // the store knows (a Validation message on that product's serial, else none).
        backend.route("POST /product/registrations/validate", call -> {
            JsonObject bulk = call.json();
            Backend.Answer answer = Backend.success(one(bulk));
            JsonArray products = bulk.has("productRegistrations") ? bulk.getAsJsonArray("productRegistrations") : new JsonArray();
            for (int i = 0; i < products.size(); i++) {
                JsonObject serial = products.get(i).getAsJsonObject().getAsJsonObject("productSerial");
                String number = serial == null ? "" : Backend.text(serial, "serialNumber");
                if (backend.find("productSerials", "serialNumber", number) == null) {
                    JsonObject message = new JsonObject();
                    message.addProperty("msgType", "Validation");
                    message.addProperty("fieldKey", "productRegistrations_" + i + "_productSerial_serialNumber");
                    message.addProperty("severity", 5);
                    message.addProperty("shortDesc", "Unknown serial number " + number);
                    answer.body.getAsJsonObject("meta").getAsJsonArray("appMessages").add(message);
                }
            }
            return answer;
        });
        backend.route("GET /get/lat/long/values", call -> {
            String address = call.query == null ? "" : java.net.URLDecoder.decode(call.query.replaceFirst("^.*address=([^&]*).*$", "$1"), java.nio.charset.StandardCharsets.UTF_8);
            for (com.google.gson.JsonElement e : backend.collection("geoPoints")) {
                if (Backend.text(e.getAsJsonObject(), "address").replace(" ", "").equalsIgnoreCase(address.replace(" ", ""))) {
                    return Backend.success(one(e.getAsJsonObject()));
                }
            }
            return Backend.failure(200, "ADDRESS_NOT_FOUND", "No place named " + address);
        });
        backend.route("GET /get/locations", call -> locations(backend, call));
        // The manuals of one type (OM, WSM, ...) counted per brand and series, the series filtered by series_text.
        backend.route("GET /knowledge/retrive/summary", call -> {
            java.util.Map<String, String> query = Backend.query(call.query);
            java.util.Map<String, JsonObject> series = new java.util.LinkedHashMap<>();
            for (com.google.gson.JsonElement e : backend.filtered("Knowledge", java.util.Collections.singletonMap("documentType", query.getOrDefault("type", "")))) {
                JsonObject document = e.getAsJsonObject();
                if (!Backend.text(document, "seriesName").toLowerCase().contains(query.getOrDefault("series_text", "").trim().toLowerCase())) {
                    continue;
                }
                JsonObject record = series.computeIfAbsent(Backend.text(document, "brandCode") + "|" + Backend.text(document, "seriesCode"), k -> {
                    JsonObject r = new JsonObject();
                    for (String field : new String[] {"brandCode", "brandName", "seriesCode", "seriesName", "machineType", "models"}) {
                        r.addProperty(field, Backend.text(document, field));
                    }
                    r.addProperty("publicationID", "ALL");
                    r.addProperty("count", 0);
                    return r;
                });
                record.addProperty("count", record.get("count").getAsInt() + 1);
            }
            JsonArray items = new JsonArray();
            series.values().forEach(items::add);
            return Backend.success(items);
        });
        // A knowledge document's page (its accessURL), from the record's html; the page is index.html, the name the offline reader opens.
        backend.route("GET /knowledge/document/index.html", call -> {
            JsonObject document = backend.find("Knowledge", "id", Backend.query(call.query).getOrDefault("id", ""));
            if (document == null) {
                return Backend.failure(404, "NOT_FOUND", "No document " + call.query);
            }
            return Backend.raw(Backend.text(document, "html").getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html", 200);
        });
        // The stylesheet that a knowledge document's page links.
        backend.route("GET /knowledge/document/style.css", call -> {
            return Backend.raw("h1 > span, p { color: #333; }\n".getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/css", 200);
        });
        // A manual's index: the URL of its page (GET /knowledge/index, same filters), which links the manual's documents.
        backend.route("GET /knowledge/indexURL", call -> {
            return Backend.raw((backend.baseUrl() + "/knowledge/index?" + call.query.replace("\"", "").replace("%22", "")).getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain", 200);
        });
        backend.route("GET /knowledge/index", call -> {
            StringBuilder html = new StringBuilder("<html><body><ul>");
            for (JsonObject document : book(backend, Backend.query(call.query))) {
                html.append("<li><a href=\"").append(backend.baseUrl()).append(Backend.text(document, "accessURL")).append("\">")
                        .append(Backend.text(document, "master_Title")).append("</a></li>");
            }
            return Backend.raw(html.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html", 200);
        });
        // A manual's cache book: where its zip is (GET /knowledge/cachebook, made from the stored documents of the manual).
        backend.route("POST /knowledge/retrieveCachebooks", call -> {
            JsonObject master = backend.find("Knowledge", "id", Backend.text(call.json(), "id"));
            if (master == null) {
                return Backend.failure(200, "NOT_FOUND", "No manual " + Backend.text(call.json(), "id"));
            }
            JsonObject book = new JsonObject();
            book.addProperty("id", Backend.text(master, "id"));
            book.addProperty("preSignedUrl", backend.baseUrl() + "/knowledge/cachebook?id=" + Backend.text(master, "id"));
            return Backend.success(one(book));
        });
        // The zip: index.html linking each document of the manual (its topic rows) by an absolute URL whose file name is its page's in the zip (ID.html), and the pages.
        backend.route("GET /knowledge/cachebook", call -> {
            JsonObject master = backend.find("Knowledge", "id", Backend.query(call.query).getOrDefault("id", ""));
            if (master == null) {
                return Backend.failure(404, "NOT_FOUND", "No manual " + call.query);
            }
            java.util.Map<String, String> same = new java.util.HashMap<>();
            same.put("brandCodes", Backend.text(master, "brandCode"));
            same.put("subcategoryCodes", Backend.text(master, "seriesCode"));
            same.put("documentTypes", Backend.text(master, "documentType"));
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                StringBuilder index = new StringBuilder("<html><body><ul>");
                for (JsonObject document : book(backend, same)) {
                    index.append("<li class=\"topicref\"><a href=\"").append(backend.baseUrl()).append("/knowledge/document/").append(Backend.text(document, "id")).append(".html\">").append(Backend.text(document, "master_Title")).append("</a></li>");
                    zip.putNextEntry(new java.util.zip.ZipEntry(Backend.text(document, "id") + ".html"));
                    zip.write(Backend.text(document, "html").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                zip.putNextEntry(new java.util.zip.ZipEntry("index.html"));
                zip.write(index.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return Backend.raw(bytes.toByteArray(), "application/zip", 200);
        });
        // A schematic's drawing: the SVG of the schematic at that url, stored as a file (collection files, which
        // GET /attachment/file serves by its generated name); the answer names the file and its generated name.
        backend.route("POST /schematics/createSvg", call -> {
            String url = Backend.text(call.json(), "url");
            for (com.google.gson.JsonElement e : backend.collection("Schematics")) {
                JsonObject schematic = e.getAsJsonObject();
                if (!url.isEmpty() && Backend.text(schematic, "accessURL").endsWith(url)) {
                    JsonObject file = new JsonObject();
                    file.addProperty("pdfName", Backend.text(call.json(), "name"));
                    file.addProperty("generatedPdfName", "svg-" + Backend.text(schematic, "id") + "-" + System.currentTimeMillis() + ".svg");
                    file.addProperty("content", java.util.Base64.getEncoder().encodeToString(Backend.text(schematic, "svg").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                    backend.collection("files").add(file);
                    JsonObject svg = new JsonObject();
                    svg.addProperty("name", Backend.text(call.json(), "name"));
                    svg.addProperty("url", Backend.text(file, "generatedPdfName"));
                    return Backend.success(one(svg));
                }
            }
            return Backend.failure(200, "NOT_FOUND", "No schematic " + url);
        });
    }

    /** The dealers within the radius (miles) of the point asked, nearest first, of the entity types asked and carrying the model asked (if any), each with its distance and drive time from the point. */
    private static Backend.Answer locations(Backend backend, Backend.Call call) {
        java.util.Map<String, String> query = new java.util.HashMap<>();
        for (String pair : call.query == null ? new String[0] : call.query.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], java.nio.charset.StandardCharsets.UTF_8) : "");
        }
        double lat = Double.parseDouble(query.get("latitude"));
        double lon = Double.parseDouble(query.get("longitude"));
        double radius = Double.parseDouble(query.getOrDefault("radius", "25").replaceAll("[^0-9.]", ""));
        String types = "," + query.getOrDefault("entityType", "").toLowerCase().replace(" ", "") + ",";
        String model = query.getOrDefault("model", "");
        java.util.TreeMap<Double, JsonObject> near = new java.util.TreeMap<>();
        for (com.google.gson.JsonElement e : backend.collection("dealerLocations")) {
            JsonObject dealer = e.getAsJsonObject();
            JsonObject geo = dealer.getAsJsonArray("addresses").get(0).getAsJsonObject().getAsJsonObject("entityAddress").getAsJsonObject("addressGeo");
            double dLat = Math.toRadians(Double.parseDouble(Backend.text(geo, "latitude")) - lat);
            double dLon = Math.toRadians(Double.parseDouble(Backend.text(geo, "longitude")) - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat + Math.toDegrees(dLat))) * Math.pow(Math.sin(dLon / 2), 2);
            double miles = 3958.8 * 2 * Math.asin(Math.sqrt(a));
            if (miles <= radius && (types.equals(",,") || types.contains("," + Backend.text(dealer, "typeCode").toLowerCase().replace(" ", "") + ","))
                    && (model.isEmpty() || dealer.getAsJsonArray("models").contains(new com.google.gson.JsonPrimitive(model)))) {
                // its distance from the point and the drive there (at 45 mph), as the locator shows them
                JsonObject found = dealer.deepCopy();
                long minutes = Math.max(1, Math.round(miles / 45 * 60));
                JsonObject drive = new JsonObject();
                drive.addProperty("distanceText", String.format(java.util.Locale.ROOT, "%.1f mi", miles));
                drive.addProperty("durationText", (minutes < 60 ? "" : minutes / 60 + " h ") + minutes % 60 + " min");
                found.getAsJsonArray("addresses").get(0).getAsJsonObject().getAsJsonObject("entityAddress").getAsJsonObject("addressGeo").add("addressGeoData", drive);
                near.put(miles, found);
            }
        }
        JsonArray items = new JsonArray();
        near.values().forEach(items::add);
        Backend.Answer answer = Backend.success(items);
        JsonObject meta = answer.body.getAsJsonObject("meta");
        meta.addProperty("pageNumber", Integer.parseInt(query.getOrDefault("pageIndex", "1")));
        meta.addProperty("pageSize", items.size());
        meta.addProperty("resultSize", items.size());
        meta.addProperty("totalRecords", items.size());
        meta.addProperty("totalPages", 1);
        return answer;
    }

    /** The knowledge documents of one manual: those of the brand, series and document type asked (brandCodes, subcategoryCodes, documentTypes). */
    private static java.util.List<JsonObject> book(Backend backend, java.util.Map<String, String> query) {
        java.util.List<JsonObject> documents = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : backend.collection("Knowledge")) {
            JsonObject document = e.getAsJsonObject();
            if (Backend.text(document, "brandCode").equals(query.getOrDefault("brandCodes", "")) && Backend.text(document, "seriesCode").equals(query.getOrDefault("subcategoryCodes", ""))
                    && Backend.text(document, "documentType").equals(query.getOrDefault("documentTypes", ""))) {
                documents.add(document);
            }
        }
        return documents;
    }

    /** Saves a registration (collection productRegistrations, its number in "code"; of its comments those that have text) and its search row (collection ProductRegistration). */
    private static JsonObject save(Backend backend, JsonObject registration) {
        if (registration.has("comments") && registration.get("comments").isJsonArray()) {
            registration.getAsJsonArray("comments").asList().removeIf(c -> !c.isJsonObject() || Backend.text(c.getAsJsonObject(), "comments").trim().isEmpty());
        }
        JsonObject serial = registration.has("productSerial") ? registration.getAsJsonObject("productSerial") : new JsonObject();
        JsonObject saved = backend.save("productRegistrations", related(registration), "code", "PR-", "");
        JsonObject customer = saved.getAsJsonObject("customer");
        JsonObject row = new JsonObject();
        row.addProperty("id", Backend.text(saved, "id"));
        row.addProperty("master_Id", Backend.text(saved, "id"));
        row.addProperty("master_RegistrationId", Backend.text(saved, "id"));
        row.addProperty("master_Code", Backend.text(saved, "code"));
        row.addProperty("master_ProductSerialNumber", Backend.text(serial, "serialNumber"));
        row.addProperty("master_ModelNumber", Backend.text(serial, "model"));
        String name = customer == null ? "" : Backend.text(customer, "name");
        if (name.isEmpty() && customer != null && customer.has("intl") && customer.getAsJsonArray("intl").size() > 0) {
            name = Backend.text(customer.getAsJsonArray("intl").get(0).getAsJsonObject(), "name");
        }
        row.addProperty("master_CustomerName", name.isEmpty() ? Backend.text(saved, "customerBEName") : name);
        row.addProperty("master_StatusCode", Backend.text(saved, "statusCode"));
        row.addProperty("master_Status", Backend.text(saved, "statusCode").toUpperCase());
        backend.save("ProductRegistration", row, "", "", "");
        return saved;
    }

    /** The registration with its related registrations (relatedRegistration), none where it has none. */
    private static JsonObject related(JsonObject registration) {
        if (!registration.has("relatedRegistration")) {
            registration.add("relatedRegistration", new JsonArray());
        }
        return registration;
    }

    private static JsonArray one(JsonObject record) {
        JsonArray items = new JsonArray();
        items.add(record);
        return items;
    }

}
