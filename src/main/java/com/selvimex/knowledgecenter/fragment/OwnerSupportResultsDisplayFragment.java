/*
 * Shows the documents of one ProductSupport that arrives as a JSON string in the fragment
 * arguments under "support_obj". Tapping a row opens that document in WebViewActivity with its
 * URL, the localized smart block title and the file extension. While this view exists, the back
 * arrow of OwnerSupportActivity is set to return to a new OwnerSupportHomeFragment.
 */
package com.selvimex.knowledgecenter.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.OwnerSupportActivity;
import com.selvimex.knowledgecenter.adapter.KCOwnerSupportResultsDisplayAdapter;
import com.selvimex.knowledgecenter.common.Document;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ProductSupport;

import java.util.List;

public class OwnerSupportResultsDisplayFragment extends Fragment {

    ListView owner_support_list;
    /**
     * Parsed from the arguments. It stays null when no "support_obj" argument was given, in which
     * case no adapter is set.
     */
    ProductSupport productSupport;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.owner_support_results_display_layout, container, false);
        owner_support_list = (ListView) view.findViewById(R.id.owner_support_list);
        if (getArguments() != null && getArguments().get("support_obj") != null ) {
            // The argument's toString value must be JSON for a ProductSupport object, for example
            // a string produced by Gson.
            productSupport = (new Gson()).fromJson(getArguments().get("support_obj").toString(), ProductSupport.class);
            setAdapterForOwnerSupportList(productSupport.getDocumentList());
        }

        owner_support_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Display detailed information
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The row position indexes the same document list that was given to the adapter.
                intent.putExtra("ACCESS_URL",productSupport.getDocumentList().get(position).getUrl());
                String temp_SmartBlock_Name = LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getSmartBlockLocaleCode(),KnowledgeCenterSpecs.getInstance().getSmartBlockName());
                intent.putExtra("WEBVIEW_TITLE", temp_SmartBlock_Name);
                System.out.println("owner support: file extension"+ FileUtils.getFileExtension(getActivity(), productSupport.getDocumentList().get(position).getUrl()));
                intent.putExtra("CONTENT_TYPE", FileUtils.getFileExtension(getActivity(), productSupport.getDocumentList().get(position).getUrl()));
                startActivity(intent);
            }
        });

        // The back arrow belongs to the OwnerSupportActivity instance, and this listener replaces
        // any earlier one each time the view is created.
        OwnerSupportActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtilities.getInstance().hideSoftKeyboard(OwnerSupportActivity.getInstance());
                // A new home fragment is created, so the earlier model number and results are not
                // brought back.
                moveToFragment(new OwnerSupportHomeFragment());


            }
        });

        return view;
    }


    /**
     * The adapter gets this document list, which keeps row positions in line with productSupport's
     * documents.
     */
    private void setAdapterForOwnerSupportList( List<Document> documentList){
        if (documentList != null) {
            KCOwnerSupportResultsDisplayAdapter adapter = new KCOwnerSupportResultsDisplayAdapter(getActivity(), documentList);
            owner_support_list.setAdapter(adapter);
        }
    }

    public void moveToFragment(Fragment fragment){
        try {
            NavigationHandler navigationHandler=NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Unlike the home fragment, this navigates in the activity_knowledge_center container
            // with navigateToFragment; any exception is printed and the screen stays as it is.
            navigationHandler.navigateToFragment(R.id.activity_knowledge_center,getFragmentManager(),fragmentTransaction,fragment);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
