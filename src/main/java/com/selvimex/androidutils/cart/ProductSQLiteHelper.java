package com.selvimex.androidutils.cart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cart database: one row per tenant holding the cart (pick list) as JSON.
 */
public class ProductSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_PRODUCT_DETAILS = "Product_details";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TENANT_CODE = "tenant_code";
    public static final String COLUMN_PRODUCT_OBJ = "product_obj";

    private static final String DATABASE_NAME = "product_cart.db";
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_CREATE = "create table " + TABLE_PRODUCT_DETAILS + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_TENANT_CODE + " text not null, "
            + COLUMN_PRODUCT_OBJ + " text);";

    public ProductSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT_DETAILS);
        onCreate(db);
    }
}
