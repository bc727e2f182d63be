/*
 * Stand-in for the backend's inspection (PDI) services that compute (not the real server): an
 * inspection's save with its number and status (collection inspectionForms holds the whole
 * forms; collection InspectionForm, which the searches of entity InspectionForm read, holds one
 * row of columns per form, and so does WQInspectionForm, the work queue that an inbox without
 * client meta (the inspection app's) lists; a new one named by its form code gets that form's definition and no
 * failures nor attachments yet, and every save its progress: the share of countable fields answered), its
 * retrieve, the cross references
 * of a type filtered by their criteria, and an attachment's upload
 * (stored in collection files, which GET /attachment/file serves by its generated name), and the
 * equipment of a serial as the inspections hold it, and an item's part or product named from its serial.
 * Also the sync's entity status, a form definition for offline use, and the stand-in of the
 * outside OCR service (/ocr).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PdiRoutes {

    private PdiRoutes() {
    }

    /** The seeded forms' definitions (sections and fields, unfilled) by form code: the seeded inspections' and collection formDefinitions. */
    static final java.util.Map<String, JsonObject> DEFINITIONS = new java.util.HashMap<>();

    static void register(Backend backend) {
        for (JsonElement e : backend.collection("inspectionForms")) {
            backend.save("InspectionForm", columns(e.getAsJsonObject()), "", "", "");
            backend.save("WQInspectionForm", columns(e.getAsJsonObject()), "", "", "");
            JsonObject definition = e.getAsJsonObject().getAsJsonObject("formInstance").getAsJsonObject("formDefinition");
            DEFINITIONS.put(Backend.text(definition, "formCode"), definition.deepCopy());
        }
        for (JsonElement definition : backend.collection("formDefinitions")) {
            DEFINITIONS.put(Backend.text(definition.getAsJsonObject(), "formCode"), definition.getAsJsonObject());
        }
        backend.route("GET /inspectionForm", call -> {
            JsonObject form = backend.find("inspectionForms", "id", query(call).getOrDefault("id", ""));
            JsonArray items = new JsonArray();
            if (form == null) {
                return Backend.failure(200, "NOT_FOUND", "Inspection not found");
            }
            items.add(form);
            return Backend.success(items);
        });
        backend.route("POST /inspectionForm", call -> {
            JsonArray items = new JsonArray();
            JsonObject body = call.json();
            if (Backend.text(body, "id").isEmpty() && Backend.text(body, "createdByUser").isEmpty() && call.session != null) {
                body.addProperty("createdByUser", call.session); // a new inspection is its signed-in maker's
            }
            items.add(saveInspection(backend, body));
            return Backend.success(items);
        });
        backend.route("GET /inspectionForm/generatePdf", call -> {
            java.util.Map<String, String> query = query(call);
            JsonObject form = backend.find("inspectionForms", "id", query.getOrDefault("id", ""));
            if (form == null) {
                return Backend.failure(200, "NOT_FOUND", "Inspection not found");
            }
            Backend.Answer answer = new Backend.Answer(200, new JsonObject());
            answer.raw = pdf(form, "true".equals(query.get("blankForm")));
            answer.headers.put("Content-Type", "application/pdf");
            return answer;
        });
        Backend.Route upload = call -> { // a multipart upload: the file's bytes under a generated name
            String body = new String(call.bytes, java.nio.charset.StandardCharsets.ISO_8859_1); // one char a byte
            int name = body.indexOf("filename=\"") + 10;
            String fileName = name < 10 ? "file" : body.substring(name, body.indexOf('"', name));
            int start = body.indexOf("\r\n\r\n", name) + 4;
            String content = body.substring(start, body.indexOf("\r\n" + body.substring(0, body.indexOf("\r\n")), start));
            JsonObject file = new JsonObject();
            file.addProperty("generatedPdfName", System.nanoTime() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
            file.addProperty("content", java.util.Base64.getEncoder().encodeToString(content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)));
            backend.collection("files").add(file);
            JsonObject uploaded = new JsonObject();
            uploaded.addProperty("fileName", fileName);
            uploaded.addProperty("generatedFileName", Backend.text(file, "generatedPdfName"));
            JsonArray items = new JsonArray();
            items.add(uploaded);
            return Backend.success(items);
        };
        backend.route("POST /portal/attachment/file", upload);
        backend.route("POST /attachment/file", upload); // a signed-in user's upload
        backend.route("POST /import/file", upload); // an import's file (a claim's parts from a CSV)
        backend.route("POST /get/inspectionform/equipments", call -> { // the inspections of the equipment with the body's serial
            String serial = Backend.text(call.json().getAsJsonArray("inspectionEquipments").get(0).getAsJsonObject(), "equipmentSerial");
            JsonArray items = new JsonArray();
            for (JsonElement form : backend.collection("inspectionForms")) {
                JsonArray equipments = form.getAsJsonObject().getAsJsonArray("inspectionEquipments");
                for (int i = 0; equipments != null && i < equipments.size(); i++) {
                    if (serial.equals(Backend.text(equipments.get(i).getAsJsonObject(), "equipmentSerial"))) {
                        JsonObject found = new JsonObject();
                        JsonArray equipment = new JsonArray();
                        equipment.add(equipments.get(i));
                        found.add("inspectionEquipments", equipment);
                        items.add(found);
                        break;
                    }
                }
            }
            return Backend.success(items);
        });
        backend.route("POST /get/inspectionform/equipmentdetials", call -> { // the form back, its item being edited (modified Y) named from its part's or product's serial
            JsonObject form = call.json();
            for (JsonElement e : form.has("inspectionEquipments") ? form.getAsJsonArray("inspectionEquipments") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                if (!"Y".equals(Backend.text(item, "modified"))) {
                    continue;
                }
                JsonObject part = backend.find("PartSerial", "serialNumber", Backend.text(item, "equipmentSerial"));
                JsonObject product = backend.find("ProductSerialLookup", "master_ProductSerialNumber", Backend.text(item, "equipmentSerial"));
                if ("Part".equalsIgnoreCase(Backend.text(item, "equipmentType")) && part != null) {
                    String code = Backend.text(part.getAsJsonObject("part"), "code");
                    item.addProperty("equipmentCode", code);
                    item.addProperty("equipmentModel", code);
                    item.addProperty("equipmentName", Backend.text(part.getAsJsonObject("part").getAsJsonArray("partIntl").get(0).getAsJsonObject(), "name"));
                } else if (product != null) {
                    item.addProperty("equipmentCode", Backend.text(product, "master_ModelNumber"));
                    item.addProperty("equipmentModel", Backend.text(product, "master_ModelNumber"));
                    item.addProperty("equipmentName", Backend.text(product, "master_ModelName"));
                    item.addProperty("equipmentBrand", Backend.text(product, "master_BrandCode"));
                }
            }
            JsonArray items = new JsonArray();
            items.add(form);
            return Backend.success(items);
        });
        backend.route("POST /inspectionForm/createSO", call -> fromInspection(backend, call.json(), "ServiceOrder", "WQService", "SO-"));
        backend.route("POST /inspectionForm/createQuote", call -> fromInspection(backend, call.json(), "ServiceQuote", "WQServiceQuote", "SQ-"));
        backend.route("POST /inspectionForm/createClaim", call -> fromInspection(backend, call.json(), "Claim", "WQClaim", "CL-"));
        // Sync: each entity the app holds offline is out of sync when the stored form changed after the app's copy
        backend.route("POST /entityGroup/entityStatus", call -> {
            JsonArray entities = new JsonArray();
            for (JsonElement e : call.json().getAsJsonArray("entities")) {
                JsonObject stored = backend.find("inspectionForms", "id", Backend.text(e.getAsJsonObject(), "id"));
                JsonObject entity = new JsonObject();
                entity.addProperty("id", Backend.text(e.getAsJsonObject(), "id"));
                entity.addProperty("outOfSync", stored != null && !Backend.text(stored, "updatedDate").equals(Backend.text(e.getAsJsonObject(), "updatedDate")));
                entities.add(entity);
            }
            JsonObject group = new JsonObject();
            group.add("entities", entities);
            JsonArray items = new JsonArray();
            items.add(group);
            return Backend.success(items);
        });
        backend.route("GET /inspectionForm/definition", call -> { // a form's definition by id, for offline use
            JsonArray items = new JsonArray();
            DEFINITIONS.values().stream().filter(d -> Backend.text(d, "id").equals(query(call).get("id"))).forEach(items::add);
            return items.size() == 0 ? Backend.failure(200, "NOT_FOUND", "Form definition not found") : Backend.success(items);
        });
        // Stand-in of the outside OCR service (not the real one) under /ocr: an installation id for a device, and an
        // image's text, which it reads from the image's JPEG comment (a COM segment, FF FE) as a plain text result
        backend.route("GET /ocr/activateNewInstallation", call -> xml("<authToken>-" + Integer.toHexString(query(call).getOrDefault("deviceId", "").hashCode()) + "</authToken>"));
        backend.route("POST /ocr/processImage", call -> {
            String text = null;
            for (int i = 0; text == null && i + 3 < call.bytes.length; i++) {
                if ((call.bytes[i] & 0xFF) == 0xFF && (call.bytes[i + 1] & 0xFF) == 0xFE) {
                    int length = ((call.bytes[i + 2] & 0xFF) << 8 | (call.bytes[i + 3] & 0xFF)) - 2;
                    text = new String(call.bytes, i + 4, Math.min(length, call.bytes.length - i - 4), java.nio.charset.StandardCharsets.UTF_8);
                }
            }
            JsonObject task = new JsonObject();
            task.addProperty("text", text == null ? "" : text);
            String id = Backend.text(backend.save("ocrTasks", task, "", "", ""), "id");
            return xml(text == null ? "<task id=\"" + id + "\" status=\"ProcessingFailed\"/>"
                    : "<task id=\"" + id + "\" status=\"Completed\" resultUrl=\"" + backend.baseUrl() + "/ocr/result?taskId=" + id + "\"/>");
        });
        backend.route("GET /ocr/result", call -> {
            return Backend.raw(Backend.text(backend.find("ocrTasks", "id", query(call).get("taskId")), "text").getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/octet-stream", 200);
        });
    }

    /** An answer of the OCR service: its XML response. */
    static Backend.Answer xml(String content) {
        return Backend.raw(("<response>" + content + "</response>").getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/octet-stream", 200);
    }

    /**
     * Stores an inspection: a new one (a copy too) gets its id, its own number (its id: the app reads it as a number) and the status Draft; an
     * update (the app sends the fields it edits) keeps the stored fields that it doesn't send.
     */
    static JsonObject saveInspection(Backend backend, JsonObject body) {
        JsonObject stored = backend.find("inspectionForms", "id", Backend.text(body, "id"));
        JsonObject form = stored == null || Backend.text(body, "id").isEmpty() ? body : stored.deepCopy();
        if (Backend.text(body, "id").isEmpty()) {
            body.remove("inspectionCode"); // a new inspection (a copy too) gets its own number
            try { // a new inspection names its form by code: it gets that form's definition
                JsonObject instance = body.getAsJsonObject("formInstance");
                JsonObject definition = DEFINITIONS.get(Backend.text(instance.getAsJsonObject("formDefinition"), "formCode"));
                if (definition != null && !instance.getAsJsonObject("formDefinition").has("form")) {
                    instance.add("formDefinition", definition.deepCopy());
                }
            } catch (RuntimeException noForm) {
                // an inspection without a form instance keeps what it sent
            }
        }
        for (java.util.Map.Entry<String, JsonElement> field : body.entrySet()) {
            form.add(field.getKey(), field.getValue());
        }
        if (Backend.text(form, "inspectionStatus").isEmpty()) {
            form.addProperty("inspectionStatus", "Draft");
        }
        if (!form.has("errorSeverity")) { // a new inspection's failures: none yet
            form.addProperty("errorSeverity", 0);
        }
        if (!form.has("attachments")) { // nor its attachments
            form.add("attachments", new JsonArray());
        }
        form.addProperty("inspectionStatusName", Backend.text(form, "inspectionStatus"));
        try { // the progress: the countable fields with a value (a radio group's "Y"), in percent
            int countable = 0;
            int answered = 0;
            for (JsonObject field : fields(form)) {
                if (field.has("attrs") && field.getAsJsonArray("attrs").toString().contains("{\"name\":\"countable\",\"value\":\"Y\"}")) {
                    countable++;
                    String value = Backend.text(field, "value");
                    answered += value.isEmpty() || ("radioGroup".equals(Backend.text(field, "type")) && !value.equals("Y")) ? 0 : 1;
                }
            }
            form.getAsJsonObject("formInstance").addProperty("progress", countable == 0 ? 0.0 : answered * 100.0 / countable);
        } catch (RuntimeException noForm) {
            // an inspection without a form instance has no progress
        }
        JsonObject saved = backend.save("inspectionForms", form, "inspectionCode", "", "");
        String updated = Backend.text(saved, "updatedDate"); // kept as the server gives it: the user's date (MM/dd/yyyy) and the time
        saved.addProperty("updatedDate", updated.substring(5, 7) + "/" + updated.substring(8, 10) + "/" + updated.substring(0, 4) + " " + updated.substring(11));
        backend.save("InspectionForm", columns(saved), "", "", "");
        backend.save("WQInspectionForm", columns(saved), "", "", "");
        return saved;
    }

    /**
     * A service order, quote or claim (collection ServiceOrder, ServiceQuote or Claim, with its inbox
     * row) made from a stored inspection, as the service screens keep one: a draft numbered in its
     * entity's way, the inspection's number its reference, its product the inspection's equipment,
     * its requester the owner, related to the inspection, and the inspection to it. The inspection is
     * answered, as the app reads the answer.
     */
    static Backend.Answer fromInspection(Backend backend, JsonObject asked, String collection, String rows, String prefix) {
        JsonObject inspection = backend.find("inspectionForms", "id", Backend.text(asked, "id"));
        if (inspection == null) {
            return Backend.failure(200, "INSPECTION_NOT_SAVED", "Save the inspection first");
        }
        JsonArray equipments = inspection.getAsJsonArray("inspectionEquipments");
        JsonObject equipment = equipments != null && equipments.size() > 0 ? equipments.get(0).getAsJsonObject() : new JsonObject();
        JsonObject product = new JsonObject();
        product.addProperty("serialNumber", Backend.text(equipment, "equipmentSerial"));
        product.addProperty("model", Backend.text(equipment, "equipmentModel"));
        JsonObject request = new JsonObject();
        request.add("product", new JsonArray());
        request.getAsJsonArray("product").add(product);
        JsonObject record = new JsonObject();
        record.addProperty("entityType", collection);
        record.addProperty("entityStatus", "Draft");
        record.addProperty("entityReference", Backend.text(inspection, "inspectionCode"));
        record.add("serviceRequests", new JsonArray());
        record.getAsJsonArray("serviceRequests").add(request);
        if (inspection.has("equipmentOwner") && inspection.get("equipmentOwner").isJsonObject()) {
            JsonObject requester = new JsonObject();
            requester.addProperty("code", Backend.text(inspection.getAsJsonObject("equipmentOwner"), "code"));
            requester.addProperty("name", Backend.text(inspection.getAsJsonObject("equipmentOwner"), "name"));
            record.add("requester", requester);
        }
        record.add("entityRelationList", new JsonArray());
        record.getAsJsonArray("entityRelationList").add(relation(inspection));
        record = backend.save(collection, record, "entityCode", prefix, "");
        backend.save(rows, ServiceRoutes.row(backend, rows, record), "", "", "");
        ServiceRoutes.relate(inspection, ServiceRoutes.relation(record));
        JsonArray items = new JsonArray();
        items.add(inspection);
        return Backend.success(items);
    }

    /** A relation to that inspection: its id, type InspectionForm, code and status. */
    static JsonObject relation(JsonObject inspection) {
        JsonObject relation = new JsonObject();
        relation.add("entityId", inspection.get("id"));
        relation.addProperty("entityType", "InspectionForm");
        relation.addProperty("entityCode", Backend.text(inspection, "inspectionCode"));
        relation.addProperty("status", Backend.text(inspection, "inspectionStatus"));
        return relation;
    }

    /** The row of work-queue columns (master_..., equipment_...) that the inspection searches list. */
    static JsonObject columns(JsonObject inspection) {
        JsonObject form = new JsonObject();
        for (String name : new String[] {"id", "inspectionCode", "inspectionStatus", "inspectionStatusName", "inspectionType", "formCategory", "createdDate", "updatedDate"}) {
            form.addProperty(name, Backend.text(inspection, name));
        }
        form.addProperty("master_Id", Backend.text(inspection, "id"));
        form.addProperty("master_InspectionCode", Backend.text(inspection, "inspectionCode"));
        form.addProperty("master_InspectionStatus", Backend.text(inspection, "inspectionStatus"));
        form.addProperty("master_InspectionStatusName", Backend.text(inspection, "inspectionStatusName"));
        form.addProperty("master_InspectionTypeName", Backend.text(inspection, "inspectionType"));
        form.addProperty("master_InspectionDate", date(Backend.text(inspection, "inspectionDate")));
        form.addProperty("master_UpdatedDate", date(Backend.text(inspection, "updatedDate")));
        form.addProperty("master_UpdatedByUser", Backend.text(inspection, "createdByUser"));
        form.addProperty("master_UpdatedByName", Backend.text(inspection, "createdByUser"));
        try {
            JsonObject definition = inspection.getAsJsonObject("formInstance").getAsJsonObject("formDefinition");
            form.addProperty("master_FormDefinition_Name", Backend.text(definition.getAsJsonArray("intls").get(0).getAsJsonObject(), "name"));
        } catch (RuntimeException noDefinition) {
            form.addProperty("master_FormDefinition_Name", "");
        }
        JsonArray equipments = inspection.getAsJsonArray("inspectionEquipments");
        JsonObject equipment = equipments != null && equipments.size() > 0 ? equipments.get(0).getAsJsonObject() : new JsonObject();
        form.addProperty("equipment_equipmentCode", Backend.text(equipment, "equipmentCode"));
        form.addProperty("equipment_equipmentSerial", Backend.text(equipment, "equipmentSerial"));
        return form;
    }

    /** A date (yyyy-MM-dd, MM/dd/yyyy or MM-dd-yyyy, with or without its time) as the work-queue columns show it: MM-dd-yyyy. */
    static String date(String isoDate) {
        if (isoDate.indexOf('/') == 2 || isoDate.indexOf('-') == 2) {
            return isoDate.substring(0, 10).replace('/', '-');
        }
        return isoDate.length() < 10 ? isoDate : isoDate.substring(5, 7) + "-" + isoDate.substring(8, 10) + "-" + isoDate.substring(0, 4);
    }

    /**
     * A one-page PDF of the stored form: its number and status, then each field's label and value
     * (without the values for a blank form).
     */
    static byte[] pdf(JsonObject form, boolean blank) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        lines.add("Inspection " + Backend.text(form, "inspectionCode") + " - " + Backend.text(form, "inspectionStatus"));
        try {
            for (JsonObject field : fields(form)) {
                String value = Backend.text(field, "value");
                if ("radioGroup".equals(Backend.text(field, "type"))) { // the chosen option's name
                    value = "";
                    for (JsonElement option : field.getAsJsonArray("fieldList")) {
                        value = "Y".equals(Backend.text(option.getAsJsonObject(), "value")) ? label(option.getAsJsonObject()) : value;
                    }
                } else if (field.has("attachments") && field.getAsJsonArray("attachments").size() > 0) { // a photo's or signature's files
                    value = "";
                    for (JsonElement file : field.getAsJsonArray("attachments")) {
                        value += (value.isEmpty() ? "" : ", ") + Backend.text(file.getAsJsonObject(), file.getAsJsonObject().has("name") ? "name" : "url");
                    }
                }
                lines.add(label(field) + ": " + (blank ? "" : value));
            }
        } catch (RuntimeException noForm) {
            // a form without sections prints its header only
        }
        return Backend.pdf(lines);
    }

    /** The fields of a stored form, in page order. */
    static java.util.List<JsonObject> fields(JsonObject form) {
        java.util.List<JsonObject> fields = new java.util.ArrayList<>();
        for (JsonElement group : form.getAsJsonObject("formInstance").getAsJsonObject("formDefinition").getAsJsonObject("form").getAsJsonArray("sectionGroups")) {
            for (JsonElement section : group.getAsJsonObject().getAsJsonArray("sections")) {
                for (JsonElement f : section.getAsJsonObject().getAsJsonArray("fields")) {
                    fields.add(f.getAsJsonObject());
                }
            }
        }
        return fields;
    }

    /** A field's label. */
    static String label(JsonObject field) {
        return Backend.text(field.getAsJsonObject("label").getAsJsonArray("intl").get(0).getAsJsonObject(), "name");
    }

    static java.util.Map<String, String> query(Backend.Call call) {
        return Backend.query(call.query);
    }

    /**
     * The cross references (collection entityXRefs) of the type asked whose fields equal each
     * criterion's value (a criterion without a value, or one the record lacks, matches), as one
     * result list.
     */
    static Backend.Answer xrefs(Backend backend, JsonObject request) {
        JsonArray resultList = new JsonArray();
        for (JsonElement e : backend.collection("entityXRefs")) {
            JsonObject xref = e.getAsJsonObject();
            boolean match = Backend.text(xref, "type").equalsIgnoreCase(Backend.text(request, "type"));
            for (JsonElement c : request.has("criteriaList") ? request.getAsJsonArray("criteriaList") : new JsonArray()) {
                String type = Backend.text(c.getAsJsonObject(), "type");
                String value = Backend.text(c.getAsJsonObject(), "value");
                match &= value.isEmpty() || !xref.has(type) || Backend.text(xref, type).equalsIgnoreCase(value);
            }
            if (match) {
                resultList.add(xref);
            }
        }
        JsonObject list = new JsonObject();
        list.add("resultList", resultList);
        JsonArray items = new JsonArray();
        items.add(list);
        return Backend.success(items);
    }
}
