/*
 * Stores and reads download records in the download table through the base manager's lazily opened
 * db handle. Each write first opens db when it is null, then maps a DownLoadModel to
 * ContentValues. Reads walk a cursor and map each row back to a model. Rows are matched on the key
 * column, which is the table's primary key.
 */
package com.renrelin.frame.DBUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.models.DownLoadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载表 数据库管理
 * 
 * @ClassName: DownLoadDBManage
 * 
 */
public class DownLoadDBManage extends BaseDBManage
{
	/**
	 * @param helperClass
	 *            实现BaseDbHelper 的类全名
	 */
	public DownLoadDBManage(Context context, String helperClass)
	{
		super(context, helperClass);

		// This is set after super returns, and every query and write in the base class and here
		// uses tableName.
		tableName = BaseDBHelper.DOWN_LAOD_TABLE;
	}

	@Override
	public long add(BaseModel model)
	{
		if (db == null)
			getWritableDatabase();

		// The cast throws ClassCastException for any model that is not a DownLoadModel.
		DownLoadModel dl = (DownLoadModel) model;
		return db.insert(tableName, null, modelToContentValues(dl));
	}

	/**
	 * 对一条数据进行更新
	 * 
	 * @param model
	 */
	@Override
	public int update(BaseModel model)
	{
		if (db == null)
			getWritableDatabase();

		DownLoadModel dl = (DownLoadModel) model;

		return db.update(tableName, modelToContentValues(dl), "key=?", new String[] { String.valueOf(dl.getKey()) });
	}

	/**
	 * @param key
	 *            删除指定的 key对应记录
	 */
	@Override
	public int delete(String key)
	{
		if (db == null)
			getWritableDatabase();

		return db.delete(tableName, "key=?", new String[] { String.valueOf(key) });
	}

	@Override
	public List<DownLoadModel> query()
	{
		if (db == null)
			getReadableDatabase();

		List<DownLoadModel> list = new ArrayList<DownLoadModel>();
		Cursor cursor = db.rawQuery("select * from " + tableName, null);

		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			// The loop stops on isLast instead of testing moveToNext, so a three-row cursor maps
			// rows 0, 1 and 2 and then ends.
			while (true)
			{
				DownLoadModel model = cursorToModel(cursor);
				list.add(model);
				if (cursor.isLast())
					break;
				cursor.moveToNext();
			}
		}

		cursor.close();

		return list;
	}

	/**
	 * 将 下载 model 转换为 ContentValues
	 */
	@Override
	protected ContentValues modelToContentValues(BaseModel model)
	{
		DownLoadModel data = (DownLoadModel) model;
		ContentValues cv = new ContentValues();

		cv.put("key", data.getKey());
		cv.put("url", data.getUrl());
		cv.put("name", data.getName());
		cv.put("suffix", data.getSuffix());
		// Booleans are stored as 1 or 0 in the integer columns.
		cv.put("isDownLoad", data.isDownLoad() ? 1 : 0);
		cv.put("isPause", data.isPause() ? 1 : 0);
		cv.put("currSize", data.getCurrSize());
		cv.put("totalSize", data.getTotalSize());

		return cv;
	}

	/**
	 * 将当前 Cursor 转换为 下载 model
	 */
	@Override
	protected DownLoadModel cursorToModel(Cursor cursor)
	{
		DownLoadModel model = new DownLoadModel();
		model.setKey(cursor.getString(cursor.getColumnIndex("key")));
		model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		model.setName(cursor.getString(cursor.getColumnIndex("name")));
		model.setSuffix(cursor.getString(cursor.getColumnIndex("suffix")));
		// The stored isDownLoad value is not read, so every loaded model starts with the flag
		// false, while isPause is restored from its column.
		model.setDownLoad(false);
		model.setPause(cursor.getInt(cursor.getColumnIndex("isPause")) == 1);
		model.setCurrSize(cursor.getLong(cursor.getColumnIndex("currSize")));
		model.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));

		return model;
	}
}
