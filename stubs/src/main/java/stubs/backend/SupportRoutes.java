/*
 * Stand-in routes of the backend (not the real server) for support requests, where a call
 * computes: the save keeps the request (collection supportRequests) and its inbox row (collection
 * ServiceRequest, the master_* names the support search card reads); the product info of a serial;
 * service orders, quotes, claims, parts orders and returns made from a request; an order's or a
 * return's items; a request's part amounts; its amounts, priced as its save prices them; a causal part's
 * component, position and serial on the product; a PDF of a request
 * and the file download; cross references; entity locks; a business entity by the code posted.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SupportRoutes {

    private SupportRoutes() {
    }

    static void register(Backend backend) {
        backend.route("POST /supportrequest/save", call -> {
            JsonObject request = call.json();
            if (Backend.text(request, "entityStatus").isEmpty()) {
                request.addProperty("entityStatus", "Draft");
            }
            if (Backend.text(first(request.get("serviceRequests")), "complaintDescription").trim().isEmpty()
                    && !"Deleted".equalsIgnoreCase(Backend.text(request, "entityStatus"))) {
                Backend.Answer required = Backend.failure(200, "REQUIRED", "Complaint Description is required");
                JsonObject message = required.body.getAsJsonObject("meta").getAsJsonArray("appMessages").get(0).getAsJsonObject();
                message.addProperty("fieldKey", "serviceRequests_0_complaintDescription");
                message.addProperty("field", "PRBLM");
                message.addProperty("severity", 5);
                return required;
            }
            JsonArray items = new JsonArray();
            items.add(saveRequest(backend, request));
            return Backend.success(items);
        });
        backend.route("POST /supportrequest/savesupportrequesttoclosedstatus", call -> {
            JsonObject request = call.json();
            request.addProperty("entityStatus", "Closed");
            JsonArray items = new JsonArray();
            items.add(saveRequest(backend, request));
            return Backend.success(items);
        });
        backend.route("GET /support/print/pdf", call -> {
            java.util.Map<String, String> query = query(call);
            JsonObject request = backend.find("supportRequests", "entityCode", query.getOrDefault("entityId", ""));
            if (request == null) {
                return Backend.failure(200, "NOT_FOUND", "No support request " + query.get("entityId"));
            }
            JsonObject first = first(request.get("serviceRequests"));
            JsonObject product = first(first.get("product"));
            JsonObject file = new JsonObject();
            file.addProperty("pdfName", Backend.text(request, "entityCode") + ".pdf");
            file.addProperty("generatedPdfName", Backend.text(request, "entityCode") + "-" + System.currentTimeMillis() + ".pdf");
            file.addProperty("content", java.util.Base64.getEncoder().encodeToString(pdf(
                    "Support Request " + Backend.text(request, "entityCode"),
                    "Status: " + Backend.text(request, "entityStatus"),
                    "Serial Number: " + Backend.text(product, "serialNumber"),
                    "Model: " + Backend.text(product, "model"),
                    "Customer: " + Backend.text(product, "customerBEName"),
                    "Complaint: " + Backend.text(first, "complaintDescription"))));
            return backend.storeFile(file);
        });
        backend.route("GET /attachment/file", call -> {
            for (JsonElement e : backend.collection("files")) {
                if (String.valueOf(call.query).contains("generatedFileName=" + java.net.URLEncoder.encode(Backend.text(e.getAsJsonObject(), "generatedPdfName"), java.nio.charset.StandardCharsets.UTF_8))) {
                    Backend.Answer answer = Backend.success(new JsonArray());
                    answer.raw = java.util.Base64.getDecoder().decode(Backend.text(e.getAsJsonObject(), "content"));
                    return answer;
                }
            }
            return Backend.failure(404, "NOT_FOUND", "No file " + call.query);
        });
        backend.route("GET /get/support/child/business/entity", call ->
                Backend.success(backend.filtered("businessEntities", java.util.Collections.singletonMap("parentCode", query(call).getOrDefault("code", "")))));
        backend.route("POST /businessEntity/reference", call -> {
            JsonObject found = backend.find("businessEntities", "code", Backend.text(call.json(), "code"));
            if (found == null) {
                return Backend.failure(200, "NOT_FOUND", "No business entity " + Backend.text(call.json(), "code"));
            }
            JsonArray items = new JsonArray();
            items.add(found);
            return Backend.success(items);
        });
        backend.route("POST /support/entityxref", call -> xref(backend, call.json()));
        backend.route("POST /retrieve/xref", call -> xref(backend, call.json()));
        backend.route("POST /entitylock/acquire", call -> {
            JsonObject lock = call.json();
            JsonObject info = new JsonObject();
            info.addProperty("lockToken", java.util.UUID.randomUUID().toString());
            info.addProperty("holdLock", "Y");
            info.addProperty("loginId", String.valueOf(call.session));
            lock.add("entityLockInfo", info);
            lock.add("lockToken", info.get("lockToken")); // the screens that take a lock read its token on the item too
            JsonArray items = new JsonArray();
            items.add(lock);
            return Backend.success(items);
        });
        backend.route("POST /entitylock/release", call -> Backend.success(new JsonArray()));
        create(backend, "/support/create/service/order", "ServiceOrder", "WQService", "SO-", "SRTOSO", "Service order");
        create(backend, "/support/create/service/quote", "ServiceQuote", "WQServiceQuote", "SQ-", "SRTOSQ", "Service quote");
        create(backend, "/support/create/claim", "Claim", "WQClaim", "CL-", "SRTOCLM", "Claim");
        create(backend, "/support/generate/parts/order", "Order", "", "", "SRTOPO", "Parts order");
        create(backend, "/support/generate/parts/return", "Return", "", "", "SRTOPR", "Parts return");
        Backend.Route productInfo = call -> {
            JsonObject request = call.json();
            JsonObject product = first(first(request.get("serviceRequests")).get("product"));
            JsonObject serial = backend.find("ProductSerialLookup", "master_ProductSerialNumber", Backend.text(product, "serialNumber"));
            if (serial == null) {
                return Backend.failure(200, "INVALID_SERIAL", "No product with serial number " + Backend.text(product, "serialNumber"));
            }
            product.addProperty("model", Backend.text(serial, "master_ModelNumber"));
            product.addProperty("productName", Backend.text(serial, "master_ModelName"));
            product.addProperty("brandCode", Backend.text(serial, "master_BrandCode"));
            product.addProperty("customerBEName", Backend.text(serial, "master_CustomerName"));
            product.addProperty("customerBECode", Backend.text(serial, "master_CustomerCode"));
            JsonArray items = new JsonArray();
            items.add(request);
            return Backend.success(items);
        };
        backend.route("POST /support/request/product/info", productInfo);
        backend.route("POST /get/support/request/product/info", productInfo);
        backend.route("POST /orderNew/retrieve/items", call -> { // an order's or a return's items, by its id (the order and return lookups' items)
            JsonObject order = backend.find("PurchaseOrder", "id", Backend.text(call.json(), "id"));
            order = order != null ? order : backend.find("OrderReturn", "id", Backend.text(call.json(), "id"));
            JsonArray items = new JsonArray();
            if (order != null) {
                items.add(order);
            }
            return order == null ? Backend.failure(200, "NOT_FOUND", "No order " + Backend.text(call.json(), "id")) : Backend.success(items);
        });
        backend.route("POST /calculate/amounts", call -> { // the request posted, priced as a save prices it, not stored
            JsonArray items = new JsonArray();
            items.add(priced(backend, call.json()));
            return Backend.success(items);
        });
        backend.route("POST /supportrequest/calculatePartAmounts", call -> { // each part's unit price (its net price, PartInfo) and amount
            JsonObject request = call.json();
            JsonObject first = first(request.get("serviceRequests"));
            for (JsonElement e : first.has("parts") ? first.getAsJsonArray("parts") : new JsonArray()) {
                JsonObject part = e.getAsJsonObject();
                JsonObject info = backend.find("PartInfo", "code", Backend.text(part, "partCode"));
                JsonObject amount = part.has("partAmount") ? part.getAsJsonObject("partAmount") : new JsonObject();
                String net = info == null ? "" : Backend.text(first(info.getAsJsonObject("part").get("partPrices")), "netPrice");
                double price = net.isEmpty() ? 0 : Double.parseDouble(net);
                String qty = Backend.text(amount, "requestedQty");
                amount.addProperty("requestedAmount", String.format(java.util.Locale.US, "%.2f", price));
                String total = String.format(java.util.Locale.US, "%.2f", price * Double.parseDouble(qty.isEmpty() ? "1" : qty));
                amount.addProperty("totalAmount", total);
                amount.addProperty("requestedTotalAmount", total); // the extended price
                part.add("partAmount", amount);
            }
            JsonArray items = new JsonArray();
            items.add(request);
            return Backend.success(items);
        });
        backend.route("POST /support/service/part/info", call -> { // the causal part's component, position and serial on the request's product (productConfigParts)
            JsonObject request = call.json();
            JsonObject first = first(request.get("serviceRequests"));
            for (JsonElement e : backend.filtered("productConfigParts", java.util.Map.of("master_ItemCode", Backend.text(first, "servicePartCode"),
                    "master_ProductSerial_SerialNumber", Backend.text(first(first.get("product")), "serialNumber")))) {
                JsonObject part = e.getAsJsonObject();
                first.addProperty("servicePartName", Backend.text(part, "master_ItemName"));
                first.addProperty("servicePartStructureCode", Backend.text(part, "master_ItemStrCode"));
                first.addProperty("servicePartStructureName", Backend.text(part, "master_ItemStrName"));
                first.addProperty("servicePartPstnCode", Backend.text(part, "master_ItemPostnCode"));
                first.addProperty("servicePartPstnName", Backend.text(part, "master_ItemPostnName"));
                first.addProperty("servicePartSerial", Backend.text(part, "master_ItemSerialNo"));
            }
            JsonArray items = new JsonArray();
            items.add(request);
            return Backend.success(items);
        });
    }

    /**
     * The cross reference asked (type and criteria): its results from collection entityXrefs (a
     * record: type, criteria as an object of criteria type to value, resultList), none when no
     * record matches.
     */
    private static Backend.Answer xref(Backend backend, JsonObject asked) {
        JsonObject answer = asked.deepCopy();
        answer.add("resultList", new JsonArray());
        for (JsonElement e : backend.filtered("entityXrefs", java.util.Collections.singletonMap("type", Backend.text(asked, "type")))) {
            JsonObject criteria = e.getAsJsonObject().getAsJsonObject("criteria");
            boolean match = true;
            for (JsonElement c : asked.has("criteriaList") ? asked.getAsJsonArray("criteriaList") : new JsonArray()) {
                String type = Backend.text(c.getAsJsonObject(), "type");
                match &= criteria == null || !criteria.has(type) || Backend.text(criteria, type).equalsIgnoreCase(Backend.text(c.getAsJsonObject(), "value"));
            }
            if (match) {
                answer.add("resultList", e.getAsJsonObject().get("resultList"));
                break;
            }
        }
        JsonArray items = new JsonArray();
        items.add(answer);
        return Backend.success(items);
    }

    /**
     * A record of another kind made from the request posted, stored where the screens of its kind list
     * and open it: a service order, quote or claim (collection kind, with its inbox rows) a Draft copy
     * of the request, priced (ServiceRoutes.derive, amounts); a parts order or return (kind Order or
     * Return) a Draft of the request's selected parts that have neither yet (PartsRoutes.made), each of those
     * parts then related to it. The request is related to it both ways (its relation's type the made
     * entity's, as the menu reads it, and a relation of that relation type), saved and answered with a
     * message naming the record made.
     */
    private static void create(Backend backend, String path, String kind, String rows, String prefix, String relationType, String name) {
        backend.route("POST " + path, call -> {
            JsonObject request = call.json();
            JsonObject relation;
            if (rows.isEmpty()) {
                JsonObject first = first(request.get("serviceRequests"));
                JsonArray open = new JsonArray(); // the selected parts (their toggles ON) without an order or return
                for (JsonElement part : first.has("parts") ? first.getAsJsonArray("parts") : new JsonArray()) {
                    if (ServiceRoutes.first(part.getAsJsonObject(), "entityRelationList", "entityId").isEmpty() && "Y".equals(Backend.text(part.getAsJsonObject(), "isSelected"))) {
                        open.add(part);
                    }
                }
                if (open.size() == 0) {
                    return Backend.failure(200, "NO_PARTS", "No part of the request without its parts order or return is selected");
                }
                JsonObject source = request.deepCopy();
                first(source.get("serviceRequests")).add("parts", open.deepCopy());
                relation = ServiceRoutes.relate(request, PartsRoutes.made(backend, String.valueOf(call.session), source, kind));
                for (JsonElement part : open) {
                    part.getAsJsonObject().add("entityRelationList", new JsonArray());
                    part.getAsJsonObject().getAsJsonArray("entityRelationList").add(relation.deepCopy());
                }
            } else {
                ServiceRoutes.amounts(ServiceRoutes.derive(backend, request, kind, rows, prefix));
                relation = request.getAsJsonArray("entityRelationList").get(request.getAsJsonArray("entityRelationList").size() - 1).getAsJsonObject();
            }
            relation.addProperty("type", Backend.text(relation, "entityType"));
            JsonObject link = new JsonObject();
            link.addProperty("relationType", relationType);
            link.add("relatedId", relation.get("entityId"));
            JsonArray links = request.has("entityRelations") && request.get("entityRelations").isJsonArray() ? request.getAsJsonArray("entityRelations") : new JsonArray();
            links.add(link);
            request.add("entityRelations", links);
            JsonArray items = new JsonArray();
            items.add(saveRequest(backend, request));
            Backend.Answer answer = Backend.success(items);
            JsonObject message = new JsonObject();
            message.addProperty("code", "GENERATED");
            message.addProperty("msgType", "Application");
            message.addProperty("shortDesc", name + " " + Backend.text(relation, "entityCode") + " created");
            answer.body.getAsJsonObject("meta").getAsJsonArray("appMessages").add(message);
            return answer;
        });
    }

    /** Stores the request, priced, and its inbox row (none once Deleted). */
    private static JsonObject saveRequest(Backend backend, JsonObject request) {
        JsonObject saved = backend.save("supportRequests", priced(backend, request), "entityCode", "SR-", "");
        JsonObject row = backend.find("ServiceRequest", "master_Id", Backend.text(saved, "id"));
        if (row != null) {
            backend.collection("ServiceRequest").remove(row);
        }
        if (!"Deleted".equalsIgnoreCase(Backend.text(saved, "entityStatus"))) {
            backend.collection("ServiceRequest").add(row(saved));
        }
        return saved;
    }

    /**
     * The request priced as a service order is (ServiceRoutes.amounts: each part, labor and other line its amount times its
     * quantity or hours, their sums by kind and in all on its first request and on the request, which the expenses summaries
     * read), a labor line without a rate priced at its servicer's labor rate (the business entity's laborRate).
     */
    private static JsonObject priced(Backend backend, JsonObject request) {
        JsonObject first = first(request.get("serviceRequests"));
        JsonObject servicer = backend.find("businessEntities", "code", ServiceRoutes.inner(request, "provider", "code"));
        for (JsonElement e : first.has("labors") && first.get("labors").isJsonArray() ? first.getAsJsonArray("labors") : new JsonArray()) {
            JsonObject amount = ServiceRoutes.inner(e.getAsJsonObject(), "laborAmount");
            if (servicer != null && Backend.text(amount, "requestedAmount").trim().isEmpty()) {
                amount.addProperty("requestedAmount", Backend.text(servicer, "laborRate"));
                e.getAsJsonObject().add("laborAmount", amount);
            }
        }
        ServiceRoutes.amounts(request);
        return request;
    }

    /** The request's inbox and search row. */
    private static JsonObject row(JsonObject request) {
        JsonObject first = first(request.get("serviceRequests"));
        JsonObject product = first(first.get("product"));
        JsonObject row = new JsonObject();
        row.addProperty("master_Id", Backend.text(request, "id"));
        row.addProperty("master_EntityCode", Backend.text(request, "entityCode"));
        row.addProperty("master_EntityStatus", Backend.text(request, "entityStatus"));
        row.addProperty("master_Status", Backend.text(request, "entityStatus"));
        row.addProperty("master_ProductSerialNumber", Backend.text(product, "serialNumber"));
        row.addProperty("master_ModelNumber", Backend.text(product, "model"));
        row.addProperty("master_CustomerName", Backend.text(product, "customerBEName"));
        row.addProperty("service_ComplaintDesc", Backend.text(first, "complaintDescription"));
        row.addProperty("master_UpdatedDate", Backend.text(request, "updatedDate"));
        return row;
    }

    private static java.util.Map<String, String> query(Backend.Call call) {
        return Backend.query(call.query);
    }

    /** A one-page PDF of the lines. */
    private static byte[] pdf(String... lines) {
        return Backend.pdf(java.util.Arrays.asList(lines));
    }

    private static JsonObject first(JsonElement list) {
        return list != null && list.isJsonArray() && list.getAsJsonArray().size() > 0 && list.getAsJsonArray().get(0).isJsonObject()
                ? list.getAsJsonArray().get(0).getAsJsonObject() : new JsonObject();
    }
}
