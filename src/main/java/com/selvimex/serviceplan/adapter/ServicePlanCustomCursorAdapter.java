/*
 * Binds saved search keywords from a cursor into history rows. Rows whose "favourite" column is 1
 * are shown in black bold, and the rest in gray normal. Tapping a keyword asks the owning fragment
 * to open results for it. The delete button removes the keyword through the database helper and
 * then asks the fragment to refresh its list.
 */
package com.selvimex.serviceplan.adapter;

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

import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;
import com.selvimex.serviceplan.fragment.ServicePlanSearchKeyWordsFragment;

public class ServicePlanCustomCursorAdapter extends CursorAdapter {

	Button button_delete;
	Context context;
	private Typeface typeFace;
	ServicePlanSearchKeyWordsFragment fragment;
	
	public ServicePlanCustomCursorAdapter(Context context,ServicePlanSearchKeyWordsFragment fragment, Cursor c) {
		super(context, c);

		this.context = context;
		this.fragment = fragment;
	}

	@Override
	public void bindView(final View view, Context context, Cursor cursor) 
	{
		 
	    	
	    	// The icon font is loaded from assets on every bind and applied to the delete button.
	    	typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
		    final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
		    final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
		    final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
		    keyword.setText(str_keyword);
		    // Only the exact value 1 counts as a favourite; any other value gets the normal style.
		    if(favourite==1){
		    	keyword.setTextColor(Color.BLACK);
		    	keyword.setTypeface(null,Typeface.BOLD);
		    	}
		    else{
		    	keyword.setTextColor(Color.GRAY);
		    	keyword.setTypeface(null,Typeface.NORMAL);
		    }
		    button_delete =(Button) view.findViewById(R.id.button_delete);
		    button_delete.setTypeface(typeFace);
		      
		    keyword.setOnClickListener(new View.OnClickListener() {
		  	  public void onClick(View view) {
		  		  // Passes the keyword as displayed, trimmed, together with the row's favourite
		  		  // flag.
		  		  fragment.goToResultsPage(keyword.getText().toString().trim(),favourite);
		  	
		  	  }
		    });

		    button_delete.setOnClickListener(new View.OnClickListener() {
		  	  public void onClick(View view) {
		  		  // delete record 
		  		System.out.println("alex record deleted at : "+str_keyword);
		  		ServicePlanDataBaseHelper mydbhelper = new ServicePlanDataBaseHelper(context);
		  		// The cursor is not requeried here; refreshList on the next line is what makes the
		  		// removed keyword disappear from the list.
		  		mydbhelper.deleteKeyword(str_keyword);
		  		fragment.refreshList();
		  	  }
		    });
		   
	    
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) 
	{
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.service_plan_list_search_history_element, parent,false);
	    // CursorAdapter calls bindView again after newView, so a new row is bound twice; the
	    // second pass only sets the same text, style and listeners again.
	    bindView(view, context, c);
	    return view;
	}

}
