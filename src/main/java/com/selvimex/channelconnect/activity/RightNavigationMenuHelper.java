/*
 * Wires up the right-hand announcement drawer inside a given screen view. It finds the drawer
 * layout and panel, stamps the current date and time, and styles the icon TextViews with
 * ChannelConnectActivity's image typeface. It also sets click handlers that close the drawer or
 * toggle the quick-links section. One eagerly created instance is shared, and each
 * displayRightNavigationDrawer call overwrites its view fields with those of the newly passed
 * view.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.channelconnect.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RightNavigationMenuHelper {
	/**
	 * Created at class load; the constructor is protected, so getInstance() hands out this one
	 * object.
	 */
	private static RightNavigationMenuHelper rightnavigationmenuhelper = new RightNavigationMenuHelper();
	/**
	 * These public view references stay null until the first displayRightNavigationDrawer call,
	 * then point into the most recently passed view.
	 */
	public DrawerLayout mRightDrawerLayout;

	public TextView bulb, txt_date_n_time;

	Activity activity;

	public View rightNavView;
	protected View mView;

	protected RightNavigationMenuHelper() {

	}

	public static RightNavigationMenuHelper getInstance() {
		return rightnavigationmenuhelper;
	}

	public void displayRightNavigationDrawer(Activity mActivity, View view,
			boolean isEnabled) {

		mView = view;
		initializeDrawer(mActivity, view);
		// The shadow is drawn along the END edge, matching the closeDrawer(GravityCompat.END)
		// calls in the click handlers.
		mRightDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.END);

		// When disabled, the whole passed view is set GONE, not just the drawer panel, and the
		// drawer has still been fully initialized.
		if (!isEnabled) {
			mView.setVisibility(View.GONE);
		}
	}

	private void initializeDrawer(final Activity mActivity, View view) {

		activity = mActivity;

		mRightDrawerLayout = (DrawerLayout) view
				.findViewById(R.id.drawer_layout);

		rightNavView = view.findViewById(R.id.ll_announcement);

		// The lookups assume the view contains drawer_layout and ll_announcement with these
		// children; a missing id yields null, and the later setText or setTypeface calls then
		// throw.
		bulb = (TextView) rightNavView.findViewById(R.id.txt_bulb1);

		txt_date_n_time = (TextView) rightNavView
				.findViewById(R.id.txt_date_n_time);

		// Stamped once, at initialization; the text is not refreshed while the drawer stays open.
		txt_date_n_time.setText(getCurrentTime());

		final RelativeLayout layout_quick_links = (RelativeLayout) rightNavView
				.findViewById(R.id.layout_quick_links);

		TextView txt_mize_fb_image = (TextView) rightNavView
				.findViewById(R.id.txt_mize_fb_image);

		TextView txt_mize_blog_image = (TextView) rightNavView
				.findViewById(R.id.txt_mize_blog_image);

		TextView txt_mize_twitter_image = (TextView) rightNavView
				.findViewById(R.id.txt_mize_twitter_image);

		TextView txt_mize_utube_image = (TextView) rightNavView
				.findViewById(R.id.txt_mize_utube_image);

		final TextView txt_arrow = (TextView) rightNavView
				.findViewById(R.id.txt_arrow);

		setTypeface(txt_mize_blog_image);
		setTypeface(txt_mize_twitter_image);
		setTypeface(txt_mize_fb_image);
		setTypeface(txt_mize_utube_image);
		setTypeface(txt_arrow);
		LinearLayout ll = (LinearLayout) rightNavView
				.findViewById(R.id.ll_bulb);
		// Tapping either the bulb row or the bulb itself closes the drawer.
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mRightDrawerLayout.closeDrawer(GravityCompat.END);
			}
		});
		// ChannelConnectActivity must already exist, because its typeface_images field is read
		// here and in setTypeface.
		bulb.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
		bulb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mRightDrawerLayout.closeDrawer(GravityCompat.END);

			}
		});

		// Toggles the quick links section and flips the arrow glyph
		txt_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layout_quick_links.getVisibility() == View.VISIBLE) {
					layout_quick_links.setVisibility(View.GONE);
					txt_arrow.setText(ChannelConnectActivity.getInstance()
							.getResources()
							.getText(R.string.drop_down_arrow));

				} else {
					layout_quick_links.setVisibility(View.VISIBLE);
					txt_arrow.setText(ChannelConnectActivity.getInstance()
							.getResources().getText(R.string.drop_up_arrow));

				}

			}
		});

		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.parseColor("#E8EDF2"));
		shape.setShape(GradientDrawable.RECTANGLE);
		// Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left. Only the
		// two left corners get a 5-pixel rounding, and the right side stays square.
		shape.setCornerRadii(new float[] { 5, 5, 0, 0, 0, 0, 5, 5 });

		bulb.setBackgroundDrawable(shape);

	}

	private String getCurrentTime() {
		// Gives day, month and four-digit year, then 24-hour time, so 2:05 in the afternoon prints
		// as 14:05; the default locale and time zone apply.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		String formattedDate = sdf.format(new Date());

		return formattedDate;
	}

	private void setTypeface(TextView txt) {

		txt.setTypeface(ChannelConnectActivity.getInstance().typeface_images);

	}

}
