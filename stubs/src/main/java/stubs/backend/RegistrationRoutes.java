/*
 * Stand-in (not the real server): the registration part's calls that compute. The policy retrieve
 * fills a registration's product serial from the seeded serials (collection productSerials); a
 * registration save keeps the record (collection productRegistrations, its number in "code") and
 * the search row that the inbox and the searches read (collection ProductRegistration).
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
            return Backend.success(one(registration));
        });
        backend.route("POST /product/registration", call -> {
            JsonObject registration = call.json();
            JsonObject serial = registration.has("productSerial") ? registration.getAsJsonObject("productSerial") : new JsonObject();
            JsonObject saved = backend.save("productRegistrations", registration, "code", "PR-", "");
            JsonObject customer = saved.getAsJsonObject("customer");
            JsonObject row = new JsonObject();
            row.addProperty("id", Backend.text(saved, "id"));
            row.addProperty("master_Id", Backend.text(saved, "id"));
            row.addProperty("master_Code", Backend.text(saved, "code"));
            row.addProperty("master_ProductSerialNumber", Backend.text(serial, "serialNumber"));
            row.addProperty("master_ModelNumber", Backend.text(serial, "model"));
            row.addProperty("master_CustomerName", customer == null ? Backend.text(saved, "customerBEName") : Backend.text(customer, "name"));
            row.addProperty("master_StatusCode", Backend.text(saved, "statusCode"));
            backend.save("ProductRegistration", row, "", "", "");
            return Backend.success(one(saved));
        });
    }

    private static JsonArray one(JsonObject record) {
        JsonArray items = new JsonArray();
        items.add(record);
        return items;
    }

}
