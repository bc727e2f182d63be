package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The backend stand-in's calls of the shell that compute: the signed-in user's details (GET
 * /user/cached; GET /user?id=, the profile screen, is FrameRoutes'), which are the seed user's
 * session without the sign-in's password; the states of the country whose code3 the body names
 * (POST /states/retrieve, collection states by countryCode3).
 */
final class CommonRoutes {

    private CommonRoutes() {
    }

    static void register(Backend backend) {
        Backend.Route user = call -> {
            String id = call.query == null || !call.query.matches("(.*&)?id=.*") ? "" : call.query.replaceAll("(.*&)?id=([^&]*).*", "$2");
            JsonObject found = id.isEmpty() ? backend.find("users", "loginId", call.session) : backend.find("users", "session.id", id);
            if (found == null) {
                return Backend.failure(200, "NOT_FOUND", "No user " + id);
            }
            JsonArray items = new JsonArray();
            items.add(found.get("session"));
            return Backend.success(items);
        };
        backend.route("GET /user/cached", user);
        backend.route("POST /states/retrieve", call -> Backend.success(backend.filtered("states",
                java.util.Collections.singletonMap("countryCode3", Backend.text(call.json(), "code3")))));
    }
}
