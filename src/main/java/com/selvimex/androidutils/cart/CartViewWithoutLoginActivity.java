/*
 * Shows the cart of a user who is not logged in. It reads a JSON-encoded PickListTemp from the
 * launching intent's "PICKLISTTEMP_DATA" extra, or starts an empty one, and publishes it through
 * the PickListDetails singleton until onDestroy clears it. The save and checkout handlers read the
 * list back from that singleton, not from the local fields, and write it to
 * ProductDetailsDataSource under the tenant code. A non-empty list updates the stored row and an
 * empty list deletes it. Checkout then passes the list as JSON to an activity whose action name
 * comes from an intent property.
 */
package com.selvimex.androidutils.cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;

import java.util.ArrayList;
import java.util.List;

public class CartViewWithoutLoginActivity extends Activity
{
	private Button saveBtn, checkoutBtn;

	List<PickListItem> cartList;

	PickListTemp pickListTemp;

	PickListItem pickListItem;

	private LinearLayout mainLayout;

	private ListView cartListView;

	private TextView txtNetAmtVal, txtCrossIcon;

	private Typeface typeFace;

	String tenantCode = "";

	CartItemsViewAdapter cartItemsViewAdapter;

	public CartViewWithoutLoginActivity activity;

	public ProductDetailsDataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Slide-in animation; closing and back use the mirrored slide_from_left and slide_to_right
		// pair.
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

		setAppTheme();

		setContentView(R.layout.activity_showcart_without_login);
		activity = this;
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

		// The handlers call updateCartList and deleteRecord, which use the data source's database
		// field directly, so createDbHelper and open must already have run on this singleton.
		dataSource = ProductDetailsDataSource.getInstance();

		tenantCode = CommonUtilities.getInstance().getTenantCode(this);

		cartListView = (ListView) findViewById(R.id.cartListView);
		txtNetAmtVal = (TextView) findViewById(R.id.txtNetAmtVal);
		txtCrossIcon = (TextView) findViewById(R.id.txtCrossIcon);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		checkoutBtn = (Button) findViewById(R.id.checkoutBtn);
		txtCrossIcon.setTypeface(typeFace);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		Bundle bundle = getIntent().getExtras();

		if(bundle != null && bundle.getString("PICKLISTTEMP_DATA") != null)
		{
			pickListTemp = new Gson().fromJson(bundle.getString("PICKLISTTEMP_DATA"), PickListTemp.class);
		}

		// If the extra is missing or carries no item list, a new PickListTemp wrapping an empty
		// list is used instead, so the shared pick list is never null while this screen is open.
		if(pickListTemp != null && pickListTemp.getListItems() != null)
			cartList = pickListTemp.getListItems();
		else
		{
			pickListTemp = new PickListTemp();
			cartList = new ArrayList<PickListItem>();

			pickListTemp.setListItems(cartList);

		}
		PickListDetails.getInstance().setPickListTemp(pickListTemp);

		// The adapter is only attached for a non-empty cart, so an empty cart leaves the list view
		// with no adapter.
		if(cartList != null && cartList.size() > 0)
		{
			cartItemsViewAdapter = new CartItemsViewAdapter(this, cartList, true);
			cartListView.setAdapter(cartItemsViewAdapter);
		}

		txtCrossIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if(PickListDetails.getInstance().getPickListTemp() != null)
				{
					if(PickListDetails.getInstance().getPickListTemp().getListItems() != null
							&& PickListDetails.getInstance().getPickListTemp().getListItems().size() > 0)
					{
						// SQLiteDatabase.update returns the number of affected rows, so rowId >= 1
						// means the tenant's row already existed. Nothing here inserts a row, so
						// with no stored row there is no toast.
						long rowId = dataSource.updateCartList(tenantCode, PickListDetails.getInstance()
								.getPickListTemp());
						if(rowId >= 1)
						{
							Toast.makeText(activity, "Saved to cart successfully", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						// An emptied cart removes the tenant's row, and the save button is hidden
						// only when a row was actually deleted.
						boolean result = dataSource.deleteRecord(tenantCode);

						if(result)
						{

							Toast.makeText(activity, "Saved to cart successfully", Toast.LENGTH_SHORT).show();
							saveBtn.setVisibility(View.GONE);
						}
					}
				}
			}

		});

		checkoutBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if(PickListDetails.getInstance().getPickListTemp() != null)
				{
					if(PickListDetails.getInstance().getPickListTemp().getListItems() != null
							&& PickListDetails.getInstance().getPickListTemp().getListItems().size() > 0)
					{
						// The update count is not checked, and navigation goes ahead whatever it
						// is.
						long rowId = dataSource.updateCartList(tenantCode, PickListDetails.getInstance()
								.getPickListTemp());
						if(rowId >= 1)
						{

						}

						// The property value is used as an intent action, and setPackage limits
						// resolution to this app.
						String fqClassName = Utils.getInstance().getIntentProperty(activity,
								"ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
						Intent intent = new Intent(fqClassName);
						intent.setPackage(activity.getPackageName());
						// setFlags replaces all flags and must come before addFlags, or it would
						// wipe CLEAR_TOP, SINGLE_TOP and NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);

						intent.putExtra("FROM_CART", true);

						// The receiver gets the current shared pick list as JSON, plus markers
						// that it came from this cart and whether the user is logged in.
						intent.putExtra("PICK_LIST_JSON", new Gson().toJson(PickListDetails.getInstance().getPickListTemp()));
						intent.putExtra("IS_FROM_WITHOUT_LOGIN_CART", true);
						intent.putExtra("IS_FROM_LOGGED_IN_USER", CommonUtilities.isLoggedIn);
						startActivity(intent);

					}
					else
					{
						// As with save, an empty cart deletes the row, but here both buttons are
						// hidden on success.
						boolean result = dataSource.deleteRecord(tenantCode);

						if(result)
						{

							Toast.makeText(activity, "Saved to cart successfully", Toast.LENGTH_SHORT).show();
							saveBtn.setVisibility(View.GONE);
							checkoutBtn.setVisibility(View.GONE);
						}
					}
				}
			}

		});

	}

	private void setAppTheme()
	{
		CXBranding.getInstance().setAppTheme(this, R.style.FullScreenDialogTheme);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the pick list published in onCreate, so any reader after this gets null.
		PickListDetails.getInstance().setPickListTemp(null);

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

}
