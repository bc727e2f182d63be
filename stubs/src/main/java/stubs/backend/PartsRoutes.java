/*
 * Stand-in routes of the parts part (not the real server): the calls that compute. A saved parts
 * order or return is also listed in its work queue (WQPurchaseOrder, WQOrderReturn) as a flat row
 * of master_ fields, the form the inbox search reads. Stock transactions, movements and new stock
 * items change the quantities of the StockItem rows (by item code) that the inventory and a part's
 * stock items list. A part added to the cart joins the list items of the signed-in user's cart,
 * its unit price (requestedAmount) the part's net price and its totals that price times the quantity
 * (a product's row: its product's net price (products) times its item quantity, the row carrying the product);
 * a new cart carries its type and its user (id, name, tenant); a saved cart takes the rows posted,
 * priced again; a cart kept on the device (retrivePrices) is priced so and not stored, a row's part
 * of type Product the product of that model. A saved customer contact (a first name is required) joins the customer's
 * Related_Contact rows. The checkout hands back the user's open cart and closes it (its lines go to
 * the record made of them; the next part added starts a new cart). A business entity is asked
 * for by its code (and type code) or by its id, its related entities (businessEntityRelations) by
 * its id. The product information of a serial comes from the
 * seeded productSerialInfo records by serial number. A deleted part kit, substitute or component leaves
 * the part's related rows; a saved kit, substitute, serial or component joins them (its row in place
 * of its earlier one). A return's inspection is a draft inspection of its items on the part return's
 * form, and the return (UnderInspection, as posted) is saved related to it, and it to the return. A
 * parts order, return, return request or inspection that a service order or claim makes is stored
 * so too, a Draft related to it (made).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PartsRoutes {

    private PartsRoutes() {
    }

    static void register(Backend backend) {
        backend.route("POST /orderNew", call -> one(saveOrder(backend, call.json(), "PurchaseOrder", "WQPurchaseOrder", "PO-")));
        backend.route("POST /returnOrderNew", call -> one(saveOrder(backend, call.json(), "OrderReturn", "WQOrderReturn", "RMA-")));
        backend.route("POST /returnOrderNew/inspection", call -> inspection(backend, call));
        backend.route("GET /orderNew/retrieve", call -> byNumber(backend, call, "PurchaseOrder"));
        backend.route("GET /purchaseOrder/retrieve", call -> byNumber(backend, call, "PurchaseOrder"));
        backend.route("POST /epc/tableOfContents/retrieve", call -> {
            JsonObject toc = backend.find("EPCTableOfContents", "id", Backend.text(call.json(), "id"));
            return toc == null ? Backend.failure(200, "NOT_FOUND", "No catalog " + Backend.text(call.json(), "id")) : one(toc);
        });
        backend.route("POST /epc/partDetails/retrieve", call -> Backend.success(backend.filtered("EPCPartDetails", java.util.Map.of("bomId", Backend.text(call.json(), "id")))));
        backend.route("POST /epc/partImage/retrieve", call -> {
            JsonObject bom = backend.find("EPCBomItems", "id", Backend.text(call.json(), "id"));
            return bom == null ? Backend.failure(200, "NOT_FOUND", "No image of " + Backend.text(call.json(), "id")) : one(bom);
        });
        backend.route("POST /cart/add", call -> {
            JsonObject cart = openCart(backend, call);
            if (cart == null) {
                cart = call.json();
                cart.addProperty("loginId", String.valueOf(call.session));
                cart.add("listItems", new JsonArray());
                JsonObject user = backend.find("users", "loginId", String.valueOf(call.session)).getAsJsonObject("session");
                cart.addProperty("type", "Cart");
                cart.addProperty("isActive", "Y");
                for (String field : new String[] {"createdBy", "updatedBy", "userId"}) {
                    cart.add(field, user.get("id"));
                }
                for (String field : new String[] {"createdByUser", "updatedByUser", "userName"}) {
                    cart.add(field, user.get("name"));
                }
                cart.add("tenantId", user.getAsJsonObject("tenant").get("id"));
            }
            JsonArray added = call.json().getAsJsonArray("listItems");
            for (com.google.gson.JsonElement e : added == null ? new JsonArray() : added) {
                amount(backend, e.getAsJsonObject());
            }
            cart.getAsJsonArray("listItems").addAll(added == null ? new JsonArray() : added);
            total(cart, "listItems");
            return one(backend.save("carts", cart, "code", "CART-", "Open"));
        });
        backend.route("POST /cart/save", call -> { // the user's open cart with the rows posted (their quantities, a deleted row gone), priced again
            JsonObject cart = openCart(backend, call);
            JsonArray rows = call.json().has("listItems") ? call.json().getAsJsonArray("listItems") : new JsonArray();
            if (cart == null) {
                return Backend.failure(200, "CART_NOT_FOUND", "No cart for " + call.session);
            }
            for (com.google.gson.JsonElement e : rows) {
                amount(backend, e.getAsJsonObject());
            }
            cart.add("listItems", rows);
            total(cart, "listItems");
            return one(backend.save("carts", cart, "code", "CART-", "Open"));
        });
        backend.route("GET /cart/checkOutCart", call -> {
            JsonObject cart = openCart(backend, call);
            if (cart == null) {
                return Backend.failure(200, "CART_EMPTY", "The cart is empty");
            }
            cart.addProperty("isActive", "N");
            cart.addProperty("status", "Checked Out");
            return one(cart);
        });
        backend.route("POST /cart/retrivePrices", call -> {
            JsonObject cart = call.json();
            for (com.google.gson.JsonElement e : cart.has("listItems") ? cart.getAsJsonArray("listItems") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject part = item.getAsJsonObject("part");
                item.addProperty("itemType", Backend.text(part, "type").isEmpty() ? "Part" : Backend.text(part, "type"));
                item.add("itemQty", item.get("partQty"));
                if (Backend.text(item, "itemType").equals("Product")) {
                    JsonObject product = new JsonObject();
                    product.add("productCode", part.get("code"));
                    product.add("productIntl", part.get("partIntl"));
                    item.add("product", product);
                }
                amount(backend, item);
            }
            total(cart, "listItems");
            return one(cart);
        });
        backend.route("GET /businessentity", call -> {
            java.util.Map<String, String> asked = new java.util.HashMap<>();
            for (String pair : String.valueOf(call.query).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && (kv[0].equals("code") || kv[0].equals("id")) && !kv[1].isEmpty() && !kv[1].equals("null")) {
                    asked.put(kv[0], java.net.URLDecoder.decode(kv[1], java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            com.google.gson.JsonArray found = backend.filtered("businessEntities", asked);
            return asked.isEmpty() || found.size() == 0 ? Backend.failure(200, "NOT_FOUND", "No business entity " + asked) : one(found.get(0).getAsJsonObject());
        });
        backend.route("GET /relatedBusinessEntities", call -> Backend.success(backend.filtered("businessEntityRelations",
                java.util.Map.of("businessEntity.id", Backend.query(call.query).getOrDefault("id", "")))));
        backend.route("POST /beContact/save", call -> {
            JsonObject posted = call.json();
            JsonObject contact = posted.has("entityContact") && posted.get("entityContact").isJsonObject() ? posted.getAsJsonObject("entityContact") : new JsonObject();
            if (Backend.text(contact, "firstName").trim().isEmpty()) {
                return Backend.failure(200, "FIRST_NAME_REQUIRED", "First Name is required");
            }
            JsonObject entity = posted.has("businessEntity") && posted.get("businessEntity").isJsonObject() ? posted.getAsJsonObject("businessEntity") : new JsonObject();
            JsonObject saved = backend.save("BusinessEntityContact", posted, "", "", "");
            contact.addProperty("id", Backend.text(saved, "id"));
            JsonObject row = new JsonObject();
            row.addProperty("master_BeCode", Backend.text(entity, "code"));
            row.addProperty("master_BeTypeCode", Backend.text(entity, "typeCode"));
            row.addProperty("master_FirstName", Backend.text(contact, "firstName"));
            row.addProperty("master_LastName", Backend.text(contact, "lastName"));
            row.addProperty("master_Email", Backend.text(contact, "email"));
            row.addProperty("master_Phone", Backend.text(contact, "phone"));
            row.addProperty("master_ContactId", Backend.text(saved, "id"));
            backend.save("Related_Contact", row, "", "", "");
            return one(saved);
        });
        backend.route("POST /product/serial/info", call -> {
            String serial = Backend.text(call.json(), "serialNumber");
            JsonObject product = backend.find("productSerialInfo", "serialNumber", serial);
            return product == null ? Backend.failure(200, "NOT_FOUND", "No product with serial " + serial) : one(product);
        });
        backend.route("POST /part/kit", call -> saveRelated(backend, call, "PartKit", "Related_PartKit", "master_PartNumber", "partKitItems.part.code",
                "master_KitNumber", "part.code", "master_ModelNumber", "part.code", "master_ModelName", "part.partIntl.name"));
        backend.route("POST /part/substitute/save", call -> saveRelated(backend, call, "PartSubstitute", "Related_PartSubstitute",
                "master_OriginalPart", "originalPart.code", "master_SubstitutePart", "substitutedPart.code", "master_ModelNumber", "substitutedPart.code"));
        backend.route("POST /partSerial", call -> saveRelated(backend, call, "PartSerial", "Related_PartSerial", "master_PartNumber", "part.code", "master_SerialNumber", "serialNumber"));
        backend.route("POST /partComponent/save", call -> saveRelated(backend, call, "PartComponent", "Related_PartComponent", "part_code", "part.code",
                "master_ModelNumber", "structureCode", "master_ModelName", "structureName"));
        backend.route("DELETE /part/kit", call -> deleteRelated(backend, call, "PartKit", "Related_PartKit"));
        backend.route("DELETE /part/substitute/delete", call -> deleteRelated(backend, call, "PartSubstitute", "Related_PartSubstitute"));
        backend.route("DELETE /partComponent/delete", call -> deleteRelated(backend, call, "PartComponent", "Related_PartComponent"));
        backend.route("POST /stockTransaction/save", call -> {
            JsonObject transaction = call.json();
            float qty = Float.parseFloat(Backend.text(transaction, "stockQty"));
            stock(backend, Backend.text(transaction, "itemCode"), "", "Reduced".equalsIgnoreCase(Backend.text(transaction, "stockType")) ? -qty : qty);
            return one(backend.save("StockTransaction", transaction, "", "", ""));
        });
        backend.route("POST /stockMovement/save", call -> {
            JsonObject movement = call.json();
            for (com.google.gson.JsonElement e : movement.getAsJsonArray("stockItems")) {
                JsonObject item = e.getAsJsonObject();
                stock(backend, Backend.text(item, "itemCode"), Backend.text(item, "itemName"), Float.parseFloat(Backend.text(item, "transferQty")));
            }
            return one(backend.save("StockMovement", movement, "", "", ""));
        });
        backend.route("POST /stockItem/save", call -> {
            JsonObject item = call.json();
            JsonObject row = stock(backend, Backend.text(item, "itemCode"), Backend.text(item, "itemName"), Float.parseFloat(Backend.text(item, "availableQty")));
            row.addProperty("master_BinLocation", Backend.text(item, "binLocation"));
            return one(row);
        });
    }

    /** The signed-in user's open cart (the last one not checked out), or null. */
    private static JsonObject openCart(Backend backend, Backend.Call call) {
        JsonObject cart = null;
        for (com.google.gson.JsonElement e : backend.filtered("carts", java.util.Map.of("loginId", String.valueOf(call.session)))) {
            cart = "N".equals(Backend.text(e.getAsJsonObject(), "isActive")) ? cart : e.getAsJsonObject();
        }
        return cart;
    }

    /**
     * Stores the order (number prefix + id, status Draft when blank, its order date today in the form
     * the app reads it, MM-dd-yyyy, type Purchase when blank, the requester's name from its business
     * entity when blank) and its work-queue row.
     */
    private static JsonObject saveOrder(Backend backend, JsonObject order, String collection, String queue, String prefix) {
        if (Backend.text(order, "orderDate").isEmpty()) {
            order.addProperty("orderDate", Backend.now("MM-dd-yyyy"));
        }
        total(order, "orderItems");
        if (Backend.text(order, "type").isEmpty()) {
            order.addProperty("type", "Purchase");
        }
        JsonObject requester = order.has("requester") && order.get("requester").isJsonObject() ? order.getAsJsonObject("requester") : new JsonObject();
        JsonObject entity = backend.find("businessEntities", "code", Backend.text(requester, "beCode"));
        if (Backend.text(requester, "beName").isEmpty() && entity != null) {
            requester.add("beName", entity.get("name"));
        }
        order = backend.save(collection, order, "number", prefix, "Draft");
        JsonObject row = new JsonObject();
        row.addProperty("id", Backend.text(order, "id"));
        row.addProperty("master_Id", Backend.text(order, "id"));
        row.addProperty("master_Number", Backend.text(order, "number"));
        row.addProperty("master_Status", Backend.text(order, "status"));
        row.addProperty("master_RequesterName", Backend.text(requester, "beName"));
        row.addProperty("master_Model", Backend.text(order, "model"));
        row.addProperty("master_CreatedDate", Backend.text(order, "createdDate"));
        backend.save(queue, row, "", "", "");
        return order;
    }

    /**
     * A saved return's inspection: a draft inspection of its items on the part return's form
     * PART-RETURN (see inspect); the return is saved with the inspection in its related entities.
     */
    private static Backend.Answer inspection(Backend backend, Backend.Call call) {
        JsonObject order = call.json();
        if (backend.find("OrderReturn", "id", Backend.text(order, "id")) == null) {
            return Backend.failure(200, "NOT_SAVED", "Save the return first");
        }
        ServiceRoutes.relate(order, PdiRoutes.relation(inspect(backend, String.valueOf(call.session), order, "PART-RETURN", "Return", relation(order, Backend.text(order, "type")))));
        return one(saveOrder(backend, order, "OrderReturn", "WQOrderReturn", "RMA-"));
    }

    /**
     * A draft inspection (its reference the related record's number, made by that user, in the user's
     * locale, on that form, of that type) whose items are the order's items (a part's code and name, of type Part
     * unless the item names its type, the order's model and product serial), related to that record.
     */
    private static JsonObject inspect(Backend backend, String session, JsonObject order, String formCode, String type, JsonObject relation) {
        JsonObject inspection = new JsonObject();
        inspection.addProperty("formCategory", "InspectionForm");
        inspection.addProperty("inspectionType", type);
        inspection.addProperty("inspectionDate", Backend.now("yyyy-MM-dd"));
        inspection.addProperty("inspectionReference", Backend.text(relation, "entityCode"));
        inspection.addProperty("createdByUser", session);
        inspection.addProperty("inspectedBy", session);
        JsonArray equipments = new JsonArray();
        for (com.google.gson.JsonElement e : order.has("orderItems") ? order.getAsJsonArray("orderItems") : new JsonArray()) {
            JsonObject part = e.getAsJsonObject().has("part") ? e.getAsJsonObject().getAsJsonObject("part") : new JsonObject();
            JsonObject equipment = new JsonObject();
            equipment.addProperty("lineNumber", String.valueOf(equipments.size() + 1));
            equipment.addProperty("equipmentType", Backend.text(e.getAsJsonObject(), "type").isEmpty() ? "Part" : Backend.text(e.getAsJsonObject(), "type"));
            equipment.addProperty("equipmentCode", Backend.text(part, "code"));
            equipment.addProperty("equipmentName", Backend.text(e.getAsJsonObject(), "name"));
            equipment.addProperty("equipmentModel", Backend.text(order, "model"));
            equipment.addProperty("equipmentSerial", Backend.text(order, "productSerial"));
            equipments.add(equipment);
        }
        inspection.add("inspectionEquipments", equipments);
        inspection.add("locale", backend.find("users", "loginId", session).getAsJsonObject("session").get("locale"));
        JsonObject form = new JsonObject();
        form.addProperty("formCode", formCode); // its definition given on the save (pdi/formDefinitions.json)
        inspection.add("formInstance", new JsonObject());
        inspection.getAsJsonObject("formInstance").add("formDefinition", form);
        inspection.add("entityRelationList", new JsonArray());
        inspection.getAsJsonArray("entityRelationList").add(relation);
        return PdiRoutes.saveInspection(backend, inspection);
    }

    /** A relation to that order: its id, that type, its number and status. */
    private static JsonObject relation(JsonObject order, String type) {
        JsonObject relation = new JsonObject();
        relation.add("entityId", order.get("id"));
        relation.addProperty("entityType", type);
        relation.addProperty("entityCode", Backend.text(order, "number"));
        relation.addProperty("status", Backend.text(order, "status"));
        return relation;
    }

    /**
     * What a service order or a claim makes on the parts side, as these screens list and open it: a
     * parts order (type Order, in PurchaseOrder), a return or return request (Return, ReturnRequest, in
     * OrderReturn), each a Draft of the record's parts (its part code, name and requested quantity,
     * priced as a cart's), or an inspection (InspectionForm) of its products on the service form
     * SI-TRACTOR; with the first product's model and serial, the requester, related to the record.
     * Answers the relation to what was made.
     */
    static JsonObject made(Backend backend, String session, JsonObject record, String type) {
        JsonObject order = new JsonObject();
        order.addProperty("type", type.equals("Order") ? "Purchase" : "PartsReturn");
        order.addProperty("requestType", type); // as the parts screens read the order's kind
        order.addProperty("model", ServiceRoutes.first(record, "serviceRequests", "product", "model"));
        order.addProperty("productSerial", ServiceRoutes.first(record, "serviceRequests", "product", "serialNumber"));
        JsonObject requester = ServiceRoutes.inner(record, "requester");
        order.add("requester", new JsonObject());
        for (String[] field : new String[][] {{"beTypeCode", "typeCode"}, {"beCode", "code"}, {"beName", "name"}}) {
            order.getAsJsonObject("requester").addProperty(field[0], Backend.text(requester, field[1]));
        }
        boolean products = type.equals("InspectionForm");
        String[] named = products ? new String[] {"product", "model", "productName"} : new String[] {"parts", "partCode", "partName"}; // the list, its code, its name
        order.add("orderItems", new JsonArray());
        for (com.google.gson.JsonElement r : record.has("serviceRequests") ? record.getAsJsonArray("serviceRequests") : new JsonArray()) {
            for (com.google.gson.JsonElement e : r.getAsJsonObject().has(named[0]) ? r.getAsJsonObject().getAsJsonArray(named[0]) : new JsonArray()) {
                JsonObject line = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("part", new JsonObject());
                item.getAsJsonObject("part").addProperty("code", Backend.text(line, named[1]));
                item.addProperty("number", Backend.text(line, named[1]));
                item.addProperty("name", Backend.text(line, named[2]));
                item.addProperty("type", products ? "Product" : "Part");
                String qty = ServiceRoutes.inner(line, "partAmount", "requestedQty");
                item.addProperty("requestedQuantity", qty.isEmpty() ? "1" : qty);
                amount(backend, item);
                order.getAsJsonArray("orderItems").add(item);
            }
        }
        if (products) {
            return PdiRoutes.relation(inspect(backend, session, order, "SI-TRACTOR", "Service", ServiceRoutes.relation(record)));
        }
        ServiceRoutes.relate(order, ServiceRoutes.relation(record));
        return relation(type.equals("Order") ? saveOrder(backend, order, "PurchaseOrder", "WQPurchaseOrder", "PO-") : saveOrder(backend, order, "OrderReturn", "WQOrderReturn", "RMA-"), type);
    }

    /** Removes the record asked (?id) and the part's related rows of it (master_Id). */
    private static Backend.Answer deleteRelated(Backend backend, Backend.Call call, String collection, String related) {
        String id = Backend.query(call.query).getOrDefault("id", "");
        JsonObject record = backend.find(collection, "id", id);
        if (record == null) {
            return Backend.failure(200, "NOT_FOUND", "No " + collection + " " + id);
        }
        backend.collection(collection).remove(record);
        for (com.google.gson.JsonElement row : backend.filtered(related, java.util.Map.of("master_Id", id))) {
            backend.collection(related).remove(row);
        }
        return one(record);
    }

    /**
     * Stores the record and the part's related row of it (master_Id, and each named field from the
     * record's dotted path, whose arrays give their first element) in place of its earlier row.
     */
    private static Backend.Answer saveRelated(Backend backend, Backend.Call call, String collection, String related, String... fields) {
        JsonObject record = backend.save(collection, call.json(), "", "", "");
        String id = Backend.text(record, "id");
        for (com.google.gson.JsonElement row : backend.filtered(related, java.util.Map.of("master_Id", id))) {
            backend.collection(related).remove(row);
        }
        JsonObject row = new JsonObject();
        row.addProperty("master_Id", id);
        for (int i = 0; i < fields.length; i += 2) {
            com.google.gson.JsonElement value = record;
            for (String step : fields[i + 1].split("\\.")) {
                value = value != null && value.isJsonArray() ? (value.getAsJsonArray().size() > 0 ? value.getAsJsonArray().get(0) : null) : value;
                value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(step) : null;
            }
            row.addProperty(fields[i], value == null || !value.isJsonPrimitive() ? "" : value.getAsString());
        }
        backend.save(related, row, "", "", "");
        return one(record);
    }

    /** The cart item's amount: its unit price the part's net price (PartInfo by part code), its totals the price times the quantity. */
    private static void amount(Backend backend, JsonObject item) {
        JsonObject part = item.has("part") && item.get("part").isJsonObject() ? item.getAsJsonObject("part") : new JsonObject();
        JsonObject info = backend.find("PartInfo", "code", Backend.text(part, "code"));
        JsonObject product = item.has("product") && item.get("product").isJsonObject() ? backend.find("products", "productCode", Backend.text(item.getAsJsonObject("product"), "productCode")) : null;
        if (product != null) {
            item.add("product", product.deepCopy());
        }
        String price = product != null ? Backend.text(product, "netPrice") : info == null ? "0" : Backend.text(info.getAsJsonObject("part").getAsJsonArray("partPrices").get(0).getAsJsonObject(), "netPrice");
        String total = new java.math.BigDecimal(price).multiply(new java.math.BigDecimal(Backend.text(item, item.has("partQty") ? "partQty" : item.has("itemQty") ? "itemQty" : "requestedQuantity"))).toPlainString();
        JsonObject amount = new JsonObject();
        for (String field : new String[] {"requestedAmount", "adjustedAmount", "totalAmount", "totalAdjustedAmount"}) {
            amount.addProperty(field, field.startsWith("total") ? total : price);
        }
        amount.addProperty("handlingAmount", "0");
        item.add("amount", amount);
    }

    /** The record's amount: what its items' amounts add up to (an item's total: its totalAmount, else its totalAdjustedAmount). */
    private static void total(JsonObject record, String itemsField) {
        java.math.BigDecimal sum = new java.math.BigDecimal("0.00");
        for (com.google.gson.JsonElement e : record.has(itemsField) && record.get(itemsField).isJsonArray() ? record.getAsJsonArray(itemsField) : new JsonArray()) {
            JsonObject amount = e.isJsonObject() && e.getAsJsonObject().has("amount") && e.getAsJsonObject().get("amount").isJsonObject() ? e.getAsJsonObject().getAsJsonObject("amount") : new JsonObject();
            String item = Backend.text(amount, "totalAmount").isEmpty() ? Backend.text(amount, "totalAdjustedAmount") : Backend.text(amount, "totalAmount");
            if (!item.isEmpty()) {
                amount.addProperty("totalAmount", item);
                sum = sum.add(new java.math.BigDecimal(item));
            }
        }
        JsonObject amount = new JsonObject();
        for (String field : new String[] {"requestedAmount", "adjustedAmount", "totalAmount", "totalAdjustedAmount"}) {
            amount.addProperty(field, sum.toPlainString());
        }
        amount.addProperty("handlingAmount", "0");
        record.add("amount", amount);
    }

    /** Adds the quantity (negative: takes it) to the stock row of the item code, a new row when there is none. */
    private static synchronized JsonObject stock(Backend backend, String itemCode, String itemName, float qty) {
        JsonObject row = backend.find("StockItem", "master_ItemCode", itemCode);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("master_ItemCode", itemCode);
            row.addProperty("master_ItemName", itemName);
            row.addProperty("master_ItemType", "Part");
            row.addProperty("master_AvailableQty", "0");
            row.addProperty("search_text", itemCode + " " + itemName);
            row = backend.save("StockItem", row, "", "", "");
            row.addProperty("master_Id", Backend.text(row, "id"));
        }
        float have = Float.parseFloat(Backend.text(row, "master_AvailableQty"));
        row.addProperty("master_AvailableQty", String.valueOf(Math.round(have + qty)));
        return row;
    }

    private static Backend.Answer one(JsonObject record) {
        JsonArray items = new JsonArray();
        items.add(record);
        return Backend.success(items);
    }

    /** The order whose id or number is the id asked (the inbox passes its id, the cart's checkout and a saved order's reload its number). */
    private static Backend.Answer byNumber(Backend backend, Backend.Call call, String collection) {
        String number = call.query == null ? "" : java.net.URLDecoder.decode(call.query.replaceFirst("^.*\\bid=([^&]*).*$", "$1"), java.nio.charset.StandardCharsets.UTF_8);
        JsonObject order = backend.find(collection, "id", number);
        order = order != null ? order : backend.find(collection, "number", number);
        if (order == null) {
            return Backend.failure(200, "NOT_FOUND", "No " + collection + " " + number);
        }
        JsonArray items = new JsonArray();
        items.add(order);
        return Backend.success(items);
    }
}
