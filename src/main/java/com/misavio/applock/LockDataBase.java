/*
 * Stores app locks and time locks in a SQLite database named "lockapp" at schema version 1 through
 * SQLiteOpenHelper. The lock table holds rows looked up by package; the timelock table holds
 * schedules keyed by _id, with a flag column that updateflag and clearflag set to 1 or 0. Each
 * method fetches the database from the helper itself, so callers may close the helper between
 * calls.
 */
package com.misavio.applock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LockDataBase extends SQLiteOpenHelper {

	public LockDataBase(Context context) {
		super(context, "lockapp", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only when the database file is first created; appackage has no unique constraint,
		// so repeated inserts leave several rows for one package.
		database.execSQL("create table lock(_id integer primary key autoincrement,appname text,appackage text,flag integer)");
		database.execSQL("create table timelock(_id integer primary key autoincrement,name text,fromto text,tofrom text,week text,repeat integer,flag integer)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// An upgrade drops both tables and recreates them, so stored locks and schedules are lost,
		// not migrated.
		database.execSQL("DROP TABLE IF EXISTS lock");
		database.execSQL("DROP TABLE IF EXISTS timelock");
		onCreate(database);
	}

	public void insert(String appname, String appackage) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Each lock row gets flag 1; String.valueOf turns a null argument into the text "null".
		db.execSQL("insert into lock(appname,appackage,flag)values(?,?,1)",
				new Object[] { String.valueOf(appname), String.valueOf(appackage) });
	}
	public void inserttime(ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, and that result is ignored here.
		db.insert("timelock", null, cv);
	}
	public void delete(String appackage) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row for the package, including duplicates left by repeated inserts.
		db.execSQL("delete from lock where appackage=?", new Object[] { String.valueOf(appackage) });
	}
	public void deletetime(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from timelock where _id=" + id + "");
	}
	public void update(ContentValues cv, int id) {
		SQLiteDatabase db = this.getWritableDatabase();  
		String where = "_id"+"="+id;
		db.update("timelock", cv,where,null);
	}
	public void updateflag(int id) {
		SQLiteDatabase db = this.getWritableDatabase();  
		db.execSQL("update timelock set flag=1 where _id="+id+"");
	}
	public void clearflag(int id) {
		SQLiteDatabase db = this.getWritableDatabase();  
		db.execSQL("update timelock set flag=0 where _id="+id+"");
	}
	public Cursor selecttime() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from timelock", null);
		// Returned open and already on the first row, or past the end when the table is empty; the
		// caller must close it.
		cur.moveToFirst();
		return cur;  
	}
	public Cursor selectflagged() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from timelock where flag=1", null);
		cur.moveToFirst();
		return cur;  
	}
	public String select(String packagename) {
		Cursor cur = null;
		try {SQLiteDatabase db = this.getReadableDatabase();
		cur = db.rawQuery("select appackage from lock where appackage=?", new String[] { String.valueOf(packagename) });
		cur.moveToFirst();
		// No row means the package is not locked, which is reported as null.
		if (cur.getCount() < 1)
			return null; 
		int colindex = cur.getColumnIndex("appackage");
		return cur.getString(colindex);} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
	public int selectflag(int _id) {
		Cursor cur = null;
		try {SQLiteDatabase db = this.getReadableDatabase();
		cur = db.rawQuery("select flag from timelock where _id="+_id+"", null);
		cur.moveToFirst();
		// Returning -1 distinguishes a missing schedule from flag 0 or 1.
		if (cur.getCount() < 1)
			return -1; 
		int colindex = cur.getColumnIndex("flag");
		return cur.getInt(colindex);} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
	public int selectrepeat(int _id) {
		Cursor cur = null;
		try {SQLiteDatabase db = this.getReadableDatabase();
		cur = db.rawQuery("select repeat from timelock where _id="+_id+"", null);
		cur.moveToFirst();
		if (cur.getCount() < 1)
			return -1; 
		int colindex = cur.getColumnIndex("repeat");
		return cur.getInt(colindex);} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
	public Cursor selectId(int id){
		SQLiteDatabase db=this.getReadableDatabase();
		// Unlike selecttime, the cursor is returned before its first row, so callers must move it
		// first.
		Cursor  cur =db.rawQuery("select * from timelock where _id="+id+"", null);

		return cur;
	}
	public String selectname(String appname) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("select appname from lock where appname=?", new String[] { String.valueOf(appname) });
		// moveToFirst is false on an empty result, which gives null.
		String name = cur.moveToFirst() ? cur.getString(0) : null;
		cur.close();
		// Closes the helper's open database; later calls reopen it.
		super.close();
		return name;
	}         

	@Override
	public synchronized void close() {
		SQLiteDatabase db = this.getWritableDatabase();
		if(db != null)
			db.close();
		super.close();

	}
}
