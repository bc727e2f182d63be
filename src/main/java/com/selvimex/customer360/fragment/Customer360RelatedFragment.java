/*
 * Shows the entities related to the customer that Customer360ViewActivity currently holds, as one
 * page of that activity's pager. onCreateView loads the customer, wires the arrow glyphs to the
 * activity's previous/next moves and, when the customer has an id, posts that id in the
 * background. The completion listener either turns the success items into a BusinessEntityRelation
 * array bound to the list, or shows the failure messages in a dialog. Tapping a row copies that
 * relation's reference, type name, code and first localized name into a bundle, hides the pager
 * and opens Customer360RelatedEntityDescFragment. The array is shared by the adapter and the click
 * handler, so row positions index it directly.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.asynctask.CustomerInfoRelatedEntityAsyncTaskPost;
import com.selvimex.customer360.common.CustomerRelatedEntityListAdapter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityRelation;
import com.selvimex.domain.common.Meta;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class Customer360RelatedFragment extends Fragment {

    private TextView leftArrow, rightArrow;
    private TextView screenCount;
    /**
     * Icon font loaded from assets; the arrows are text glyphs drawn in it, so they render wrongly
     * without it.
     */
    Typeface typeFace;
    BusinessEntity businessEntityObj;
    /**
     * Stays null until a successful, non-empty response is parsed; row click positions index into
     * it.
     */
    BusinessEntityRelation[] businessEntityRelationObj;
    private ListView relatedEntityList;
    private CustomerRelatedEntityListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer360_related_details,
                container, false);
        typeFace = Typeface.createFromAsset(Customer360ViewActivity.getInstance()
                .getAssets(), "fonts/ccmize.ttf");
        // The customer is read once per view creation, so a customer changed later is only picked
        // up when the view is rebuilt.
        businessEntityObj = Customer360ViewActivity.getInstance().getBusinessEntityObj();

        initializeViews(view);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToPrev();

            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToNext();

            }
        });

        // Sets the activity's shared back-arrow view to its font glyph each time this page's view
        // is created.
        Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));

        // With no customer or no id no request is sent and the list stays empty.
        if (businessEntityObj != null && businessEntityObj.getId() != null) {
            getCustomerDetails(businessEntityObj.getId().toString());
        }
        displayLocaleLabels(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each page hands its own counter view to the activity on resume, so whichever page is
        // resumed takes over the screen-number display.
        Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
    }

    private void initializeViews(View view) {
        leftArrow = (TextView) view.findViewById(R.id.cust_info_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.cust_info_image_arrow_next);
        screenCount = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        relatedEntityList = (ListView) view.findViewById(R.id.relatedEntityList);
    }

    private void getCustomerDetails(final String customerId) {

        // Only the completion callback does work; start and progress are ignored.
        AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    // A null response or null meta is dropped without any message, and any
                    // exception below is only printed.
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        // The status match ignores case, so "success" also counts; any other
                        // status is treated as a failure.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // The items are serialised back to JSON so displayDetails can
                                // parse them into the typed array.
                                String jsonString = gson.toJson(mizeResponse.getItems());
                                displayDetails(jsonString);
                            }
                        } else {
                            handleFailureData(gson.toJson(mizeResponse.getMeta()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        final Bundle bundle = new Bundle();
        bundle.putString("id", customerId);

        // Runs on AsyncTaskManager.THREAD_POOL, so it can overlap with other tasks started the
        // same way.
        new CustomerInfoRelatedEntityAsyncTaskPost(Customer360ViewActivity.getInstance(), bundle,
                servicePolicyAsyncTask)
                .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    private void displayDetails(String jsonString) {
        try {
            // Parsing as a JSONArray checks the shape first; a non-array payload raises
            // JSONException and nothing is shown, and an empty array leaves any earlier list as it
            // was.
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray != null && jsonArray.length() > 0) {
                businessEntityRelationObj = new Gson().fromJson(jsonString, BusinessEntityRelation[].class);
                displayAllRelEntities();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void handleFailureData(String jsonString) {
        try {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            // Joins each message's short description with a trailing newline, e.g. messages "A"
            // and "B" give "A\nB\n".
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }

            // The dialog appears only when there is at least one message.
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(Customer360ViewActivity.getInstance(),
                        null, Customer360ViewActivity.getInstance().getString(R.string.MSG_INFO), metaStr,
                        Customer360ViewActivity.getInstance().getString(R.string.MSG_OK));
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void displayAllRelEntities() {
        try {
            if (businessEntityRelationObj != null) {
                // Arrays.asList wraps the array as a fixed-size list, so the adapter's rows keep
                // the same order and positions as businessEntityRelationObj.
                adapter = new CustomerRelatedEntityListAdapter(Customer360ViewActivity.getInstance(), Arrays.asList(businessEntityRelationObj));
                relatedEntityList.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The click listener is set even when no adapter was attached.
        relatedEntityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Bundle bundle = new Bundle();
                try {
                    // Keys whose data is missing are simply left out of the bundle; the detail
                    // fragment gets whatever was found.
                    if (businessEntityRelationObj != null && businessEntityRelationObj.length > 0) {
                        bundle.putString("ENTITY_REF_NO", businessEntityRelationObj[pos].getReferenceNumber());
                        if (businessEntityRelationObj[pos].getRelatedBusinessEntity() != null) {
                            // The related entity's type code is turned into a display name through
                            // the "BusinessEntityType" catalog.
                            bundle.putString("ENTITY_TYPE", Customer360ViewActivity.getInstance().getNameFromCatalog("BusinessEntityType", businessEntityRelationObj[pos].getRelatedBusinessEntity().getTypeCode()));
                            bundle.putString("ENTITY_REF", businessEntityRelationObj[pos].getRelatedBusinessEntity().getCode());
                            if (businessEntityRelationObj[pos].getRelatedBusinessEntity().getIntl() != null && businessEntityRelationObj[pos].getRelatedBusinessEntity().getIntl().size() != 0) {
                                // Only the first localized entry supplies the name.
                                bundle.putString("ENTITY_NAME", businessEntityRelationObj[pos].getRelatedBusinessEntity().getIntl().get(0).getName());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Navigation still happens if filling the bundle failed, with a partial or empty
                // bundle.
                Fragment fragment = new Customer360RelatedEntityDescFragment();
                // The pager is hidden before the detail fragment replaces the content frame;
                // CustomersEntityActivityFragment reads this visibility in onResume to decide
                // whether to refresh.
                Customer360ViewActivity.getInstance().handlePageViewerVisibility(false);
                NavigationHandler
                        .getInstance().navigateToFragment(R.id.content_frame_cust360_info, getFragmentManager(),
                        getFragmentManager().beginTransaction(), fragment, bundle);
            }
        });
    }

    private void displayLocaleLabels(View view) {

        TextView cust_info_txt_header = (TextView) view.findViewById(R.id.cust_info_txt_header);

        // When no localized label exists the header keeps the text from the layout.
        if (LocalizationHelper
                .getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources()
                        .getString(R.string.LOCALE_LABEL_RELATED)) != null) {
            cust_info_txt_header.setText(LocalizationHelper.getInstance()
                    .getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources()
                            .getString(R.string.LOCALE_LABEL_RELATED)));
        }
    }
}
