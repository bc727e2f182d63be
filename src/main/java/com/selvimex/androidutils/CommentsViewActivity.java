/*
 * Full-screen dialog activity that shows entity comments passed in as JSON and closes when the
 * cross text is tapped. onCreate applies the branded theme and inflates the layout, then colours
 * the header and cross through CXBranding. Finally it deserializes the comments with Gson and adds
 * an MZCommentsView's view to the comments layout.
 */
package com.selvimex.androidutils;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.dywidgets.MZCommentsView;

import java.util.List;

public class CommentsViewActivity extends Activity {

	private TextView txtcross;
	private LinearLayout layoutcomments, layoutheader;
	private MZCommentsView mzCommentsView;
	private List<EntityComment> commentList;
	private Typeface typeFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the theme is in place when the layout is inflated.
		setAppTheme();
		setContentView(R.layout.activity_comments_view);

		layoutcomments = (LinearLayout) this.findViewById(R.id.layoutcomments);
		layoutheader = (LinearLayout) this.findViewById(R.id.layoutheader);
		CXBranding.getInstance().setActionBarColor(this,layoutheader);

		txtcross = (TextView) findViewById(R.id.txtcross);
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
		txtcross.setTypeface(typeFace);

		CXBranding.getInstance().setActionBarBackArrowColor(this,txtcross);

		if(getIntent().getStringExtra("COMMENTS_LIST_OBJ") != null) {
			Gson gson = new Gson();
			// The extra must hold a JSON array of EntityComment objects; without the extra, or
			// when it parses to null, the comments area stays empty, and malformed JSON makes Gson
			// throw.
			commentList = gson.fromJson(getIntent().getStringExtra("COMMENTS_LIST_OBJ"), new TypeToken<List<EntityComment>>() {
			}.getType());

			if(commentList != null) {
				mzCommentsView = new MZCommentsView(this, null, null, commentList, 3);
				try {
					// A UIException from building the view is only printed, leaving the comments
					// area empty.
					layoutcomments.addView(mzCommentsView.getView(9999));
				} catch (UIException e) {
					e.printStackTrace();
				}
			}
		}

		txtcross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void setAppTheme() {

		CXBranding.getInstance().setAppTheme(this, R.style.FullScreenDialogTheme);

	}

}
