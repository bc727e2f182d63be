/*
 * Base for SQLite data sources: subclasses implement open(), which dbIsOpen calls on demand.
 */
package com.selvimex.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class MizeDataSource {

	protected SQLiteDatabase  database;
	
	protected abstract void open();
	
	protected boolean dbIsOpen(){
		// The database field must already be set. A closed database gets one reopen attempt, and
		// the method then reports whether it is open.
		if(!database.isOpen()){
		      open();
		    }
		if(!database.isOpen()){
			return false;
		    } 
		return true;
	}
	
}
