package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The technician's calls that compute (stand-in, not the real server): the schedule's dates are
 * relative to the day the stand-in starts (a seed date "TODAY(MM-dd-yyyy) 09:00:00" is today at 9, in that pattern); the
 * calendar opens an order by its code; an activity's assignees are the user's groups.
 */
final class TechnicianRoutes {

    private TechnicianRoutes() {
    }

    static void register(Backend backend) {
        for (String schedule : new String[] {"ServiceCalendarUser", "TechnicianJobs"}) {
            for (JsonElement e : backend.collection(schedule)) {
                for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                    Matcher today = Pattern.compile("^TODAY\\((.+?)\\)").matcher(field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : "");
                    if (today.find()) {
                        field.setValue(new JsonPrimitive(today.replaceFirst(LocalDate.now().format(DateTimeFormatter.ofPattern(today.group(1))))));
                    }
                }
            }
        }
        // an order by its id (the inbox) or its code (the calendar)
        backend.route("GET /serviceorder/retrieve", call -> {
            String id = Backend.query(call.query).getOrDefault("id", "");
            JsonObject order = backend.find("ServiceOrder", "id", id);
            order = order != null ? order : backend.find("ServiceOrder", "entityCode", id);
            if (order == null) {
                return Backend.failure(200, "NOT_FOUND", "No ServiceOrder " + id);
            }
            JsonArray items = new JsonArray();
            items.add(order);
            return Backend.success(items);
        });
        // the groups that the user (?id=loginId) is a member of: the assignees of an activity
        backend.route("GET /groups/byUserId", call -> {
            String user = Backend.query(call.query).getOrDefault("id", "");
            JsonArray groups = new JsonArray();
            for (JsonElement e : backend.collection("groups")) {
                for (JsonElement member : e.getAsJsonObject().getAsJsonArray("members")) {
                    if (member.getAsString().equalsIgnoreCase(user)) {
                        groups.add(e);
                    }
                }
            }
            return Backend.success(groups);
        });
    }
}
