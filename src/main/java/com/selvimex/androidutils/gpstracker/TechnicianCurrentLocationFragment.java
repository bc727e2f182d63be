/*
 * Shows the latest position of each technician on a Google map, with a spinner to pick one
 * technician or all of them. On view creation it adds a child MapFragment, shows a progress dialog
 * and posts a request for technician details. handleRegistrationProductList collects each
 * technician's login id from a successful response and sends one Elasticsearch query per id. Each
 * query's callback appends parsed coordinates and names to two parallel lists. When the callback
 * count reaches the number of ids, the dialog is dismissed, the spinner is filled and the map is
 * drawn. Spinner selections then redraw the map, using the GoogleMap that onMapReady stored.
 */
package com.selvimex.androidutils.gpstracker;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.elasticsearch.ElasticRespListener;
import com.selvimex.elasticsearch.ElasticSearchHandler;
import com.selvimex.web.MizeAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class TechnicianCurrentLocationFragment extends Fragment implements OnMapReadyCallback, AdapterView.OnItemSelectedListener {

    /**
     * Static reference set in onCreateView so other code can reach the current fragment through
     * getInstance; it stays null until a view is first created.
     */
    private static TechnicianCurrentLocationFragment instance = null;
    private MapFragment mMapFragment;
    private GoogleMap map;

    private TextView txtSelectTechnician;
    private Spinner spSelectTechnician;
    /**
     * Login ids taken from the master_LoginId attribute of each details record; one location query
     * is sent per entry.
     */
    private ArrayList<String> technicianLoginIdList;
    /**
     * Spinner labels: entry 0 is the fixed "All Technicians" label and each later entry is added
     * together with a coordinate, so name i+1 belongs to coordinate i.
     */
    private ArrayList<String> technicianNameList = new ArrayList<>();

    /**
     * Coordinates parsed from location hits in the order responses are handled, parallel to
     * technicianNameList shifted by one.
     */
    private ArrayList<LatLng> technicianLatLngList = new ArrayList<>();

    private ProgressDialog progressDialog;

    /**
     * Index into technicianLatLngList of the chosen technician; 0 together with
     * showSingleTechLocation false means all technicians are drawn.
     */
    private int selectedTechIdPosition = 0;
    private boolean showSingleTechLocation = false;
    /**
     * Set while handling the callback counted as the last one, which gates filling the spinner and
     * drawing the map.
     */
    private boolean isLastSearchPerformed;
    /**
     * Counts location responses, null ones included. It is compared with the technician count to
     * find the final one.
     */
    private int searchCount = 0;

    /**
     * Records parsed from the details response, cleared and refilled on every successful call.
     */
    private ArrayList<HomeList> technicianDetailsList;


    public static TechnicianCurrentLocationFragment getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mapView = inflater.inflate(R.layout.technician_location_map, container, false);
        instance = this;
        FragmentManager fragmentManager = getFragmentManager();
        // The map fragment is added through this fragment's manager into the tech_service_map
        // container of the inflated layout.
        FragmentTransaction childFragmentTransaction = fragmentManager.beginTransaction();
        mMapFragment = MapFragment.newInstance();
        childFragmentTransaction.add(R.id.tech_service_map, mMapFragment).commit();

        txtSelectTechnician = (TextView) mapView.findViewById(R.id.txt_select_technician);
        spSelectTechnician = (Spinner) mapView.findViewById(R.id.sp_select_technician);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // These lists are fields that outlive the view, so they are reset on each load; "All
        // Technicians" is re-added first to keep the one-place offset between names and
        // coordinates.
        technicianNameList.clear();
        technicianLatLngList.clear();
        technicianNameList.add("All Technicians");

        // The network load starts before the map is requested, so location results are not ordered
        // against onMapReady.
        getTechnicianDetails();

        if (mMapFragment != null) {
            // The map arrives asynchronously in onMapReady, which only stores it.
            mMapFragment.getMapAsync(this);
        }
        return mapView;
    }


    private void getTechnicianDetails() {

        // The request body is read from the techdetails_request.json asset and posted on the
        // shared thread pool.
        final String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "techdetails_request.json");
        new GetAllTechnicianDetailsAsyncTaskPost(getActivity(), json, 3).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    /**
     * On success, parses jsonString as an array of HomeList records, rebuilds the details and
     * login id lists and starts the location lookups. On failure, dismisses the dialog and shows
     * the server's messages or a connection error. totalRecords is not read.
     */
    public void handleRegistrationProductList(boolean mSuccess, String jsonString,
                                              long totalRecords) {

        if (mSuccess) {

            // Gson returns null for a null or empty string, which the null check further down
            // allows for.
            HomeList[] regProdList = new Gson().fromJson(jsonString, HomeList[].class);
            if (technicianDetailsList == null) {
                technicianDetailsList = new ArrayList<HomeList>();
            }
            if (technicianDetailsList != null) {
                technicianDetailsList.clear();
            }
            if (technicianLoginIdList == null) {
                technicianLoginIdList = new ArrayList<>();
            }
            if (technicianLoginIdList != null) {
                technicianLoginIdList.clear();
            }
            if (regProdList != null && regProdList.length > 0) {

                for (int i = 0; i < regProdList.length; i++) {
                    technicianDetailsList.add(regProdList[i]);
                }
            }


            // For each record, every attribute named master_LoginId (case ignored) with a non-null
            // value adds one id, so a record without it adds none and one with two such attributes
            // adds two.
            for (int i = 0; i < technicianDetailsList.size(); i++) {
                Attributes[] attributes = technicianDetailsList.get(i).getAttributes();

                for (int j = 0; j < attributes.length; j++) {

                    if (attributes[j].getName().equalsIgnoreCase("master_LoginId")) {
                        if (attributes[j].getValue() != null) {
                            technicianLoginIdList.add(attributes[j].getValue());
                        }
                    }
                }
            }

            // With no ids no query is sent and no callback will arrive, so the dialog has to be
            // dismissed here.
            if (technicianLoginIdList.isEmpty() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The size passed here sets how many callbacks count as a complete batch.
            getTechCurrentLocations(technicianLoginIdList, technicianLoginIdList.size());

        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (jsonString != null) {
                    // The failure body is read as a Meta holding app messages; a body of another
                    // shape throws and is caught below, and nothing is shown.
                    Meta meta = new Gson().fromJson(jsonString, Meta.class);
                    if (meta != null
                            && meta.getAppMessages().size() > 0) {

                        showErrorDialog(meta);
                    }

                } else {
                    // A null body gets a generic connection dialog.
                    CommonUtilities.getInstance().showDialog(
                            getActivity(),
                            null,
                            getActivity().getString(R.string.REGISTRATION_INFO),
                            "Cannot connect to Server",
                            getActivity().getString(R.string.REGISTRATION_OK));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the connection details (LT_URL, LT_INDEX, LT_LOCATION_HISTORY_TYPE,
     * ELASTIC_API_USERNAME, ELASTIC_API_PASSWORD) from the assets and requests
     * the latest location of each technician.
     */
    private void getTechCurrentLocations(final ArrayList<String> technicianLoginIdList, final int noOfTechnicians) {

        Properties authProperties = new Properties();

        try {
            authProperties.load(getActivity().getAssets().open(
                    "elasticsearch_details.properties"));

            // The endpoint is built as LT_URL/LT_INDEX/LT_LOCATION_HISTORY_TYPE, with one slash
            // between each part.
            String url = authProperties.getProperty("LT_URL") + "/" + authProperties.getProperty("LT_INDEX") + "/" + authProperties.getProperty("LT_LOCATION_HISTORY_TYPE");

            String userName = authProperties.getProperty("ELASTIC_API_USERNAME");

            String password = authProperties.getProperty("ELASTIC_API_PASSWORD");

            // Reset so each new batch counts its callbacks from zero.
            isLastSearchPerformed = false;
            searchCount = 0;

            for (int i = 0; i < noOfTechnicians; i++) {

                Map<String, String> queryParams = new HashMap<>();
                // Each query asks for a single hit sorted by technician-dateTime descending, i.e.
                // the newest record for that id; the id is wrapped in double quotes, so ab12 is
                // sent as "ab12".
                queryParams.put("sort", "technician-dateTime:desc");
                queryParams.put("size", "1");
                queryParams.put("techID", "\"" + technicianLoginIdList.get(i) + "\"");

                // One request per id; every listener reads and updates the same searchCount and
                // isLastSearchPerformed fields.
                ElasticSearchHandler.getInstance().getData(getActivity(),
                        url,
                        "current_location",
                        false,
                        -1,
                        userName,
                        password,
                        queryParams,
                        new ElasticRespListener() {

                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskInProgress(int progress) {

                            }

                            @Override
                            public void OnTaskCompleted(String response) {

                                if (response != null) {

                                    // searchCount counts arrived responses, not which technician
                                    // this one is for. With 3 technicians, the third
                                    // response (searchCount 2) is treated as the last.
                                    if (searchCount == noOfTechnicians - 1) {
                                        isLastSearchPerformed = true;
                                    }

                                    // Hits are appended before the final check, so the spinner and
                                    // map include the technician from this response.
                                    setTechniciansData(response);

                                    if (isLastSearchPerformed) {

                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                                getActivity(),
                                                android.R.layout.simple_list_item_1,
                                                technicianNameList);
                                        // The adapter wraps technicianNameList directly, so
                                        // spinner position 0 is "All Technicians".
                                        spSelectTechnician.setAdapter(adapter);

                                        // The listener is set only after the lists are filled, so
                                        // selections always index populated data.
                                        spSelectTechnician.setOnItemSelectedListener(TechnicianCurrentLocationFragment.this);

                                        // Draws every marker using the map stored by onMapReady.
                                        setupMap(map);

                                    }

                                    searchCount++;

                                } else {

                                    // A null response shows a toast and still advances
                                    // searchCount.
                                    Toast.makeText(getActivity(), "No Locations found for Technicians!!!", Toast.LENGTH_SHORT).show();
                                    // Same completion steps as the non-null branch, so a null
                                    // final response still fills the spinner and draws the map.
                                    if (searchCount == noOfTechnicians - 1) {
                                        isLastSearchPerformed = true;
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        spSelectTechnician.setAdapter(new ArrayAdapter<String>(getActivity(),
                                                android.R.layout.simple_list_item_1, technicianNameList));
                                        spSelectTechnician.setOnItemSelectedListener(TechnicianCurrentLocationFragment.this);
                                        setupMap(map);
                                    }
                                    searchCount++;
                                }

                            }
                        }, true);

            }
        } catch (IOException e) {
            // If the properties asset cannot be read, no query is sent and only the stack trace is
            // printed.
            e.printStackTrace();
        }

    }

    /**
     * Reads hits.hits[*]._source from the response; location is a "lat,lng" string, so "12.5,77.1"
     * becomes LatLng(12.5, 77.1), and techName, or an empty string when absent via optString, is
     * added to the names.
     */
    private void setTechniciansData(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject obj = jsonObject.getJSONObject("hits");

            JSONArray hitsArray = obj.getJSONArray("hits");
            if (hitsArray != null && hitsArray.length() > 0) {

                for (int i = 0; i < hitsArray.length(); i++) {

                    JSONObject jsonObject2 = hitsArray.getJSONObject(i);
                    JSONObject techLocation = jsonObject2.getJSONObject("_source");

                    String location = techLocation.getString("location");
                    // The coordinate is added only after both parts parse, and optString does not
                    // throw, so a failing hit adds to neither list and the two lists stay aligned;
                    // the rest of that response is skipped.
                    LatLng latLng = new LatLng(Double.parseDouble(location.split(",")[0]),
                            Double.parseDouble(location.split(",")[1]));

                    technicianLatLngList.add(latLng);

                    technicianNameList.add(techLocation.optString("techName"));

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For each message with a non-null code, DEVICE_BLOCKED with a short description opens the
     * device block alert, and any other code opens a dialog; messages with a null code are
     * skipped.
     */
    private void showErrorDialog(Meta meta) {

        try {
            for (int msgIndex = 0; msgIndex < meta.getAppMessages().size(); msgIndex++) {

                if (meta.getAppMessages().get(msgIndex).getCode() != null) {

                    if (meta.getAppMessages().get(msgIndex).getCode()
                            .equalsIgnoreCase("DEVICE_BLOCKED")) {
                        if (meta.getAppMessages().get(msgIndex).getShortDesc() != null) {
                            String blockMsg = "This device has been deactivated from the Tech Connect. "
                                    + "Please contact your Tech Connect administrator." + "\n"
                                    + meta.getAppMessages().get(msgIndex).getShortDesc();
                            CommonUtilities
                                    .getInstance()
                                    .showDeviceBlockAlert(
                                            getActivity(),
                                            blockMsg,
                                            "Device Deactivated!",
                                            blockMsg,
                                            "OK");
                        }
                    } else {
                        String metaStr = "";
                        // Joins the short descriptions of all messages, one per line, not only the
                        // current one; this runs once for each coded message that is not
                        // DEVICE_BLOCKED.
                        for (int i = 0; i < meta.getAppMessages().size(); i++) {
                            metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";

                        }

                        CommonUtilities.getInstance().showDialog(
                                getActivity(),
                                null,
                                getActivity().getString(R.string.REGISTRATION_INFO),
                                metaStr,
                                getActivity().getString(R.string.REGISTRATION_OK));
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only stores the map; markers are drawn later in setupMap.
        this.map = googleMap;
    }

    /**
     * Clears the map and redraws it: in single mode one marker at selectedTechIdPosition with the
     * camera at zoom 18, and in all mode a marker for each coordinate followed by zoom level 0.
     */
    private void setupMap(GoogleMap map) {

        map.clear();
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(true);


        if (technicianLatLngList.size() > 0) {

            // Names are read at index + 1 because entry 0 is "All Technicians"; spinner position 3
            // gives coordinate 2 and name 3.
            if (showSingleTechLocation) {

                (map.addMarker(new MarkerOptions().position(technicianLatLngList.get(selectedTechIdPosition)).icon
                        (BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)))).setTitle(technicianNameList.get(selectedTechIdPosition + 1));

                CameraPosition cameraPosition = new CameraPosition.Builder().target(technicianLatLngList.get(selectedTechIdPosition)).zoom(18).bearing(0).build();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


            } else if (selectedTechIdPosition == 0) {

                for (int i = 0; i < technicianLatLngList.size(); i++) {

                    (map.addMarker(new MarkerOptions().position(technicianLatLngList.get(i)).icon
                            (BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)))).
                            setTitle(technicianNameList.get(i + 1));

                }

                // zoomTo(0) zooms fully out instead of fitting the camera to the markers.
                map.animateCamera(CameraUpdateFactory.zoomTo(0));

            }


        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        // Position 0 is "All Technicians"; a later position p selects coordinate p - 1, so
        // position 1 shows the first coordinate.
        if (position > 0) {

            selectedTechIdPosition = position - 1;
            showSingleTechLocation = true;
            setupMap(map);

        } else {

            selectedTechIdPosition = position;
            showSingleTechLocation = false;
            setupMap(map);

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
