/*
 * Lets the user type a model number, asks the server for the matching product support documents,
 * and lists them; tapping a row opens that document in WebViewActivity. The Go button checks the
 * text is not empty and calls retrieveProductSupport, which shows a progress dialog and starts
 * OfflineSyncIntentService with a JSON POST body and a ResultReceiver. When the receiver gets the
 * reply, it closes the dialog, parses the response with Gson, keeps the first ProductSupport in
 * the productSupport field and binds its document list to the ListView. A status other than
 * SUCCESS shows the server's messages in a dialog. The "New" action in the options menu clears the
 * input, the field and the list.
 */
package com.selvimex.knowledgecenter.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.adapter.KCOwnerSupportResultsDisplayAdapter;
import com.selvimex.knowledgecenter.common.Document;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ProductSupport;
import com.selvimex.syncengine.OfflineSyncIntentService;

import java.util.List;

import org.json.JSONObject;

public class OwnerSupportHomeFragment extends Fragment {
    /**
     * These views are looked up in onCreateView and used later by the click listeners and the
     * service callback.
     */
    EditText modelEditText;
    Button btnGo;
    TextView modelNumberTxt;
    ListView owner_support_list;
    /**
     * Created on the first search and reused for later searches.
     */
    ProgressDialog progressDialog;
    /**
     * Latest result from the server. Item clicks index into its document list, so it must match
     * the adapter's list; clearInfo sets it back to null.
     */
    ProductSupport productSupport;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.owner_support_home_layout, container, false);
        modelEditText = view.findViewById(R.id.modelEditText);
        modelNumberTxt=(TextView) view.findViewById(R.id.modelNumberTxt);
        btnGo=(Button) view.findViewById(R.id.btn_go);
        owner_support_list = (ListView) view.findViewById(R.id.owner_support_list);
        // Without this call onCreateOptionsMenu is never invoked and the "New" action would not
        // appear.
        setHasOptionsMenu(true);

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; text such as "  " passes and is sent to the
                // server unchanged.
                if (modelEditText != null && modelEditText.getText() != null && !modelEditText.getText().toString().isEmpty()) {
                    CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
                    retrieveProductSupport(modelEditText.getText().toString());
                } else {
                    // Looks up a localized message by its message code and falls back to the
                    // bundled string.
                    Toast.makeText(getActivity(), LocalizationHelper.getInstance().getLocaleMessage(getString(R.string.msg_code_valid_model_number),
                            getString(R.string.msg_valid_model_number)), Toast.LENGTH_LONG).show();
                }
            }
        });

        owner_support_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Display detailed information
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The row position is used directly as an index, which works because the adapter
                // was built from this same document list.
                intent.putExtra("ACCESS_URL",productSupport.getDocumentList().get(position).getUrl());
                // The viewer title is the localized smart block name, not a title taken from the
                // document.
                String temp_SmartBlock_Name = LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getSmartBlockLocaleCode(),KnowledgeCenterSpecs.getInstance().getSmartBlockName());
                intent.putExtra("WEBVIEW_TITLE", temp_SmartBlock_Name);
                System.out.println("owner support: file extension"+ FileUtils.getFileExtension(getActivity(), productSupport.getDocumentList().get(position).getUrl()));
                // The file extension is derived from the document URL so the viewer knows what
                // kind of content it is loading.
                intent.putExtra("CONTENT_TYPE", FileUtils.getFileExtension(getActivity(), productSupport.getDocumentList().get(position).getUrl()));
                startActivity(intent);
            }
        });

        // set localization labels
        displayLocalizationLables();

        return view;
    }

    /**
     *
     * set localization labels
     */
    private void displayLocalizationLables() {

        // Each label is looked up by its localization key, with a resource string as the fallback.
        modelNumberTxt.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(),R.string.PF_LABEL_MODEL_NUMBER,R.string.model_number));
        btnGo.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(),R.string.KC_BUTTON_GO,R.string.KC_LABEL_GO));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.owner_support_menu, menu);
        // The menu item uses a custom action view, so clicks are handled by its inner TextView
        // instead of onOptionsItemSelected.
        View v = menu.findItem(R.id.tr_newItem).getActionView();
        TextView tr_textViewNew = (TextView) v.findViewById(R.id.tr_textViewNew);
        tr_textViewNew.setText(LocalizationHelper.getInstance().getLocaleString(getString(R.string.Label_New), getString(R.string.os_new)));
        RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.tr_menuButton);

        tr_textViewNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInfo();
            }
        });
    }

    /**
     * clear textviews and views
     */
    private void clearInfo() {

        // Clearing both the field and the adapter leaves no stale rows that a click could map to
        // an old document.
        modelEditText.setText("");
        productSupport = null;
        owner_support_list.setAdapter(null);
    }

    private void retrieveProductSupport(String modelNumberValue) {
        try {
            if (modelNumberValue != null) {
                // Example request body for model "ABC123":
                // {"strModel":"ABC123","entityLockInfo":{"holdLock":"Y"}}.
                JSONObject mainObj = new JSONObject();
                JSONObject entityLockInfo = new JSONObject();
                entityLockInfo.put("holdLock", "Y");
                    String model = modelNumberValue;
                    mainObj.put("strModel", model);
                    mainObj.put("entityLockInfo", entityLockInfo);

                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());

                }
                // Uses the shared localized loading text when it has been loaded, otherwise the
                // bundled msg_loading string.
                String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                if (loadingmessage == null) {
                    progressDialog.setMessage(getString(R.string.msg_loading));
                } else {
                    progressDialog.setMessage(loadingmessage);
                }
                progressDialog.show();

                // The Handler is created on the thread that calls this method, so onReceiveResult
                // runs there and can update the views.
                ResultReceiver downloadListener = new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        // The dialog is closed before any checks, so it also goes away when the
                        // reply is empty or cannot be parsed.
                        progressDialog.dismiss();
                        if (resultData != null) {
                            // The service puts the raw response JSON under
                            // "intent_service_result".
                            String response = resultData.getString("intent_service_result");
                            if (response != null) {
                                Gson gson = new Gson();
                                MizeResponse mizeResponse;
                                try {
                                    // If parsing fails, the stack trace is printed and the method
                                    // returns without telling the user; the list stays as it was.
                                    mizeResponse = gson.fromJson(response, MizeResponse.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                    // The status comparison ignores case, so "success" also counts
                                    // as success.
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            // The items are written back to JSON and read again as
                                            // ProductSupport[], which turns them into typed
                                            // objects.
                                            String detailsString = gson.toJson(mizeResponse.getItems());
                                            System.out.println("Devon: service call success");
                                            ProductSupport[] productSupports = gson.fromJson(detailsString, ProductSupport[].class);
                                            if (productSupports != null && productSupports.length > 0) {
                                                // Only the first ProductSupport is used; any further
                                                // entries are ignored.
                                                productSupport = productSupports[0];
                                            }
                                            if(productSupport!=null && productSupport.getDocumentList()!=null){
                                                setAdapterForOwnerSupportList(productSupport.getDocumentList());
                                            }


                                        }
                                    } else {
                                        // Any non-success status goes here, and the server's
                                        // messages are shown to the user.
                                        showErrorDialog(mizeResponse.getMeta());
                                    }
                                }
                            }
                        }

                    }
                };

                // The service is told the endpoint path, the HTTP method and the body. The
                // save_to_realm flag is set to false, and the receiver is passed as a Parcelable
                // so the service can send its reply back.
                final Intent retrieveProductSupport = new Intent(getActivity(), OfflineSyncIntentService.class);
                final Bundle bundle = new Bundle();

                bundle.putString("URL", "/productSupport/retrieve");
                bundle.putString("ServiceRequestType", "POST");
                bundle.putString("postString", mainObj.toString());
                bundle.putBoolean("save_to_realm", false);
                bundle.putParcelable("intent_service_listener", downloadListener);
                retrieveProductSupport.putExtras(bundle);
                getActivity().startService(retrieveProductSupport);
            }
        }catch(Exception e){
            // A failure while building the request, such as a JSONException from put, is only
            // printed and no service call is made.
            e.printStackTrace();
        }
    }

    /**
     * Joins the short description of each app message, each followed by a newline. For example,
     * messages "A" and "B" become "A\nB\n". Nothing is shown when meta is null or has no messages.
     */
    private void showErrorDialog(ResponseMeta meta) {
        try {
            if (meta != null) {
                if  (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                    String metaStr = "";
                    for (int i =0; i< meta.getAppMessages().size(); i++) {
                        metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                    }
                    CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.info), metaStr ,getActivity().getString(R.string.ok));


                }
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the fragment in the activity_owner_support container through NavigationHandler,
     * passing the current item source from KnowledgeCenterSpecs.
     */
    public void moveToFragment(Fragment fragment){
        try {
            NavigationHandler navigationHandler=NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
            navigationHandler.navigateExistingFragmentWithDifferentSmartBlock(R.id.activity_owner_support,getActivity().getFragmentManager(),fragmentTransaction,fragment, KnowledgeCenterSpecs.getInstance().getItemSrc());
        }catch(Exception e){
            e.printStackTrace();
        }
        }
    /**
     *
     * set adapter for documentlist
     *
     */
    private void setAdapterForOwnerSupportList( List<Document> documentList){
        // A null list is ignored, so the previous adapter, if any, stays in place.
        if (documentList != null) {
            KCOwnerSupportResultsDisplayAdapter adapter = new KCOwnerSupportResultsDisplayAdapter(getActivity(), documentList);
            owner_support_list.setAdapter(adapter);
        }

    }
}
