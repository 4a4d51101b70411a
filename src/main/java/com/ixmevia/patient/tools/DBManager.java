/*
 * Gives callers an SQLiteDatabase backed by a city database that ships as a raw resource. The
 * constructor points the shared static DB_PATH at the application's data directory. openDatabase()
 * then copies the resource there once if the file is missing and opens it. closeDatabase() closes
 * that same handle, so the calls must run in that order.
 */
package com.ixmevia.patient.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.ixmevia.patient.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	private final int BUFFER_SIZE = 400000;
	public static final String PACKAGE_NAME = "com.ixmevia.patient";
	public static final String DB_NAME = "city.db";
	public static String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
	private SQLiteDatabase database;
	private Context context;

	public DBManager(Context context) {
		this.context = context;
		// 应用的数据目录（设备上即 /data/data/包名；测试宿主上在别处）
		DB_PATH = context.getApplicationInfo().dataDir;
	}
	public void openDatabase(){
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}
	// Copies the bundled city database out of the raw resources on first use, then opens it
	private SQLiteDatabase openDatabase(String dbfile){
		SQLiteDatabase db = null;
		try{
			// A file already on disk is opened as it is and is never overwritten by the resource.
			if(!(new File(dbfile).exists())){
				InputStream is = this.context.getResources().openRawResource(R.raw.city);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while((count=is.read(buffer))>0){
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		}catch(FileNotFoundException e){
			Log.e("123", "File not found");
			e.printStackTrace();
		}catch(IOException e){
            Log.e("123", "IO exception");
            e.printStackTrace();
        }
		// After a caught exception db is still null, so null is returned and the database field
		// becomes null.
		return db;
	}
	public void closeDatabase(){
		this.database.close();
	}

}
