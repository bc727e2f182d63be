/*
 * Binds rows of a Cursor to the same results card layout. newView inflates a card and binds it at
 * once. bindView reads the needed columns by name from the cursor's current row, wires the card
 * click to the fragment with those values, picks an icon glyph by activity type and fills the
 * texts. Unlike the list-based adapter, it has no options-menu or delete handling.
 */
package com.selvimex.entityactivity.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.Locale;

public class EntityActivityCursorAdapter extends CursorAdapter {
	
	Context context;
	EASearchResultFragment eaSearchResultFragment;
	/**
	 * Reassigned from the assets on every bind, then applied to the type icon.
	 */
	private Typeface typeFace;

	public EntityActivityCursorAdapter(Context context, EASearchResultFragment eaSearchResultFragment,Cursor c) {
		super(context, c);
		this.context = context;
		this.eaSearchResultFragment = eaSearchResultFragment;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.entity_activity_results_layout, parent, false);
		// Fills the freshly inflated card from the cursor row the adapter is currently positioned
		// on.
		bindView(v, context, cursor);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		typeFace=Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		// Each column name must exist in the cursor's query: getColumnIndex returns -1 for a
		// missing column, and getString then fails. entity_activity_type must be non-null because
		// it is lowercased for the switch.
		final String str_ea_type = cursor.getString(cursor.getColumnIndex("entity_activity_type"));
		String str_ea_created_date = cursor.getString(cursor.getColumnIndex("entity_activity_created_date_time"));
		String str_ea_created_by = cursor.getString(cursor.getColumnIndex("entity_activity_created_by"));
		// These values are final because the click listener captures them, so a click reports the
		// values read at bind time.
		final String str_ea_created_time = cursor.getString(cursor.getColumnIndex("entity_activity_created_time"));
		final String str_ea_type_id = cursor.getString(cursor.getColumnIndex("entity_activity_type_id"));
		final String str_ea_type_desc = cursor.getString(cursor.getColumnIndex("entity_activity_type_description"));
		String str_ea_latestComments = cursor.getString(cursor.getColumnIndex("entity_activity_latest_comments"));
		String str_ea_sub_type = cursor.getString(cursor.getColumnIndex("entity_activity_sub_type"));

		TextView txt_ea_type = (TextView) view.findViewById(R.id.txt_entity_activity_type);
		TextView txt_ea_type_icon = (TextView) view.findViewById(R.id.txt_ea_type_icon);
		CardView card_view_results_list_item = (CardView) view.findViewById(R.id.card_view_results_list_item);
		TextView txt_ea_created_date = (TextView) view.findViewById(R.id.txt_created_date);
		TextView txt_ea_created_by = (TextView) view.findViewById(R.id.txt_created_by);
		TextView txt_ea_created_time = (TextView) view.findViewById(R.id.txt_created_time);
		TextView txt_latestComments = (TextView) view.findViewById(R.id.txt_latestComments);
		TextView txt_entity_activity_sub_type = (TextView) view.findViewById(R.id.txt_entity_activity_sub_type);
		
		// Replaced on every bind, so a reused card always launches the record it currently shows.
		card_view_results_list_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				eaSearchResultFragment.launchSelectedTypeFragment(str_ea_type_id,str_ea_type, str_ea_type_desc);
			}
		});
		
		// The sub type starts hidden, and only the comment branch shows it, with ACTIVITY_SAVE
		// access. Cases match only the singular lowercase names, so a type of "Calls" falls to the
		// default branch and gets no icon.
		txt_entity_activity_sub_type.setVisibility(View.GONE);
		switch (str_ea_type.toLowerCase(Locale.ROOT)){
		case "assign":
			txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_assign));
			break;
		
		case "call":
			txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_phone));
			break;
		
		case "email":
			txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_email));
			break;
		
		case "comment":
			txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_comments));
			if(AccessControlManager.getInstance().isAccessAllowed(context, "ACTIVITY_SAVE", null, null)){
				txt_entity_activity_sub_type.setVisibility(View.VISIBLE);
			}
			break;
			
			case "attachment":
				txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_attachments));
				break;
			
			case "text":
				txt_ea_type_icon.setText(context.getResources().getString(R.string.icon_sms_text));
				break;
			
			case "print":
				txt_ea_type_icon.setText(context.getResources().getString(R.string.ICON_PRINT));
				break;
				default:
					txt_ea_type_icon.setText("");
					break;
			
			
		}
		txt_ea_type_icon.setTypeface(typeFace);
		
		
		txt_ea_type.setText(str_ea_type);
		txt_ea_created_date.setText(str_ea_created_date);
		txt_ea_created_by.setText(str_ea_created_by);
		txt_ea_created_time.setText(str_ea_created_time);
		// An empty sub type clears the text.
		if((str_ea_sub_type != null) && (!str_ea_sub_type.isEmpty())){
			txt_entity_activity_sub_type.setText(str_ea_sub_type);
		}else{
			txt_entity_activity_sub_type.setText("");
		}
		// Empty or null latest comments hide the line, so a reused card does not keep the previous
		// row's comments.
		if((str_ea_latestComments != null) && (!str_ea_latestComments.isEmpty())){
			txt_latestComments.setText(str_ea_latestComments);
			txt_latestComments.setVisibility(View.VISIBLE);
		}else{
			txt_latestComments.setVisibility(View.GONE);
		}

	}


}
