/*
 * Stand-in routes of the backend (not the real server) for service orders, quotes, plans, warranty
 * claims and activities: the calls that compute something from the record they get (an inbox row
 * made from a saved order, a conversion, amounts).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ServiceRoutes {

    /** The schedule status each technician action leads to. */
    static final java.util.Map<String, String> TECH_STATUS = java.util.Map.of("Accept", "Accepted", "Reject", "Rejected",
            "Travel", "Travelling", "Clock In", "Clocked-In", "Break", "Break", "Clock Out", "Clocked-Out");

    private ServiceRoutes() {
    }

    static void register(Backend backend) {
        saveWithRow(backend, "POST /serviceorder/save", "ServiceOrder", "WQService", "SO-");
        saveWithRow(backend, "POST /servicequote/save", "ServiceQuote", "WQServiceQuote", "SQ-");
        saveWithRow(backend, "POST /serviceplan", "ServicePlan", "WQServicePlan", "SP-", "code", "status", "reference");
        // A copied plan's products as the store knows them (collection claimProducts, by serialNumber).
        backend.route("POST /serviceplan/product/retrieve", call -> {
            JsonObject plan = call.json();
            for (JsonElement p : plan.has("servicePlanProducts") ? plan.getAsJsonArray("servicePlanProducts") : new JsonArray()) {
                JsonObject known = backend.find("claimProducts", "serialNumber", Backend.text(p.getAsJsonObject(), "serialNumber"));
                for (java.util.Map.Entry<String, JsonElement> field : known == null ? new JsonObject().entrySet() : known.entrySet()) {
                    p.getAsJsonObject().add(field.getKey(), field.getValue());
                }
            }
            JsonArray items = new JsonArray();
            items.add(plan);
            return Backend.success(items);
        });
        saveWithRow(backend, "POST /claim/save", "Claim", "WQClaim", "CL-");
        saveWithRow(backend, "POST /claim/viewsave", "Claim", "WQClaim", "CL-");
        // A claim's product from its serial (collection claimProducts, by serialNumber): model, brand, product id.
        backend.route("POST /claim/productInfo", call -> {
            JsonObject claim = call.json();
            JsonObject product = claim.getAsJsonArray("serviceRequests").get(0).getAsJsonObject()
                    .getAsJsonArray("product").get(0).getAsJsonObject();
            JsonObject known = backend.find("claimProducts", "serialNumber", Backend.text(product, "serialNumber"));
            if (known == null) {
                return Backend.failure(200, "SERIAL_NOT_FOUND", "No product with serial " + Backend.text(product, "serialNumber"));
            }
            for (java.util.Map.Entry<String, JsonElement> field : known.entrySet()) {
                product.add(field.getKey(), field.getValue());
            }
            JsonArray items = new JsonArray();
            items.add(claim);
            return Backend.success(items);
        });
        // A pick list's import into a claim: each request that asks for it (importFrom PickList,
        // pickListCode) gets the list's parts (collection PickList, by code) with their amounts.
        backend.route("POST /claim/pickList", call -> {
            JsonObject claim = call.json();
            for (JsonElement r : claim.has("serviceRequests") ? claim.getAsJsonArray("serviceRequests") : new JsonArray()) {
                JsonObject request = r.getAsJsonObject();
                if (!"PickList".equalsIgnoreCase(Backend.text(request, "importFrom"))) {
                    continue;
                }
                JsonObject list = backend.find("PickList", "code", Backend.text(request, "pickListCode"));
                if (list == null) {
                    return Backend.failure(200, "NOT_FOUND", "No pick list " + Backend.text(request, "pickListCode"));
                }
                JsonArray parts = request.has("parts") && request.get("parts").isJsonArray() ? request.getAsJsonArray("parts") : new JsonArray();
                for (JsonElement item : list.getAsJsonArray("items")) {
                    JsonObject part = new JsonObject();
                    part.addProperty("partCode", Backend.text(item.getAsJsonObject(), "partCode"));
                    part.addProperty("partName", Backend.text(item.getAsJsonObject(), "partName"));
                    part.addProperty("partType", "Standard");
                    JsonObject amount = new JsonObject();
                    amount.addProperty("requestedQty", Backend.text(item.getAsJsonObject(), "quantity"));
                    amount.addProperty("requestedAmount", Backend.text(item.getAsJsonObject(), "price"));
                    part.add("partAmount", amount);
                    parts.add(part);
                }
                request.add("parts", parts);
                amount(request, "partAmount", lines(request, "parts", "partAmount", "requestedQty", 1));
                for (String job : new String[] {"jobCode", "importFrom", "pickListCode"}) {
                    request.remove(job);
                }
            }
            JsonArray items = new JsonArray();
            items.add(claim);
            return Backend.success(items);
        });
        // A file's import into a claim: each request that asks for it (importFrom CSV, importFileName
        // the uploaded file, POST /import/file) gets a part for each line (part code, quantity; a
        // header line is skipped), priced as below.
        backend.route("POST /serviceorder/importParts", call -> {
            JsonObject claim = call.json();
            for (JsonElement r : claim.has("serviceRequests") ? claim.getAsJsonArray("serviceRequests") : new JsonArray()) {
                JsonObject request = r.getAsJsonObject();
                if (!"CSV".equalsIgnoreCase(Backend.text(request, "importFrom"))) {
                    continue;
                }
                JsonObject file = backend.find("files", "generatedPdfName", Backend.text(request, "importFileName"));
                if (file == null) {
                    return Backend.failure(200, "NOT_FOUND", "No file " + Backend.text(request, "importFileName"));
                }
                JsonArray parts = request.has("parts") && request.get("parts").isJsonArray() ? request.getAsJsonArray("parts") : new JsonArray();
                for (String line : new String(java.util.Base64.getDecoder().decode(Backend.text(file, "content")), java.nio.charset.StandardCharsets.UTF_8).split("\\R")) {
                    String[] cells = line.split(",");
                    if (cells.length < 2 || !cells[1].trim().matches("[0-9.]+")) {
                        continue;
                    }
                    JsonObject part = new JsonObject();
                    part.addProperty("partCode", cells[0].trim());
                    part.addProperty("partType", "Standard");
                    JsonObject amount = new JsonObject();
                    amount.addProperty("requestedQty", cells[1].trim());
                    part.add("partAmount", amount);
                    parts.add(part);
                }
                request.add("parts", parts);
                priced(backend, request);
                for (String job : new String[] {"jobCode", "importFrom", "importFileType", "importFileName"}) {
                    request.remove(job);
                }
            }
            JsonArray items = new JsonArray();
            items.add(claim);
            return Backend.success(items);
        });
        // A claim's part amounts: each request's parts priced as below.
        backend.route("POST /claim/calculatePartAmounts", call -> {
            JsonObject claim = call.json();
            for (JsonElement r : claim.has("serviceRequests") ? claim.getAsJsonArray("serviceRequests") : new JsonArray()) {
                priced(backend, r.getAsJsonObject());
            }
            JsonArray items = new JsonArray();
            items.add(claim);
            return Backend.success(items);
        });
        // Recalculate: the claim's amounts (see amounts), kept where the claim is stored.
        backend.route("POST /claim/recalculateAmounts", call -> {
            JsonObject claim = call.json();
            amounts(claim);
            JsonArray items = new JsonArray();
            items.add(backend.find("Claim", "id", Backend.text(claim, "id")) != null ? backend.save("Claim", claim, "", "", "") : claim);
            return Backend.success(items);
        });
        // An approved quote's service order: made from the quote, linked both ways; the quote is answered.
        backend.route("POST /servicequote/createserviceorder", call -> {
            JsonObject quote = backend.find("ServiceQuote", "id", Backend.text(call.json(), "id"));
            if (quote == null || !"Approved".equalsIgnoreCase(Backend.text(quote, "entityStatus"))) {
                return Backend.failure(200, "NOT_APPROVED", "Only an approved quote becomes a service order");
            }
            derive(backend, quote, "ServiceOrder", "WQService", "SO-");
            JsonArray items = new JsonArray();
            items.add(quote);
            return Backend.success(items);
        });
        // A service order's warranty claim: made from the order, linked both ways; the order is answered.
        backend.route("POST /serviceorder/createclaim", call -> {
            JsonObject order = backend.find("ServiceOrder", "id", Backend.text(call.json(), "id"));
            if (order == null) {
                return Backend.failure(200, "NOT_FOUND", "No service order " + Backend.text(call.json(), "id"));
            }
            derive(backend, order, "Claim", "WQClaim", "CL-");
            JsonArray items = new JsonArray();
            items.add(order);
            return Backend.success(items);
        });
        // What an order or a claim makes (an inspection of its products, a parts order, parts return or return
        // request of its parts): a Draft stored where the parts and inspection screens list and open it (see
        // PartsRoutes.made), related to the order or claim and it to the made record; the order or claim is
        // answered with a message naming the made record.
        String[][] made = {{"/serviceorder/createinspection", "InspectionForm", "ServiceOrder", "Inspection"}, {"/serviceorder/generatePartsOrder", "Order", "ServiceOrder", "Parts order"},
            {"/serviceorder/generatePartsReturn", "Return", "ServiceOrder", "Parts return"}, {"/serviceorder/generateReturnRequest", "ReturnRequest", "ServiceOrder", "Return request"},
            {"/claim/generatePartsOrder", "Order", "Claim", "Parts order"}};
        for (String[] kind : made) {
            backend.route("POST " + kind[0], call -> {
                JsonObject order = backend.find(kind[2], "id", Backend.text(call.json(), "id"));
                if (order == null) {
                    return Backend.failure(200, "NOT_FOUND", "No " + kind[2] + " " + Backend.text(call.json(), "id"));
                }
                JsonObject relation = relate(order, PartsRoutes.made(backend, String.valueOf(call.session), order, kind[1]));
                JsonArray items = new JsonArray();
                items.add(order);
                Backend.Answer answer = Backend.success(items);
                JsonObject message = new JsonObject();
                message.addProperty("code", "GENERATED");
                message.addProperty("msgType", "Application");
                message.addProperty("shortDesc", kind[3] + " " + Backend.text(relation, "entityCode") + " created");
                answer.body.getAsJsonObject("meta").getAsJsonArray("appMessages").add(message);
                return answer;
            });
        }
        // An order's dispatch (an entity activity of the order's code with its schedule): the order
        // keeps the schedule (the one of the same code replaced) and is Allocated; the activity is
        // answered with the order's status.
        backend.route("POST /entitySchedule/dispatchEntity", call -> {
            JsonObject activity = call.json();
            JsonObject order = backend.find("ServiceOrder", "entityCode", Backend.text(activity, "entityCode"));
            if (order == null) {
                return Backend.failure(200, "NOT_FOUND", "No service order " + Backend.text(activity, "entityCode"));
            }
            JsonObject schedule = activity.getAsJsonObject("entitySchedule");
            JsonArray schedules = order.has("schedules") ? order.getAsJsonArray("schedules") : new JsonArray();
            for (int i = schedules.size() - 1; i >= 0; i--) {
                if (!Backend.text(schedule, "code").isEmpty() && Backend.text(schedules.get(i).getAsJsonObject(), "code").equals(Backend.text(schedule, "code"))) {
                    schedules.remove(i);
                }
            }
            schedules.add(schedule);
            order.add("schedules", schedules);
            order.addProperty("entityStatus", "Allocated");
            activity.addProperty("entityStatus", "Allocated");
            JsonArray items = new JsonArray();
            items.add(activity);
            return Backend.success(items);
        });
        // Whether a dispatch needs a one-time password (extension.extn02Code Y): never here.
        backend.route("POST /otp/generateCheck", call -> {
            JsonObject activity = call.json();
            JsonObject extension = new JsonObject();
            extension.addProperty("extn02Code", "N");
            activity.add("extension", extension);
            JsonArray items = new JsonArray();
            items.add(activity);
            return Backend.success(items);
        });
        // An order's check before it completes: its reference is required (a message on
        // entityReference, else none).
        backend.route("POST /serviceorder/validate", call -> {
            JsonObject order = call.json();
            JsonArray items = new JsonArray();
            items.add(order);
            Backend.Answer answer = Backend.success(items);
            if (Backend.text(order, "entityReference").trim().isEmpty()) {
                JsonObject message = new JsonObject();
                message.addProperty("code", "REQUIRED");
                message.addProperty("fieldKey", "entityReference");
                message.addProperty("severity", 5);
                message.addProperty("shortDesc", "Reference is required");
                answer.body.getAsJsonObject("meta").getAsJsonArray("appMessages").add(message);
            }
            return answer;
        });
        // A record's PDF (entityType names its collection, a parts order's OrderNew and a return's
        // ReturnOrder theirs, entityId its id): its number, status, reference (a plan's code, status
        // and reference; a parts order's number and status), serial and complaint; the file is kept
        // for GET /attachment/file.
        backend.route("GET /generate/pdf", call -> {
            java.util.Map<String, String> query = Backend.query(call.query);
            String type = query.getOrDefault("entityType", "");
            JsonObject record = backend.find(java.util.Map.of("OrderNew", "PurchaseOrder", "ReturnOrder", "OrderReturn").getOrDefault(type, type), "id", query.getOrDefault("entityId", ""));
            if (record == null) {
                return Backend.failure(200, "NOT_FOUND", "No " + query.get("entityType") + " " + query.get("entityId"));
            }
            String[] named = record.has("entityCode") ? new String[] {"entityCode", "entityStatus", "entityReference"}
                    : new String[] {record.has("code") ? "code" : "number", "status", "reference"}; // a plan's, a parts order's
            String code = Backend.text(record, named[0]);
            JsonObject file = new JsonObject();
            file.addProperty("pdfName", code + ".pdf");
            file.addProperty("generatedPdfName", code + "-" + System.currentTimeMillis() + ".pdf");
            file.addProperty("content", java.util.Base64.getEncoder().encodeToString(Backend.pdf(java.util.Arrays.asList(
                    query.get("entityType") + " " + code, "Status: " + Backend.text(record, named[1]),
                    "Reference: " + Backend.text(record, named[2]),
                    "Serial Number: " + first(record, "serviceRequests", "product", "serialNumber"),
                    "Complaint: " + first(record, "serviceRequests", "complaint")))));
            return backend.storeFile(file);
        });
        // An activity on a record (a mail, call, comment, attachment): stored (a mail's description
        // its subject, a comment's its text, its date now in the user's form where it has none, a new
        // comment's date and author), and
        // listed with the record's activities (collections Activity and ActivityUser: the rows the
        // list searches, an activity's row replaced), with its last comment, sub type, author and time.
        backend.route("POST /entityactivity/save", call -> {
            JsonObject posted = call.json();
            String comment = last(posted, "comments", "comments");
            if (Backend.text(posted, "description").isEmpty()) {
                posted.addProperty("description", comment.isEmpty() ? first(inner(posted, "notification"), "defns", "subject") : comment);
            }
            if (Backend.text(posted, "date").isEmpty()) {
                posted.addProperty("date", Backend.now("MM/dd/yyyy HH:mm"));
            }
            for (JsonElement e : posted.has("comments") && posted.get("comments").isJsonArray() ? posted.getAsJsonArray("comments") : new JsonArray()) {
                if (Backend.text(e.getAsJsonObject(), "createdDate").isEmpty()) { // a new comment: its date and author
                    e.getAsJsonObject().addProperty("createdDate", Backend.text(posted, "date"));
                    e.getAsJsonObject().addProperty("createdByUser", String.valueOf(call.session));
                }
            }
            JsonObject activity = backend.save("EntityActivity", posted, "code", "EA-", "");
            JsonObject user = backend.find("users", "loginId", String.valueOf(call.session));
            for (String rows : new String[] {"Activity", "ActivityUser"}) {
                JsonObject row = newRow(backend, rows, Backend.text(activity, "id"));
                row.addProperty("master_EntityId", Backend.text(activity, "entityId"));
                row.addProperty("master_EntityCode", Backend.text(activity, "entityCode"));
                row.addProperty("master_EntityType", Backend.text(activity, "entityType"));
                row.addProperty("master_Type", Backend.text(activity, "type"));
                row.addProperty("master_TypeName", Backend.text(activity, "type"));
                row.addProperty("master_SubType", Backend.text(activity, "subType"));
                row.addProperty("master_SubTypeName", entryName(backend, "ActivitySubType", Backend.text(activity, "subType")));
                row.addProperty("master_Description", Backend.text(activity, "description"));
                row.addProperty("master_LatestComments", comment);
                row.addProperty("master_Date", Backend.text(activity, "date"));
                row.addProperty("master_CreatedByName", user == null ? "" : inner(user, "session", "name"));
                row.addProperty("master_UpdatedDate", Backend.text(activity, "date"));
                row.addProperty("master_Status", "Active");
                backend.save(rows, row, "", "", "");
            }
            JsonArray items = new JsonArray();
            items.add(activity);
            return Backend.success(items);
        });
        // The e-mail templates of the record's entity type (collection emailTemplates), as the
        // notifications of an activity; the one picked (by id) comes back for the record asked, its
        // {entityCode} the record's code (the record read from the collection of its type, else its id).
        backend.route("POST /entityactivity/email/retrieveallnotifications", call -> {
            JsonObject asked = call.json();
            JsonArray notifications = new JsonArray();
            for (JsonElement e : backend.filtered("emailTemplates", java.util.Map.of("entityType", Backend.text(asked, "entityType")))) {
                JsonObject notification = new JsonObject();
                notification.add("id", e.getAsJsonObject().get("id"));
                notification.add("code", e.getAsJsonObject().get("code"));
                notifications.add(notification);
            }
            asked.add("notifications", notifications);
            JsonArray items = new JsonArray();
            items.add(asked);
            return Backend.success(items);
        });
        backend.route("POST /entityactivity/retrieve/notification", call -> {
            JsonObject asked = call.json();
            JsonObject template = backend.find("emailTemplates", "id", Backend.text(inner(asked, "notification"), "id"));
            if (template == null) {
                return Backend.failure(200, "NOT_FOUND", "No template " + Backend.text(inner(asked, "notification"), "code"));
            }
            JsonObject record = backend.find(Backend.text(asked, "entityType"), "id", Backend.text(asked, "entityId"));
            String code = record == null ? Backend.text(asked, "entityId") : Backend.text(record, "entityCode");
            JsonObject definition = new JsonObject();
            definition.addProperty("subject", Backend.text(template, "subject").replace("{entityCode}", code));
            definition.addProperty("body", Backend.text(template, "body").replace("{entityCode}", code));
            JsonObject notification = new JsonObject();
            notification.add("id", template.get("id"));
            notification.add("code", template.get("code"));
            notification.add("notificationTo", template.get("notificationTo"));
            notification.add("defns", new JsonArray());
            notification.getAsJsonArray("defns").add(definition);
            asked.add("notification", notification);
            JsonArray items = new JsonArray();
            items.add(asked);
            return Backend.success(items);
        });
        // A technician's action on a scheduled order (Accept, Reject, Travel, Clock In, Break, Clock
        // Out) or a time report: stored with the fields the time report inbox lists (master_Id,
        // master_EntityCode, master_TypeName, master_CreatedDate in the form the inbox reads a date
        // in; a clock entry names its order by id only, the order
        // gives its code; the technician as master_Technician, his code, since the inbox reads
        // plain values only), and the technician's schedule of the order takes the status it leads to.
        backend.route("POST /resourceActivity", call -> {
            JsonObject activity = backend.save("ResourceActivity", call.json(), "", "", "");
            JsonObject order = backend.find("ServiceOrder", "id", Backend.text(activity, "entityId"));
            if (order != null && Backend.text(activity, "entityCode").isEmpty()) {
                activity.addProperty("entityCode", Backend.text(order, "entityCode"));
            }
            JsonElement technician = activity.remove("resourceDefinition");
            activity.addProperty("master_Technician", technician != null && technician.isJsonObject() ? Backend.text(technician.getAsJsonObject(), "code") : "");
            activity.addProperty("master_Id", Backend.text(activity, "id"));
            activity.addProperty("master_EntityCode", Backend.text(activity, "entityCode"));
            activity.addProperty("master_TypeName", Backend.text(activity, "type"));
            activity.addProperty("master_CreatedDate", Backend.now("MM-dd-yyyy HH:mm:ss"));
            String status = TECH_STATUS.getOrDefault(Backend.text(activity, "type"), Backend.text(activity, "type"));
            for (JsonElement schedule : order != null && order.has("schedules") ? order.getAsJsonArray("schedules") : new JsonArray()) {
                if (Backend.text(schedule.getAsJsonObject(), "code").equals(Backend.text(activity, "scheduleCode"))) {
                    schedule.getAsJsonObject().addProperty("status", status);
                }
            }
            JsonArray items = new JsonArray();
            items.add(activity);
            return Backend.success(items);
        });
        // An order's payment request: the payment asked for with the order's total as its amount.
        backend.route("POST /payment/retrieveRequest", call -> {
            JsonObject payment = call.json();
            JsonObject order = backend.find("ServiceOrder", "entityCode", Backend.text(payment, "entityCode"));
            if (order == null) {
                return Backend.failure(200, "NOT_FOUND", "No service order " + Backend.text(payment, "entityCode"));
            }
            JsonObject amount = new JsonObject();
            amount.addProperty("totalAmt", inner(order, "totalAmount", "requestedTotalAmount"));
            payment.add("amount", amount);
            JsonArray items = new JsonArray();
            items.add(payment);
            return Backend.success(items);
        });
        // A payment on an order (its id and entityCode): the order keeps it, and the order's
        // payment list (collection EntityPayment, the rows the payment screen searches) shows it.
        backend.route("POST /payment/save", call -> {
            JsonObject payment = call.json();
            JsonObject order = backend.find("ServiceOrder", "entityCode", Backend.text(payment, "entityCode"));
            if (order == null) {
                return Backend.failure(200, "NOT_FOUND", "No service order " + Backend.text(payment, "entityCode"));
            }
            order.add("payment", payment);
            JsonObject row = new JsonObject();
            row.addProperty("master_EntityCode", Backend.text(payment, "entityCode"));
            row.addProperty("master_EntityType", Backend.text(payment, "entityType"));
            row.addProperty("master_Reference", Backend.text(payment, "reference"));
            row.addProperty("master_PaymentRequest_Method", Backend.text(payment, "method"));
            row.addProperty("master_PaymentAmount_TotalAmt", inner(payment, "amount", "totalAmt"));
            row.addProperty("master_PaymentDate", Backend.text(payment, "paymentDate"));
            row.addProperty("master_CategoryName", Backend.text(payment, "type"));
            row.addProperty("master_Status", Backend.text(payment, "status"));
            backend.save("EntityPayment", row, "", "", "");
            JsonArray items = new JsonArray();
            items.add(payment);
            return Backend.success(items);
        });
        // The signed-in user's resource definition (collection ResourceDefinition, by loginId).
        backend.route("GET /resourceDefinitionbyUser", call -> {
            JsonObject resource = backend.find("ResourceDefinition", "loginId", String.valueOf(call.session));
            if (resource == null) {
                return Backend.failure(200, "NOT_FOUND", "No resource of " + call.session);
            }
            JsonArray items = new JsonArray();
            items.add(resource);
            return Backend.success(items);
        });
        // The form that applies to a record (a technician's attendance report on an order): the request
        // with the definition (collection vocForms) of its entity type and, where it names one, its type,
        // as a form to fill (status Draft; type and category the form's where blank); POST /vocForm keeps it.
        backend.route("POST /vocForm/applicableForm", call -> {
            JsonObject asked = call.json();
            java.util.Map<String, String> wanted = new java.util.HashMap<>(java.util.Map.of("entityType", Backend.text(asked, "entityType")));
            if (!Backend.text(asked, "type").isEmpty()) {
                wanted.put("type", Backend.text(asked, "type"));
            }
            JsonArray forms = backend.filtered("vocForms", wanted);
            if (forms.size() == 0) {
                return Backend.failure(200, "NOT_FOUND", "No form for " + wanted.values());
            }
            JsonObject form = forms.get(0).getAsJsonObject();
            for (String field : new String[] {"type", "category"}) {
                if (Backend.text(asked, field).isEmpty()) {
                    asked.addProperty(field, Backend.text(form, "type"));
                }
            }
            JsonObject instance = new JsonObject();
            instance.add("formDefinition", form.get("formDefinition").deepCopy());
            asked.add("formInstance", instance);
            asked.addProperty("status", "Draft");
            JsonArray items = new JsonArray();
            items.add(asked);
            return Backend.success(items);
        });
        // The relations of a record (sourceEntityId its id, or its number as a support request posts it; sourceEntityType
        // names its collection, a parts order's type (Purchase) PurchaseOrder's, a return's (PartsReturn, a client's Return)
        // OrderReturn's, an inspection's inspectionForms' and a support request's (SupportRequest, a seed's ServiceRequest) supportRequests').
        backend.route("POST /entityRelations/retrieve", call -> {
            JsonObject asked = call.json();
            String type = Backend.text(asked, "sourceEntityType");
            String collection = java.util.Map.of("Purchase", "PurchaseOrder", "PartsReturn", "OrderReturn", "Return", "OrderReturn", "InspectionForm", "inspectionForms", "SupportRequest", "supportRequests", "ServiceRequest", "supportRequests").getOrDefault(type, type);
            JsonObject source = backend.find(collection, "id", Backend.text(asked, "sourceEntityId"));
            source = source != null ? source : backend.find(collection, "entityCode", Backend.text(asked, "sourceEntityId"));
            JsonObject found = new JsonObject();
            found.add("relations", source != null && source.has("entityRelationList") ? source.get("entityRelationList") : new JsonArray());
            JsonArray items = new JsonArray();
            items.add(found);
            return Backend.success(items);
        });
        // The cross references of one type (collection entityXRefs): a record of that type with its
        // resultList, else the records of that type that match the criteria (PdiRoutes.xrefs).
        backend.route("POST /entityXRef/retrievexref", call -> {
            JsonObject asked = call.json();
            JsonObject found = backend.find("entityXRefs", "type", Backend.text(asked, "type"));
            if (found == null || !found.has("resultList")) {
                return PdiRoutes.xrefs(backend, asked);
            }
            JsonArray items = new JsonArray();
            items.add(found);
            return Backend.success(items);
        });
    }

    /**
     * A save that stores the record (a new one gets its id, entityCode prefix + id, status Draft and
     * an empty relation list), refusing one without the reference (entityReference) that the form
     * requires, and keeps the inbox's row of it (collection rows: master_Id, master_EntityCode, ...)
     * in step: a deleted record (status Deleted) leaves the inbox. The record carries its row's
     * master_ fields too, as the entity's own search (a lookup of its records) answers them.
     */
    static void saveWithRow(Backend backend, String route, String collection, String rows, String prefix) {
        saveWithRow(backend, route, collection, rows, prefix, "entityCode", "entityStatus", "entityReference");
    }

    /** The same, for records whose number, status and reference fields have those names. */
    static void saveWithRow(Backend backend, String route, String collection, String rows, String prefix,
                            String codeField, String statusField, String referenceField) {
        backend.route(route, call -> {
            JsonObject record = call.json();
            if (Backend.text(record, referenceField).trim().isEmpty()) {
                Backend.Answer refused = Backend.failure(200, "REQUIRED", "Reference is required");
                refused.body.getAsJsonObject("meta").getAsJsonArray("appMessages").get(0).getAsJsonObject().addProperty("fieldKey", referenceField);
                refused.body.getAsJsonObject("meta").getAsJsonArray("appMessages").get(0).getAsJsonObject().addProperty("severity", 5);
                refused.body.getAsJsonArray("items").add(record);
                return refused;
            }
            if (!record.has("entityRelationList")) {
                record.add("entityRelationList", new JsonArray());
            }
            if ("ServicePlan".equals(collection) && Backend.text(record, "category").isEmpty()) {
                record.addProperty("category", collection); // a plan's entity type, as its lock and PDF name it
            }
            if (Backend.text(record, statusField).isEmpty()) {
                record.addProperty(statusField, "Draft");
            }
            if ("Claim".equals(collection)) {
                amounts(record);
            } else if (!"ServicePlan".equals(collection)) {
                for (JsonElement r : record.has("serviceRequests") ? record.getAsJsonArray("serviceRequests") : new JsonArray()) {
                    priced(backend, r.getAsJsonObject());
                }
                amounts(record);
            }
            record = backend.save(collection, record, codeField, prefix, "");
            JsonObject row = row(backend, rows, record);
            row.addProperty("master_EntityCode", Backend.text(record, codeField));
            row.addProperty("master_EntityStatus", Backend.text(record, statusField));
            for (java.util.Map.Entry<String, JsonElement> field : row.entrySet()) {
                if (field.getKey().startsWith("master_")) {
                    record.add(field.getKey(), field.getValue());
                }
            }
            if ("Deleted".equalsIgnoreCase(Backend.text(record, statusField))) {
                backend.collection(rows).remove(backend.find(rows, "master_Id", Backend.text(record, "id")));
            } else {
                backend.save(rows, row, "", "", "");
            }
            JsonArray items = new JsonArray();
            items.add(record);
            return Backend.success(items);
        });
    }

    /**
     * A claim's, order's or quote's amounts: each part (quantity times price), labour (hours times rate) and other
     * charge, their sums by kind and in all for each request and the record, and the record's total;
     * a request without parts, labour or other charges gets their empty lists, as the app reads them, and one
     * without a code its position (1, 2, ...), as the total's dialog names it.
     */
    static void amounts(JsonObject claim) {
        double parts = 0, labor = 0, other = 0;
        int position = 0;
        for (JsonElement r : claim.has("serviceRequests") ? claim.getAsJsonArray("serviceRequests") : new JsonArray()) {
            JsonObject request = r.getAsJsonObject();
            position++;
            if (Backend.text(request, "requestCode").isEmpty()) {
                request.addProperty("requestCode", String.valueOf(position));
            }
            for (String list : new String[] {"parts", "labors", "otherCharges"}) {
                if (!request.has(list) || !request.get(list).isJsonArray()) {
                    request.add(list, new JsonArray());
                }
            }
            double requestParts = lines(request, "parts", "partAmount", "requestedQty", 1);
            double requestLabor = lines(request, "labors", "laborAmount", "requestedLaborHrs", 0);
            double requestOther = lines(request, "otherCharges", "chargeAmount", "requestedQty", 1);
            amount(request, "partAmount", requestParts);
            amount(request, "laborAmount", requestLabor);
            amount(request, "otherAmount", requestOther);
            amount(request, "totalAmount", requestParts + requestLabor + requestOther);
            parts += requestParts;
            labor += requestLabor;
            other += requestOther;
        }
        amount(claim, "partAmount", parts);
        amount(claim, "laborAmount", labor);
        amount(claim, "otherAmount", other);
        amount(claim, "totalAmount", parts + labor + other);
    }

    /**
     * The sum of a request's lines of one kind: each line's amount (requestedAmount, the unit price
     * or rate) times its count (quantity or hours; when empty, blank: a quantity 1, hours none), written to its requestedTotalAmount,
     * adjustedTotalAmount and totalAmount.
     */
    static double lines(JsonObject request, String list, String amountField, String countField, double blank) {
        double sum = 0;
        for (JsonElement l : request.has(list) && request.get(list).isJsonArray() ? request.getAsJsonArray(list) : new JsonArray()) {
            JsonObject amount = l.getAsJsonObject().has(amountField) ? l.getAsJsonObject().getAsJsonObject(amountField) : new JsonObject();
            double count = number(Backend.text(amount, countField), blank);
            double total = count * number(Backend.text(amount, "requestedAmount"), 0);
            amount.addProperty("requestedTotalAmount", String.format(java.util.Locale.ROOT, "%.2f", total));
            amount.addProperty("adjustedTotalAmount", String.format(java.util.Locale.ROOT, "%.2f", total));
            amount.addProperty("totalAmount", String.format(java.util.Locale.ROOT, "%.2f", total));
            l.getAsJsonObject().add(amountField, amount);
            sum += total;
        }
        return sum;
    }

    /**
     * Prices a request's parts: each part's name and unit price (requestedAmount) from the parts'
     * price data (collection PartInfo by part code: the name and the first net price), its total
     * (quantity times price), and the request's parts total.
     */
    static void priced(Backend backend, JsonObject request) {
        for (JsonElement p : request.has("parts") && request.get("parts").isJsonArray() ? request.getAsJsonArray("parts") : new JsonArray()) {
            JsonObject part = p.getAsJsonObject();
            JsonObject info = backend.find("PartInfo", "code", Backend.text(part, "partCode"));
            if (info == null) {
                continue;
            }
            JsonObject known = info.getAsJsonObject("part");
            if (Backend.text(part, "partName").isEmpty()) {
                part.addProperty("partName", Backend.text(known.getAsJsonArray("partIntl").get(0).getAsJsonObject(), "name"));
            }
            JsonObject amount = part.has("partAmount") && part.get("partAmount").isJsonObject() ? part.getAsJsonObject("partAmount") : new JsonObject();
            amount.addProperty("requestedAmount", Backend.text(known.getAsJsonArray("partPrices").get(0).getAsJsonObject(), "netPrice"));
            part.add("partAmount", amount);
        }
        amount(request, "partAmount", lines(request, "parts", "partAmount", "requestedQty", 1));
    }

    static double number(String text, double blank) {
        return text.trim().isEmpty() ? blank : Double.parseDouble(text.trim());
    }

    /** Sets the requested total of the record's amount of that name, its adjusted total (the same, none adjusted yet) and its total. */
    static void amount(JsonObject record, String name, double value) {
        JsonObject amount = record.has(name) && record.get(name).isJsonObject() ? record.getAsJsonObject(name) : new JsonObject();
        amount.addProperty("requestedTotalAmount", String.format(java.util.Locale.ROOT, "%.2f", value));
        amount.addProperty("adjustedTotalAmount", String.format(java.util.Locale.ROOT, "%.2f", value));
        amount.addProperty("totalAmount", String.format(java.util.Locale.ROOT, "%.2f", value));
        record.add(name, amount);
    }

    /**
     * Makes a record of another entity (collection, with its inbox rows) from a stored one: a copy
     * with its own id, number and Draft status (entityStatus, as the entity screens and inbox rows read it, and status),
     * related to the source, and the source related to it.
     */
    static JsonObject derive(Backend backend, JsonObject source, String collection, String rows, String prefix) {
        JsonObject made = source.deepCopy();
        for (String field : new String[] {"id", "entityCode", "status", "createdDate", "entityLockInfo"}) {
            made.remove(field);
        }
        made.keySet().removeIf(field -> field.startsWith("master_")); // the source's row fields
        made.addProperty("entityStatus", "Draft");
        made.addProperty("entityType", collection);
        made.add("entityRelationList", new JsonArray());
        made.getAsJsonArray("entityRelationList").add(relation(source));
        made = backend.save(collection, made, "entityCode", prefix, "Draft");
        backend.save(rows, row(backend, rows, made), "", "", "");
        relate(source, relation(made));
        return made;
    }

    /** Adds the relation to the record's related entities; answers the relation. */
    static JsonObject relate(JsonObject record, JsonObject relation) {
        if (!record.has("entityRelationList") || !record.get("entityRelationList").isJsonArray()) {
            record.add("entityRelationList", new JsonArray());
        }
        record.getAsJsonArray("entityRelationList").add(relation);
        return relation;
    }

    /** A relation to that record: its id, type and code. */
    static JsonObject relation(JsonObject record) {
        JsonObject relation = new JsonObject();
        relation.add("entityId", record.get("id"));
        relation.addProperty("entityType", Backend.text(record, "entityType"));
        relation.addProperty("entityCode", Backend.text(record, "entityCode"));
        relation.addProperty("status", Backend.text(record, "entityStatus"));
        return relation;
    }

    /** A row of the collection rows for the record id: the row already held for it keeps its own id. */
    static JsonObject newRow(Backend backend, String rows, String id) {
        JsonObject old = backend.find(rows, "master_Id", id);
        JsonObject row = new JsonObject();
        if (old != null) {
            row.add("id", old.get("id"));
        }
        row.addProperty("master_Id", id);
        return row;
    }

    /** The inbox row of a record: its id, code, status, first product's serial and requester (its name, else that of the business entity of its code). */
    static JsonObject row(Backend backend, String rows, JsonObject record) {
        JsonObject row = newRow(backend, rows, Backend.text(record, "id"));
        row.addProperty("master_EntityCode", Backend.text(record, "entityCode"));
        row.addProperty("master_EntityStatus", Backend.text(record, "entityStatus"));
        row.addProperty("master_ProductSerialNumber", first(record, "serviceRequests", "product", "serialNumber"));
        JsonObject requester = inner(record, "requester");
        JsonObject entity = backend.find("businessEntities", "code", Backend.text(requester, "code"));
        row.addProperty("master_CustomerName", !Backend.text(requester, "name").isEmpty() || entity == null ? Backend.text(requester, "name") : Backend.text(entity, "name"));
        return row;
    }

    /** The field of the last element of the record's list of that name ("" when there is none). */
    static String last(JsonObject record, String list, String field) {
        JsonArray all = record.has(list) && record.get(list).isJsonArray() ? record.getAsJsonArray(list) : new JsonArray();
        return all.size() > 0 && all.get(all.size() - 1).isJsonObject() ? Backend.text(all.get(all.size() - 1).getAsJsonObject(), field) : "";
    }

    /** The name of a catalog's entry of that code (collection catalogs), or the code where the catalog has none. */
    static String entryName(Backend backend, String catalog, String code) {
        JsonObject found = backend.find("catalogs", "catalogName", catalog);
        for (JsonElement e : found == null ? new JsonArray() : found.getAsJsonArray("catalogEntryCaches")) {
            if (Backend.text(e.getAsJsonObject(), "entryCode").equalsIgnoreCase(code)) {
                return Backend.text(e.getAsJsonObject(), "entryName");
            }
        }
        return code;
    }

    /** The record's object of that name (an empty one when it is missing). */
    static JsonObject inner(JsonObject record, String object) {
        return record.has(object) && record.get(object).isJsonObject() ? record.getAsJsonObject(object) : new JsonObject();
    }

    /** The field of the record's object of that name ("" when either is missing). */
    static String inner(JsonObject record, String object, String field) {
        return record.has(object) && record.get(object).isJsonObject() ? Backend.text(record.getAsJsonObject(object), field) : "";
    }

    /** The field of the first element of each named list in turn (serviceRequests[0].product[0].serialNumber). */
    static String first(JsonObject record, String... path) {
        JsonElement e = record;
        for (int i = 0; i < path.length - 1 && e != null && e.isJsonObject(); i++) {
            e = e.getAsJsonObject().get(path[i]);
            e = e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0 ? e.getAsJsonArray().get(0) : null;
        }
        return e != null && e.isJsonObject() ? Backend.text(e.getAsJsonObject(), path[path.length - 1]) : "";
    }
}
