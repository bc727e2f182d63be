/*
 * Renders each HomeList as one row whose text joins its title, document type and id, taken from
 * its name/value attributes. The constructor passes no items to ArrayAdapter, so the count comes
 * from the list it was given.
 */
package com.selvimex.channelconnect.products;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.channelconnect.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.List;

public class ProductKnowledgeListAdapter extends ArrayAdapter<HomeList> {
    private List<HomeList> homeList;
    private int rowLayout;
    private Activity activity;

    public ProductKnowledgeListAdapter(Activity activity, List<HomeList> homes) {
        super(activity, R.layout.product_info_knowledge_rowlayout);
        this.activity = activity;
        this.homeList = homes;
    }

    /**
     * A new row is inflated on every call; convertView is not reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.product_info_knowledge_rowlayout, parent, false);
        populateRow(view, position);
        return view;
    }

    /**
     * Fills the row view with the values of the item at the given position.
     *
     * @param view
     * @param position
     */
    private void populateRow(View view, int position) {
        try {

            TextView txtTitleVal = (TextView) view.findViewById(R.id.txtTitleVal);

            if (homeList == null || homeList.size() == 0) {
                return;
            }

            Attributes[] attrObj = homeList.get(position).getAttributes();
            String titleName = null;
            String documentType = null;
            String Id = null;

            // Only the title, documentTypes and id attributes are read, and a later duplicate
            // overwrites an earlier one.
            for (int i = 0; i < attrObj.length; i++) {
                String nameStr = attrObj[i].getName();
                String value = attrObj[i].getValue();

                switch (nameStr) {
                    case "title":
                        titleName = value;
                        break;
                    case "documentTypes":
                        documentType = value;
                        break;
                    case "id":
                        Id = value;
                        break;
                }
            }

            // Example: title "Manual", documentTypes "Guide" and id "42" give "Manual | Guide |
            // #42". An empty type and id give "Manual | ", and a missing title gives "null | ".
            // The result is rendered as HTML.
            String txtString = titleName + " | ";
            if (documentType != null && !(documentType.isEmpty()))
                txtString = txtString + documentType + " | ";

            if (Id != null && !(Id.isEmpty())) {
                txtString = txtString + "#" + Id;
            }

            if ((txtString != null))
                txtTitleVal.setText(Html.fromHtml(txtString));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        super.getCount();

        // The count is the size of the list given to the constructor; the result of
        // super.getCount() is discarded.
        return homeList.size();

    }

}
