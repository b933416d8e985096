/*
 * Stores cached content in the cache table, one row per key, with its time saved as text in the
 * datePattern format. Writes go through the base class, and lookups use queryByKey because the
 * no-argument query here returns null. Each conversion builds its own SimpleDateFormat instance.
 */
package com.renrelin.frame.DBUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.models.LocalDataModel;
import com.renrelin.frame.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 数据库表管理
 * 
 * @ClassName: LocalDataDBManage
 * 
 */
public class LocalDataDBManage extends BaseDBManage
{
	private final String TAG = "LocalDataDBManage";

	/**
	 * In this pattern HH is the 24-hour clock. For example, 13:05 is written as 13:05, and reading
	 * it back gives 13:05.
	 */
	private final String datePattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * @param context
	 *            <br>
	 *            安卓上下文
	 * @param helperClass
	 *            <br>
	 *            实现BaseDbHelper 的类全名
	 */
	public LocalDataDBManage(Context context, String helperClass)
	{
		super(context, helperClass);

		tableName = BaseDBHelper.CACHE_TABLE;
	}

	/**
	 * 使用此方法无效,请使用 queryByKey(String key) 方法查询
	 */
	@Override
	public List<LocalDataModel> query()
	{
		// This always returns null, so callers must look rows up by key.
		return null;
	}

	/**
	 * 通过 key 查询 本地数据 表
	 * 
	 * @param key
	 * @return
	 */
	public LocalDataModel queryByKey(String key)
	{
		if (db == null)
			getReadableDatabase();

		LocalDataModel model = null;

		// key is the table's primary key, so this returns at most one row, and with no row the
		// method returns null.
		Cursor cursor = db.rawQuery("select * from " + tableName + " where key=?", new String[] { String.valueOf(key) });

		if (cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			model = cursorToModel(cursor);
		}

		cursor.close();

		return model;
	}

	@Override
	protected ContentValues modelToContentValues(BaseModel model)
	{
		SimpleDateFormat format = new SimpleDateFormat(datePattern);

		LocalDataModel data = (LocalDataModel) model;

		ContentValues cv = new ContentValues();
		cv.put("key", data.getKey());
		cv.put("url", data.getUrl());
		cv.put("content", data.getContent());
		// The time is written as text in yyyy-MM-dd HH:mm:ss form, which cursorToModel parses back
		// with the same pattern.
		cv.put("time", format.format(data.getTime()));

		return cv;
	}

	@Override
	protected LocalDataModel cursorToModel(Cursor cursor)
	{
		SimpleDateFormat format = new SimpleDateFormat(datePattern);

		LocalDataModel model = new LocalDataModel();
		model.setKey(cursor.getString(cursor.getColumnIndex("key")));
		model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		model.setContent(cursor.getString(cursor.getColumnIndex("content")));

		try
		{
			// If the stored text does not match the pattern, the parse error is logged and setTime
			// is not called, so the model keeps whatever time it was constructed with.
			model.setTime(format.parse(cursor.getString(cursor.getColumnIndex("time"))));
		}
		catch (ParseException e)
		{
			LogUtil.e(TAG, e.getMessage());
		}

		return model;
	}
}
