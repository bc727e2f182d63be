/*
 * Lists the current product's attachments of type Gallery and opens a tapped one full screen.
 * setGalleryImg filters ProductDetailsActivity's product attachments into entityAttachmentsList
 * and binds it, but only when the tab becomes visible after its view exists. The click handler
 * indexes the same list by row position. It sends the whole list as JSON, with the tapped URL, to
 * AttachmentFullScreenActivity.
 */
package com.selvimex.channelconnect.products;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.common.EntityAttachment;

import java.util.ArrayList;
import java.util.List;

public class ProductGalleryFragment extends Fragment {

    View view = null;
    /**
     * Keeps the inflated view across onCreateView calls and tells setUserVisibleHint whether the
     * list view exists yet.
     */
    private boolean isLoadedOnce = false;

    ListView resultListView;
    ProductGalleryListAdapter adapter;
    List<EntityAttachment> entityAttachmentsList;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (!isLoadedOnce) {
            view = inflater.inflate(R.layout.product_gallery_fragment, container, false);
            resultListView = (ListView) view.findViewById(R.id.galleryResultList);
            // Android 5.0 ListView nested scroll.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resultListView.setNestedScrollingEnabled(true);
            }

            isLoadedOnce = true;
        }
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("ENTITY_ATTACHMENT",
                        new Gson().toJson(entityAttachmentsList));
                // SELECTED_IMAGE is left out when the tapped attachment has no URL.
                if (entityAttachmentsList.get(position).getUrl() != null)
                    bundle.putString("SELECTED_IMAGE",
                            entityAttachmentsList.get(position).getUrl());


                Intent intent = new Intent(ProductDetailsActivity.getInstance(), AttachmentFullScreenActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both the view and isVisible are required, so a visibility hint that arrives before
        // onCreateView fills nothing.
        if (isVisible() && isVisibleToUser && isLoadedOnce) {
            setGalleryImg();
        }
    }

    public void setGalleryImg() {
        try {
            // A product with no attachments leaves the current list and adapter as they are.
            if (ProductDetailsActivity.getInstance().getProductObj() != null
                    && ProductDetailsActivity.getInstance().getProductObj().getAttachments() != null
                    && ProductDetailsActivity.getInstance().getProductObj().getAttachments().size() > 0) {

                List<EntityAttachment> entityAttachments = ProductDetailsActivity.getInstance().getProductObj().getAttachments();
                // Keep only the attachments of type "Gallery"
                 entityAttachmentsList = new ArrayList<>();
                // Matching trims the type and ignores case, so " gallery " counts; attachments
                // with a null type are skipped.
                for (int i = 0; i < entityAttachments.size(); i++) {
                    if (entityAttachments.get(i).getType() != null)
                        if (entityAttachments.get(i).getType().trim().equalsIgnoreCase("Gallery")) {
                            entityAttachmentsList.add(entityAttachments.get(i));
                        }
                }
                // A new adapter is set each time, so the rows match the entityAttachmentsList the
                // click handler reads.
                adapter = new ProductGalleryListAdapter(
                        ProductDetailsActivity.getInstance(), entityAttachmentsList);
                resultListView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
