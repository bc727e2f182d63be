/*
 * The backend stand-in's calls of the app's frame (sign-off, passwords, one-time passwords) that
 * compute rather than store: not the real server.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.ThreadLocalRandom;

public final class FrameRoutes {

    private static Backend backend;

    private FrameRoutes() {
    }

    static void register(Backend engine) {
        backend = engine;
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

    private static Backend.Answer field(Backend.Answer answer, String fieldKey) {
        answer.body.getAsJsonObject("meta").getAsJsonArray("appMessages").get(0).getAsJsonObject().addProperty("fieldKey", fieldKey);
        return answer;
    }

    /** The one-time password last sent to a mobile number (what its owner reads), or null. */
    public static String otpSentTo(String mobileNumber) {
        JsonObject otp = backend.find("otps", "id", mobileNumber);
        return otp == null ? null : Backend.text(otp, "otp");
    }

    /** Whether the user has a session open on the stand-in. */
    public static boolean signedIn(String loginId) {
        return backend.sessions.containsValue(loginId);
    }
}
