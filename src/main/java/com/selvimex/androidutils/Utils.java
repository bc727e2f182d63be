package com.selvimex.androidutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvimex.CommonUtilities;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.domain.ResponseMeta;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers that the screens share: module storage names and user groups, client and
 * role-manifest checks, intent action names, colours, dialogs, alarms and a small formula
 * calculator. Obtained through {@link #getInstance()}.
 */
public class Utils {

    /** Attachments of this size in MB or more are refused with a warning. */
    public static final float MAX_ATTACHMENT_SIZE_MB = 50.0F;

    /** Asset mapping keys such as ACTIVITY_PRODUCT_DETAILS to the intent action of their screen. */
    public static final String INTENT_PROPERTIES_FILE = "intent_actions.properties";
    /** Asset with the role manifest: per module and menu code, the roles and statuses allowed. */
    public static final String ROLE_MANIFEST_FILE = "role_manifest.json";
    /** Asset naming the client this build serves (key CLIENT_NAME). */
    public static final String ORGANIZATION_SETTINGS_FILE = "organization_settings.properties";

    private static Utils instance;

    /** The application context, kept from the first call that passes a context. */
    private Context appContext;
    private String roleManifestJson;

    private Utils() {
    }

    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /** Keeps the application context for the helpers that take none (e.g. isAClient). */
    public void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * The name under which a module's offline data (meta, inbox, branding, catalogs, ...) is
     * stored: the module name followed by the user's group for it, e.g. "SERVICE_ORDER_dealer".
     * The meta differs per group, so each group keeps its own copy.
     */
    public String getMetaStorageName(Context context, String sbName) {
        init(context);
        if (sbName == null) {
            return null;
        }
        return sbName.trim() + "_" + getGroupName(context, sbName);
    }

    /** The colour of a colour resource, for the current theme. */
    public int getColor(Context context, int colorResId) {
        init(context);
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * True when this build serves the named client. The name is compared, ignoring case, with the
     * CLIENT_NAME (or else ORGANIZATION_NAME) of organization_settings.properties.
     */
    public boolean isAClient(String clientName) {
        if (clientName == null || appContext == null) {
            return false;
        }
        String current = readProperty(appContext, ORGANIZATION_SETTINGS_FILE, "CLIENT_NAME");
        if (isEmpty(current)) {
            current = readProperty(appContext, ORGANIZATION_SETTINGS_FILE, "ORGANIZATION_NAME");
        }
        return current != null && current.trim().equalsIgnoreCase(clientName.trim());
    }

    /**
     * Whether a menu option of a module is allowed for the user and the record's status, by the
     * rules of the role manifest JSON.
     */
    public boolean isMenuOptionEnabled(Context context, String rolesJson, String sbName, String menuCode, String statusCode) {
        init(context);
        if (rolesJson == null) {
            return false;
        }
        return ActionsHelper.getInstance().isMenuOptionEnabled(context, rolesJson, sbName, menuCode, statusCode);
    }

    /**
     * The intent action of the screen named by key (e.g. ACTIVITY_PRODUCT_DETAILS). It is looked
     * up in the extras of the intent that started the activity, then in the application's
     * manifest meta-data, then in the asset intent_actions.properties; null when the key is not
     * mapped (the caller then opens nothing).
     */
    public String getIntentProperty(Context context, String key) {
        init(context);
        if (context == null || key == null) {
            return null;
        }
        String value = null;
        if (context instanceof Activity && ((Activity) context).getIntent() != null) {
            value = ((Activity) context).getIntent().getStringExtra(key);
        }
        if (isEmpty(value)) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    value = info.metaData.getString(key);
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                value = null;
            }
        }
        if (isEmpty(value)) {
            value = readProperty(context, INTENT_PROPERTIES_FILE, key);
        }
        return isEmpty(value) ? null : value.trim();
    }

    /** Tells the user that an attachment of this size (MB) is too large to upload. */
    public void showAttachmentSizeWarning(Activity activity, float fileSizeMb) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        init(activity);
        String message = String.format(Locale.US,
                "The selected file is %.1f MB. Attachments must be smaller than %.0f MB.", fileSizeMb, MAX_ATTACHMENT_SIZE_MB);
        new AlertDialog.Builder(activity)
                .setTitle("Attachment too large")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The user's group for a module, from the roles of the session: "company" (admin role) over
     * "technician" over "dealer" over "customer", the default.
     */
    public String getGroupName(Context context, String sbName) {
        init(context);
        String groupType = "customer";
        String dealerRoleStr = "Claim_User_Save";
        String adminRoleStr = "Claim_Save";
        String customerRoleStr = "Claim_Customer_Save";
        String technicianRoleStr = "ServiceCalendarUser_Retrieve";
        String name = sbName == null ? "" : sbName.trim().toUpperCase(Locale.US);
        switch (name) {
            case "SERVICE_ORDER":
            case "SB_SERVICE_ORDER":
                dealerRoleStr = "ServiceOrder_User_Save";
                adminRoleStr = "ServiceOrder_Save";
                customerRoleStr = "ServiceOrder_Customer_Save";
                break;
            case "SERVICE_QUOTE":
            case "SB_SERVICE_QUOTE":
                dealerRoleStr = "ServiceQuote_User_Save";
                adminRoleStr = "ServiceQuote_Save";
                customerRoleStr = "ServiceQuote_Customer_Save";
                break;
            case "PURCHASE_ORDER":
            case "SB_PARTS_ORDER":
                dealerRoleStr = "PurchaseOrder_User_Save";
                adminRoleStr = "PurchaseOrder_Save";
                customerRoleStr = "PurchaseOrder_Customer_Save";
                break;
            case "SB_RETURNS":
                dealerRoleStr = "OrderReturn_User_Save";
                adminRoleStr = "OrderReturn_Save";
                customerRoleStr = "OrderReturn_Customer_Save";
                break;
            case "SERVICE_PLAN":
            case "SB_SERVICE_PLAN":
                dealerRoleStr = "ServicePlan_User_Save";
                adminRoleStr = "ServicePlan_Save";
                customerRoleStr = "ServicePlan_Customer_Save";
                break;
            case "SB_SUPPORT":
                dealerRoleStr = "ProductSupport_User_Save";
                adminRoleStr = "ProductSupport_Save";
                customerRoleStr = "ProductSupport_Customer_Save";
                technicianRoleStr = "TechnicianActivity_User_Save";
                break;
            case "SB_PARTS_SUPPORT":
                dealerRoleStr = "PartsSupport_User_Save";
                adminRoleStr = "PartsSupport_Save";
                customerRoleStr = "PartsSupport_Customer_Save";
                break;
            case "SB_REGISTRATION":
                dealerRoleStr = "ProductRegistration_User_Save";
                adminRoleStr = "ProductRegistration_Save";
                customerRoleStr = "ProductRegistration_Customer_Save";
                technicianRoleStr = "TechnicianActivity_User_Save";
                break;
            case "SB_INSPECTION":
                dealerRoleStr = "InspectionForm_User_Save";
                adminRoleStr = "InspectionForm_Save";
                customerRoleStr = "InspectionForm_Customer_Save";
                break;
            default:
                break;
        }
        if (context == null) {
            return groupType;
        }
        CommonUtilities common = CommonUtilities.getInstance();
        try {
            if (common.isRoleAvailable(customerRoleStr, context)) {
                groupType = "customer";
            }
            if (common.isRoleAvailable(dealerRoleStr, context)) {
                groupType = "dealer";
            }
            if (common.isRoleAvailable(technicianRoleStr, context)) {
                groupType = "technician";
            }
            if (common.isRoleAvailable(adminRoleStr, context)) {
                groupType = "company";
            }
        } catch (RuntimeException e) {
            // No signed-in session (or one without roles) yet: the default group stands.
        }
        return groupType;
    }

    /** The installation code of the selected cloud instance. */
    public static String geteInstallationCode(Context context) {
        getInstance().init(context);
        return CommonUtilities.getInstance().getInstallationCode(context);
    }

    /** The role manifest JSON (asset role_manifest.json), or null when the app has none. */
    public String getMenuOptionsRolesJson(Context context) {
        init(context);
        if (roleManifestJson == null && context != null) {
            roleManifestJson = readAsset(context, ROLE_MANIFEST_FILE);
        }
        return roleManifestJson;
    }

    /**
     * Base64 of "user:password", both read from a properties asset under the given keys; the
     * value of a Basic Authorization header. Empty values when the asset or keys are missing.
     */
    public static String getBasicAuthenticationEncoding(Context context, String propertiesFile, String userKey, String passwordKey) {
        getInstance().init(context);
        String user = readProperty(context, propertiesFile, userKey);
        String password = readProperty(context, propertiesFile, passwordKey);
        String credentials = (user == null ? "" : user) + ":" + (password == null ? "" : password);
        return Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Sets an exact alarm (wall clock, waking the device) that fires the pending intent. */
    public void setAlarm(Context context, long triggerAtMillis, PendingIntent pendingIntent) {
        init(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null || pendingIntent == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    /** Shows the short description of every message of a failed response, one per line. */
    public void handleFailureData(Activity activity, ResponseMeta meta) {
        if (activity == null || meta == null || meta.getAppMessages() == null || meta.getAppMessages().isEmpty()) {
            return;
        }
        init(activity);
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < meta.getAppMessages().size(); i++) {
            message.append(meta.getAppMessages().get(i).getShortDesc()).append("\n");
        }
        CommonUtilities.getInstance().showDialog(activity, null, "Info", message.toString(), activity.getString(android.R.string.ok));
    }

    public boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** True when one of this app's processes is in the foreground. */
    public boolean isAppInForeground(Context context) {
        init(context);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName != null && process.processName.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** A plain dialog with the help text and an OK button. */
    public static void showHelpDialog(Activity activity, String helpText) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Help")
                .setMessage(helpText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Calculates a formula whose field references are already replaced by numbers, e.g.
     * "(12.5+3)*2". Knows + - * / %, parentheses and the functions abs, round, floor, ceil, min,
     * max and sqrt (also written math.round(...)). Returns the result without trailing zeros, or
     * null when the formula cannot be calculated.
     */
    public String getCalculatedFormulaValue(Activity activity, String formula) {
        init(activity);
        if (formula == null || formula.trim().isEmpty()) {
            return null;
        }
        try {
            double value = new FormulaParser(formula.toLowerCase(Locale.US).replace("math.", "")).parse();
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                return null;
            }
            return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Shows the child section when hidden and hides it when shown. */
    public void collapseOrExpandView(LinearLayout parentLayout, LinearLayout childLayout) {
        if (childLayout == null) {
            return;
        }
        childLayout.setVisibility(childLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (parentLayout != null) {
            parentLayout.requestLayout();
        }
    }

    public void copyToClipBoard(Activity activity, String text) {
        init(activity);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            Toast.makeText(activity, "Copied to clipboard", Toast.LENGTH_SHORT).show();
        }
    }

    /** True when the field holds no text other than blanks. */
    public boolean isFieldsValueEmpty(EditText editText) {
        return editText == null || editText.getText() == null || editText.getText().toString().trim().isEmpty();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String readProperty(Context context, String file, String key) {
        if (context == null || file == null || key == null) {
            return null;
        }
        try {
            return CommonUtilities.getInstance().getPropertyValueFromProperties(context, file, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Recursive-descent calculator for getCalculatedFormulaValue. */
    private static final class FormulaParser {
        private final String text;
        private int pos = -1;
        private int ch;

        FormulaParser(String text) {
            this.text = text;
        }

        private void next() {
            ch = (++pos < text.length()) ? text.charAt(pos) : -1;
        }

        private boolean eat(int charToEat) {
            while (ch == ' ') {
                next();
            }
            if (ch == charToEat) {
                next();
                return true;
            }
            return false;
        }

        double parse() {
            next();
            double x = parseExpression();
            if (pos < text.length()) {
                throw new IllegalArgumentException("Unexpected: " + (char) ch);
            }
            return x;
        }

        private double parseExpression() {
            double x = parseTerm();
            for (;;) {
                if (eat('+')) {
                    x += parseTerm();
                } else if (eat('-')) {
                    x -= parseTerm();
                } else {
                    return x;
                }
            }
        }

        private double parseTerm() {
            double x = parseFactor();
            for (;;) {
                if (eat('*')) {
                    x *= parseFactor();
                } else if (eat('/')) {
                    x /= parseFactor();
                } else if (eat('%')) {
                    x %= parseFactor();
                } else {
                    return x;
                }
            }
        }

        private double parseFactor() {
            if (eat('+')) {
                return parseFactor();
            }
            if (eat('-')) {
                return -parseFactor();
            }
            double x;
            int start = this.pos;
            if (eat('(')) {
                x = parseExpression();
                eat(')');
            } else if ((ch >= '0' && ch <= '9') || ch == '.') {
                while ((ch >= '0' && ch <= '9') || ch == '.') {
                    next();
                }
                x = Double.parseDouble(text.substring(start, this.pos));
            } else if (ch >= 'a' && ch <= 'z') {
                while (ch >= 'a' && ch <= 'z') {
                    next();
                }
                String func = text.substring(start, this.pos);
                if (!eat('(')) {
                    throw new IllegalArgumentException("Unknown name: " + func);
                }
                double a = parseExpression();
                double b = Double.NaN;
                if (eat(',')) {
                    b = parseExpression();
                }
                eat(')');
                switch (func) {
                    case "abs": x = Math.abs(a); break;
                    case "round": x = Math.round(a); break;
                    case "floor": x = Math.floor(a); break;
                    case "ceil": x = Math.ceil(a); break;
                    case "sqrt": x = Math.sqrt(a); break;
                    case "min": x = Math.min(a, b); break;
                    case "max": x = Math.max(a, b); break;
                    default: throw new IllegalArgumentException("Unknown function: " + func);
                }
            } else {
                throw new IllegalArgumentException("Unexpected: " + (char) ch);
            }
            return x;
        }
    }
}
