/*
 * Fills search-history rows from a cursor that must provide "keyword" and "favourite" columns.
 * Favourites are shown in bold black and the rest in normal gray. Tapping a keyword asks the
 * owning fragment to open results for it. The delete button removes that keyword from
 * "schematics.db" and then asks the fragment to refresh the list.
 */
package com.selvimex.schematics.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvimex.schematics.R;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.schematics.db.SchematicsDataBaseHelper;
import com.selvimex.schematics.fragments.SchematicsSearchFragment;

/**
 * Custom adapter for search history list data
 */
public class SchematicsCustomCursorAdapter extends CursorAdapter {

    /**
     * Reassigned on every bind, so it refers only to the row bound most recently. Each row's click
     * handler captures its own keyword.
     */
    Button button_delete;
    Context context;
    private Typeface typeFace;
    SchematicsSearchFragment fragment;



    public SchematicsCustomCursorAdapter(Context context, SchematicsSearchFragment fragment,  Cursor cursor) {
        super(context, cursor);
        this.context = context;
        this.fragment = fragment;
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // Read from the singleton on each bind, so a typeface set later takes effect on the next
        // rows bound.
        typeFace = SchematicsSpecs.getInstance().typeFace;
        // getColumnIndex looks the column up by name, so the cursor's query must select these
        // exact column names.
        final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
        final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
        keyword.setText(str_keyword);

                // Only the value 1 counts as a favourite. Any other value, including 0, gets the
                // gray style.
                if(favourite == 1){
            keyword.setTextColor(Color.BLACK);
                    keyword.setTypeface(null, Typeface.BOLD);

        }
        else {
            keyword.setTextColor(Color.GRAY);
                    keyword.setTypeface(null, Typeface.NORMAL);
        }

        button_delete = (Button) view.findViewById(R.id.button_delete);
        button_delete.setTypeface(typeFace);
        keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword text is trimmed, while the favourite flag is the value captured when
                // this row was bound.
                fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);
            }

        });
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is created on each click, naming the database file each time.
                SchematicsDataBaseHelper mydbhelper = new SchematicsDataBaseHelper(context, "schematics.db");
                mydbhelper.deleteKeyword(str_keyword);
                fragment.refreshList();
            }
        });
    }

    // The newView method is used to inflate a new view, bind the data to it and return it.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layoutView = inflater.inflate(R.layout.schematics_list_search_history_element, parent, false);
        bindView(layoutView, context, cursor);
        return layoutView;

    }
}
