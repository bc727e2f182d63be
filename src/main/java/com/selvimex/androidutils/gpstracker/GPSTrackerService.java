package com.selvimex.androidutils.gpstracker;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Started, unbound service (onBind returns null) that runs a GPSTracker and posts changed
 * locations to Elasticsearch.
 */
public class GPSTrackerService extends Service implements GPSTrackerListener {

    GPSTracker gpsTracker;
    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        System.out.println("kim onStart");



    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            System.out.println("kim onStartCommand");
            System.out.println("kim MIN_DISTANCE_CHANGE_FOR_UPDATES: "+intent.getLongExtra("MIN_DISTANCE_CHANGE_FOR_UPDATES",0));
            System.out.println("kim MIN_TIME_BW_UPDATES: "+intent.getLongExtra("MIN_TIME_BW_UPDATES",0));
            // Missing extras default to 0 for both the distance and the time limit. Each start
            // command replaces gpsTracker, and onDestroy stops only the tracker held last.
            gpsTracker = new GPSTracker(GPSTrackerService.this, this, intent.getLongExtra("MIN_DISTANCE_CHANGE_FOR_UPDATES",0), intent.getLongExtra("MIN_TIME_BW_UPDATES",0),true);
            if (gpsTracker != null) {
                gpsTracker.startTracking();
            }
        } catch (Exception ex) {
            // Errors are printed and swallowed, so a failed start still returns
            // START_REDELIVER_INTENT.
            System.out.println("kim exception in onStartCommand: " + ex);
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the tracker is rebuilt with the same limits.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("kim Stopped GPS tracking...");
        if (gpsTracker != null) {
            gpsTracker.stopUsingGPS();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationFetched(Location location) {
        // Push only when there is no stored location or the location has changed
        System.out.println("kim onLocationFetched: "+location.getLongitude());

        String latitude = CommonUtilities.getInstance().getPreference(getApplicationContext(),"previous_location_latitude");
        String longitude = CommonUtilities.getInstance().getPreference(getApplicationContext(),"previous_location_longitude");
        // && binds tighter than ||, so the first test is "both stored values empty", meaning no
        // earlier fix. If only one is empty, parseDouble("") throws NumberFormatException. The
        // exact double comparison pushes on any change, however small.
        if(latitude.isEmpty() && longitude.isEmpty() ||
                Double.parseDouble(latitude) != location.getLatitude() || Double.parseDouble(longitude) != location.getLongitude()) {
            pushLocationToElastic(location);
        }
    }


    /**
     * The new location is stored as the reference before posting, so the next fix is compared
     * against it even if the post fails.
     */
    private void pushLocationToElastic(Location location){
        //Save the current location
        CommonUtilities.getInstance().savePreference(getApplicationContext(),"previous_location_latitude",""+location.getLatitude());
        CommonUtilities.getInstance().savePreference(getApplicationContext(),"previous_location_longitude",""+location.getLongitude());
        String ES_URL = null;
        String userName = null;
        String password = null;
        JSONObject mainObj;
        String jsonObj = null;
        try {

            Properties properties = new Properties();
            AssetManager assetManager = getBaseContext().getAssets();
            InputStream inputStream = assetManager.open("elasticsearch_details.properties");
            properties.load(inputStream);
            // The path is LT_URL/LT_INDEX/LT_LOCATION_HISTORY_TYPE. A missing property becomes the
            // text "null" in the path.
            ES_URL = properties.getProperty("LT_URL") + "/" + properties.getProperty("LT_INDEX") + "/" + properties.getProperty("LT_LOCATION_HISTORY_TYPE");
            userName = properties.getProperty("ELASTIC_API_USERNAME");
            password = properties.getProperty("ELASTIC_API_PASSWORD");

            mainObj = new JSONObject();
            JSONObject serviceObj = new JSONObject();
            //Collect the Tenant id and Name from login session object
            mainObj.put("tenantName", CommonUtilities.getInstance().getUserSessionInfo(getApplicationContext()).getTenant().getName());
            mainObj.put("tenantID", CommonUtilities.getInstance().getUserSessionInfo(getApplicationContext()).getTenant().getTenantId());
            mainObj.put("techID", CommonUtilities.getInstance().getUserSessionInfo(getApplicationContext()).getLoginId());
            mainObj.put("techName", CommonUtilities.getInstance().getUserSessionInfo(getApplicationContext()).getName());
            mainObj.put("organizationCode", "Northwind");
            mainObj.put("jobType", CommonUtilities.getInstance().getLocationJobType());
            mainObj.put("jobCode", CommonUtilities.getInstance().getLocationJobCode());
            // Sent as one "lat,lon" string, e.g. "40.7,-74.0".
            mainObj.put("location", location.getLatitude() + "," + location.getLongitude());
            String datetime;
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            datetime = sdf.format(System.currentTimeMillis());
            Date now = new Date(System.currentTimeMillis());
            // Sent as epoch milliseconds, not as a formatted date.
            mainObj.put("technician-dateTime", System.currentTimeMillis());
            jsonObj = mainObj.toString();
        } catch (Exception ex) {
            // Any failure here leaves jsonObj, and possibly ES_URL and the credentials, null, and
            // the post below still runs with them.
            ex.printStackTrace();
        }

        // Posts only when the SERVICE_ORDER group name equals "technician", ignoring case.
        if (Utils.getInstance().getGroupName(getApplicationContext(),"SERVICE_ORDER").equalsIgnoreCase("technician")) {
            ElasticSearchHandler.getInstance().postData(getApplicationContext(), ES_URL, userName, password, jsonObj, new ElasticRespListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(String response) {

                }
            });
        }
    }
}
