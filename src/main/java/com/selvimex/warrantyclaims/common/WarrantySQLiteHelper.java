/*
 * Defines the SQLite schema: a search history table with an autoincrement id, a unique keyword and
 * an integer favourite flag, and an entity attributes table keyed by entity name with a blob
 * payload. The platform helper calls onCreate when the database file is first made and onUpgrade
 * when DATABASE_VERSION is raised. An upgrade drops both tables and rebuilds them, so every stored
 * row is lost.
 */
package com.selvimex.warrantyclaims.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WarrantySQLiteHelper extends SQLiteOpenHelper {

	  public static final String TABLE_HISTORY = "searchhistory";
	  public static final String COLUMN_ID = "_id";
	  public static final String COLUMN_KEYWORD = "keyword";
	  public static final String COLUMN_FAVOURITE = "favourite";
	  // entity definition attributes table name and columns
	  public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
	  public static final String COLUMN_ENTITY_NAME = "entity_name";
	  public static final String COLUMN_ATTRIBUTES = "attributes";
	  
	
	  /**
	   * Static and not final: the two-argument constructor overwrites it, so a later instance
	   * built with the one-argument constructor opens the last name passed, not this default.
	   */
	  private static String DATABASE_NAME = "warrantyclaims_databse.db";
	  private static final int DATABASE_VERSION = 1;

	  // Database creation sql statement
	  private static final String DATABASE_CREATE = "create table "
	      + TABLE_HISTORY + "( " + COLUMN_ID
	      + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD
	      + "  text UNIQUE, " + COLUMN_FAVOURITE + " INTEGER);";
	  // entity definition attributes table
	  static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " 
	    + TABLE_ENTITY_DEF_ATTRIBUTES + "("
	      + COLUMN_ENTITY_NAME + " text not null, "
	      + COLUMN_ATTRIBUTES  + " BLOB not null, "
	      +"primary key("+COLUMN_ENTITY_NAME + ") );";

	  public WarrantySQLiteHelper(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }
	  
	  public WarrantySQLiteHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
		DATABASE_NAME = dbName;		    
	}

    @Override
    public void onCreate(SQLiteDatabase database) {
      database.execSQL(DATABASE_CREATE);
      database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
    }
	  
	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(WarrantySQLiteHelper.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will destroy all old data");
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
	    // Rebuilding through onCreate after the drops gives the upgraded database the same schema
	    // as a fresh install.
	    onCreate(db);	    
	  }

	}
