/*
 * Opens and creates the local SQLite file "EC.db" with two tables. One stores the date of the last
 * master-data save, and the other stores master field codes with key, derived value, order and
 * parent. On a schema version change it drops both tables and recreates them, so cached rows are
 * discarded rather than migrated.
 */
package com.lanritro.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DB extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes both
	 * tables.
	 */
	private static int version = 7;
	private static String DB_NAME = "EC.db";
	
	

	/**
	 * These table names are public so callers can build ContentValues inserts against them;
	 * DBHelper also uses the same names as literal strings.
	 */
	public static String Data_LastSaveDate = "Data_LastSaveDate";
	public static String MasterFieldCode = "MasterFieldCode";
	
	

	private static String TABLE_LastSaveDate = "CREATE TABLE " + Data_LastSaveDate
			+ " (Saved_Data TEXT)";
	/**
	 * Column order matters, because DBHelper reads FieldCodeID by index 0 and DerivedValue by
	 * index 2.
	 */
	private static String TABLE_MasterFieldCode = "CREATE TABLE " + MasterFieldCode
			+ " (FieldCodeID TEXT ,KeyValue TEXT,DerivedValue TEXT,OrderNumber NUMERIC,ParentID TEXT)";

	
	SQLiteDatabase database;

	public DB(Context context) {
		super(context, DB_NAME, null, version);
		Log.d("DB", "SQLiteOpenHelper Open");
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_LastSaveDate);
		database.execSQL(TABLE_MasterFieldCode);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {

		String dropLastSaveDate = "DROP TABLE IF EXISTS " + Data_LastSaveDate;
		String dropMasterFieldCode = "DROP TABLE IF EXISTS " + MasterFieldCode;
		database.execSQL(dropLastSaveDate);
		database.execSQL(dropMasterFieldCode);
		// Recreates both empty tables after the drops, so the schema always ends up matching
		// onCreate.
		onCreate(database);
	}

}
