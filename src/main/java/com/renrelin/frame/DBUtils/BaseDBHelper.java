/*
 * Opens the app's SQLite file and, when the file is first created, builds two tables keyed by key:
 * a cache table and a download table with progress columns. The name and version come from static
 * fields that the constructor reads.
 */
package com.renrelin.frame.DBUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库架子
 * 
 * @ClassName: BaseDBHelper
 * 
 */
public class BaseDBHelper extends SQLiteOpenHelper
{
	// 静态化 DB 的配置
	public static String DATABASE_NAME = "";
	public static int DATABASE_VERSION = 1;

	public static final String CACHE_TABLE = "cacheData"; // 数据缓存表
	public static final String DOWN_LAOD_TABLE = "downLoad"; // 下载表

	// create table SQL
	private static final String CREATE_CACHE_TABLE = String.format("create table if not exists %s(key varchar(100) primary key,url varchar(100), content text, time varchar(20))", CACHE_TABLE);
	private static final String CREATE_DOWN_LOAD_TABLE = String.format("create table if not exists %s(key varchar(100) primary key,url varchar(100),title varchar(100),name varchar(100),suffix varchar(100),isDownLoad integer,isPause integer,currSize long,totalSize long)", DOWN_LAOD_TABLE);

	public BaseDBHelper(Context context)
	{
		// DATABASE_NAME and DATABASE_VERSION are read here, so they must be assigned before the
		// first instance is built.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CREATE_CACHE_TABLE);
		db.execSQL(CREATE_DOWN_LOAD_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}
