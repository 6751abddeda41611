/*
 * Wraps the DB helper with a few one-shot operations. Each public method opens the database, runs
 * its insert, query or delete, and closes the helper again in finally, so no connection stays open
 * between calls. Date checks and clearing together manage a daily cache: the master-field table is
 * kept only while the single saved date equals the caller's today_date. Exceptions are caught and
 * printed, and the method falls back to its default result.
 */
package com.lanritro.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanritro.pojo.MasterFieldCode;

import java.util.ArrayList;

public class DBHelper {

	private Context context;
	private DB db;
	private SQLiteDatabase database;

	public DBHelper(Context ctx) {
		context = ctx;
		db = new DB(context);
	}

	/**
	 * db is set in the constructor, so the null branch only matters if it was cleared;
	 * getWritableDatabase triggers onCreate or onUpgrade on first open.
	 */
	private void openToWrite() {
		if (db == null) {
			db = new DB(context);
		}
		if (db != null) {
			database = db.getWritableDatabase();
		}
	}

	private void openToRead() {
		if (db == null) {
			db = new DB(context);
		}
		if (db != null) {
			database = db.getReadableDatabase();
		}
	}

	/**
	 * Closes the helper, which closes the database it opened; the next call reopens it through
	 * openToWrite or openToRead.
	 */
	private void close() {
		if (db != null) {
			db.close();
		}
	}

	public long onInsert(String TableName, ContentValues values) {

		Log.v("On_Insert", TableName);
		long rowInserted = 0;

		try {
			openToWrite();
			// SQLiteDatabase.insert returns the new row id, or -1 on an SQL error; if an exception
			// is thrown instead, the result stays 0.
			rowInserted = database.insert(TableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return rowInserted;
	}
	
	public ArrayList<MasterFieldCode> getViolationCategory(String strTableName) {

		ArrayList<MasterFieldCode> violationCategoryList = new ArrayList<MasterFieldCode>();

		Cursor cursor = null;
		try {
			openToRead();

			// Selects every column, so the indexes used below depend on the column order DB
			// defines for the table.
			String sql = "Select * from " + strTableName;
			
			cursor = database.rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				do {
					MasterFieldCode mf = new MasterFieldCode();

					mf.setDerivedValue(cursor.getString(2));
					// FieldCodeID is stored as TEXT and parsed here; a non-numeric value throws
					// NumberFormatException, which is caught, so the list keeps only the rows read
					// before it.
					mf.setFieldCodeID(Integer.valueOf(cursor.getString(0)));
				
					violationCategoryList.add(mf);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();

			if (cursor != null) {
				cursor.close();
			}
		}
		return violationCategoryList;
	}
	
	public String getViolationCategoryValue(String strTableName, String value) {

		String violationCategoryName = "";

		Cursor cursor = null;
		try {
			openToRead();

			String strSQL = "Select * from " + strTableName + " where FieldCodeID=?";
			
			// String.valueOf turns a null value into the text "null", which then matches no
			// ordinary id.
			cursor = database.rawQuery(strSQL, new String[] { String.valueOf(value) });

			if (cursor != null) {
				if(cursor.moveToFirst()){
				// Only the first matching row is used, and its DerivedValue column is returned; if
				// no row matches, the method returns "".
				violationCategoryName = cursor.getString(2);			
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();

			if (cursor != null) {
				cursor.close();
			}
		}
		return violationCategoryName;
	}

	// To check the last saved date in DB
	public boolean oncheck_savedDate(String TableName, ContentValues values,String today_date) {

		boolean sameDate = false;

		Cursor c = null;
		try {
			openToRead();
			String strSQL = "Select * from " + TableName;
			c = database.rawQuery(strSQL, null);

			if (c != null) {
				if (c.moveToFirst()) {
					// Only the first column of the first row is compared, case-insensitively; if
					// the table is empty the method returns false.
					String db_date = c.getString(0);

					if ((db_date != null) && db_date.equalsIgnoreCase(today_date)) {
						sameDate = true;
					} 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();

			if (c != null) {
				c.close();
			}
		}
		return sameDate;
	}

	// Checks the saved date and clears the master data when it is not today's
	public boolean onInsert_savedDate(String TableName, ContentValues values,String today_date) {
		boolean sameDate = false;

		Cursor c = null;
		try {
			openToRead();
			String strSQL = "Select * from " + TableName;
			c = database.rawQuery(strSQL, null);

			if (c != null) {
				if (c.moveToFirst()) {

					String db_date = c.getString(0);

					openToWrite();

					Log.v("today_date ", ""+today_date);
					Log.v("db_date ", ""+db_date);

					// When the stored date differs, both tables are emptied and false is returned,
					// so the caller reloads the data. An empty table also returns false but
					// deletes nothing.
					if ((db_date != null) && db_date.equalsIgnoreCase(today_date)) {
						sameDate = true;
					} else {
						database.delete("MasterFieldCode", null, null);
						database.delete("Data_LastSaveDate", null, null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();

			if (c != null) {
				c.close();
			}
		}
		return sameDate;
	}

	// To clear Master
	public void onclearMaster() {
		try {
			// Empties the master codes and the saved date together, so the date check afterwards
			// reports no data for today.
			openToWrite();
			database.delete("MasterFieldCode", null, null);
			database.delete("Data_LastSaveDate", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}
	

	// To save date
	public void savedate(String TableName, ContentValues values) {

		try {
			openToWrite();
			Log.v("On_Insert", TableName);
			// Adds a row without removing earlier ones; the date checks read whichever row the
			// query returns first, so clear the table before saving a new date.
			database.insert(TableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

}
