/*
 * Stores one cart per tenant in the SQLite table Product_details, keeping the whole PickListTemp
 * as a Gson JSON string in product_obj, keyed by tenant_code. A single eager instance is shared.
 * Callers must call createDbHelper with a Context and then open before any query, because the
 * methods use the inherited database field directly; only getCartCount checks it for null.
 * addToCartList inserts a row, updateCartList and deleteRecord only act on existing rows, and the
 * two readers use the first matching row.
 */
package com.selvimex.androidutils.cart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selvimex.db.MizeDataSource;
import com.selvimex.domain.partscatalog.PickListTemp;

public class ProductDetailsDataSource extends MizeDataSource
{
	private ProductSQLiteHelper dbHelper;

	private static ProductDetailsDataSource instance = new ProductDetailsDataSource();

	private ProductDetailsDataSource() {
		ProductDetailsDataSource.instance = this;

	}

	public static ProductDetailsDataSource getInstance()
	{
		return instance;
	}

	public void createDbHelper(Context context)
	{
		dbHelper = new ProductSQLiteHelper(context);
	}

	@Override
	public void open()
	{
		// Needs dbHelper from createDbHelper first.
		database = dbHelper.getWritableDatabase();
	}

	public void close()
	{
		if(dbHelper != null)
			dbHelper.close();
	}

	/**
	 * insert returns the new row id, or -1 on error. It does not check for an existing row, so a
	 * second call for the same tenant adds another row that the readers, which take the first
	 * match, may ignore.
	 */
	public long addToCartList(String tenantCode, PickListTemp pickListTemp)
	{
		ContentValues values = new ContentValues();
		values.put("tenant_code", tenantCode);
		values.put("product_obj", new Gson().toJson(pickListTemp));
		long insertId = database.insert("Product_details", null, values);
		return insertId;
	}

	public PickListTemp getPickList(String tenantCode)
	{
		PickListTemp pickListTemp = null;
		// String.valueOf turns a null tenant code into the text "null", which then matches as an
		// ordinary value.
		Cursor cursor = database.rawQuery("select * from Product_details where tenant_code=?",
				new String[] { String.valueOf(tenantCode) });

		// Returns null when the tenant has no row.
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();

			String productObj = cursor.getString(cursor.getColumnIndex("product_obj"));

			Gson gson = new Gson();
			pickListTemp = gson.fromJson(productObj, PickListTemp.class);
		}
		if(cursor != null)
			cursor.close();
		return pickListTemp;
	}

	/**
	 * Returns 0 when the database is not open, there is no row, or the stored object has no item
	 * list. Otherwise it returns the item count; a stored list of three items gives 3.
	 */
	public int getCartCount(String tenantCode)
	{

		if(database != null)
		{
			Cursor cursor = database.rawQuery("select * from Product_details where tenant_code=?",
					new String[] { String.valueOf(tenantCode) });

			if(cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();

				String productObj = cursor.getString(cursor.getColumnIndex("product_obj"));
				cursor.close();

				Gson gson = new Gson();
				PickListTemp pickListTemp = gson.fromJson(productObj, PickListTemp.class);

				if(pickListTemp != null && pickListTemp.getListItems() != null)
				{
					return pickListTemp.getListItems().size();
				}

			}
			// The found path closes the cursor before parsing, hence the isClosed check here.
			if(cursor != null && !cursor.isClosed())
				cursor.close();

		}

		return 0;
	}

	public long updateCartList(String tenantCode, PickListTemp pickListTemp)
	{
		ContentValues values = new ContentValues();
		values.put("product_obj", new Gson().toJson(pickListTemp));
		// The value is the number of rows changed, not a row id. It is 0 when the tenant has no
		// row.
		long rowID = database.update("Product_details", values, "tenant_code=?",
				new String[] { String.valueOf(tenantCode) });

		return rowID;

	}

	public boolean deleteRecord(String tenantCode)
	{
		// True only when at least one row was removed.
		return database.delete("Product_details", "tenant_code=?", new String[] { String.valueOf(tenantCode) }) > 0;

	}
}
