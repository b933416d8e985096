package com.renrelin.frame.DBUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理类
 * 
 * @ClassName: BaseDBManage
 * 
 */
public abstract class BaseDBManage
{
	private final String TAG = "BaseDBManage";

	private Context context = null;

	protected BaseDBHelper dbHelper = null;
	protected SQLiteDatabase db = null;

	protected String tableName = null;

	/**
	 * @param helperClass
	 *            实现BaseDbHelper 的类全名
	 */
	public BaseDBManage(Context context, String helperClass)
	{
		this.context = context;

		try
		{
			Class<?> sonClass = Class.forName(helperClass);
			// The helper class must declare a constructor taking exactly one Context. Any other
			// signature fails here and leaves dbHelper null.
			Constructor<BaseDBHelper> s = (Constructor<BaseDBHelper>) sonClass.getDeclaredConstructor(new Class[] { Context.class });
			s.setAccessible(true);
			dbHelper = s.newInstance(new Object[] { context });
		}
		catch (Exception e)
		{
			// A failure here is only logged, and the getters then fall back to a plain
			// BaseDBHelper.
			LogUtil.e(TAG, e.getMessage());
		}
	}

	/**
	 * 获取可写数据库
	 */
	public void getWritableDatabase()
	{
		if (dbHelper == null)
			dbHelper = new BaseDBHelper(context);

		// db is reused while it stays open, so a read-only handle opened earlier is also what
		// later writes get.
		if (db == null || !db.isOpen())
			db = dbHelper.getWritableDatabase();
	}

	/**
	 * 获取只读数据库
	 */
	public void getReadableDatabase()
	{
		if (dbHelper == null)
			dbHelper = new BaseDBHelper(context);

		if (db == null || !db.isOpen())
			db = dbHelper.getReadableDatabase();
	}

	/**
	 * 增加一条数据
	 * 
	 * @param model
	 */
	public long add(BaseModel model)
	{
		if (db == null)
			getWritableDatabase();

		return db.insert(tableName, null, modelToContentValues(model));
	}

	/**
	 * 对一条数据进行更新
	 * 
	 * @param model
	 */
	public int update(BaseModel model)
	{
		if (db == null)
			getWritableDatabase();

		// Rows are matched only by the key column, which is the table's primary key, so at most
		// one row changes.
		return db.update(tableName, modelToContentValues(model), "key=?", new String[] { String.valueOf(model.getKey()) });
	}

	/**
	 * 通过 key 找到 要更新的 model 然后对 model 的某个属性进行更新
	 * 
	 * @param key
	 *            更新model的key
	 * @param field
	 *            要更新的字段
	 * @param newValue
	 *            新数据
	 * @return
	 */
	public int update(String key, String field, Object newValue)
	{
		ContentValues cv = new ContentValues();

		// Values of any type other than String, Boolean, Long or Integer are dropped, leaving cv
		// empty.
		if (newValue instanceof String)
			cv.put(field, (String) newValue);
		else if (newValue instanceof Boolean)
			cv.put(field, (Boolean) newValue);
		else if (newValue instanceof Long)
			cv.put(field, (Long) newValue);
		else if (newValue instanceof Integer)
			cv.put(field, (Integer) newValue);

		// This update opens the database first if db has not been opened yet.
		if (db == null)
			getWritableDatabase();

		return db.update(tableName, cv, "key=?", new String[] { String.valueOf(key) });
	}

	/**
	 * @param key
	 *            删除指定的 key对应记录
	 */
	public int delete(String key)
	{
		if (db == null)
			getWritableDatabase();

		return db.delete(tableName, " key=?", new String[] { String.valueOf(key) });
	}

	/**
	 * 删除全部记录
	 */
	public int deleteAll()
	{
		if (db == null)
			getWritableDatabase();

		// An empty where clause deletes every row.
		return db.delete(tableName, "", null);
	}

	/**
	 * @param where
	 *            where 条件语句
	 * @return
	 */
	public List<BaseModel> query(String where)
	{
		List<BaseModel> list = new ArrayList<BaseModel>();
		Cursor cursor = null;
		try
		{
			if (db == null)
				getReadableDatabase();

			// The where text is joined in as raw SQL with no arguments, so the caller must supply
			// a complete condition.
			cursor = db.rawQuery("select * from " + tableName + " where " + where, null);

			// No matches returns null, not an empty list, and a failed query returns whatever rows
			// were read so far. Callers must handle both.
			if (cursor.getCount() == 0)
				return null;

			cursor.moveToFirst();
			do
			{
				BaseModel model = cursorToModel(cursor);

				list.add(model);

			} while (cursor.moveToNext());

		}
		catch (Exception e)
		{
			LogUtil.e("DBManage", e.getMessage());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return list;
	}

	public abstract List<?> query();

	/**
	 * @return 本表中的记录总数
	 */
	public int allCount()
	{
		if (db == null)
			getWritableDatabase();

		int count = 0;

		// count(key) counts only rows whose key is not null.
		Cursor cursor = db.rawQuery("select count(key) as count from " + tableName, null);

		cursor.moveToFirst();
		count = cursor.getInt(cursor.getColumnIndex("count"));

		cursor.close();

		return count;
	}

	/**
	 * @param key
	 * @return 符合key的记录总数
	 */
	public int countByKey(String key)
	{
		if (db == null)
			getWritableDatabase();

		int count = 0;

		Cursor cursor = db.rawQuery("select count(key) as count from " + tableName + " where key=?", new String[] { String.valueOf(key) });

		cursor.moveToFirst();
		count = cursor.getInt(cursor.getColumnIndex("count"));
		cursor.close();

		return count;
	}

	/**
	 * 关闭 dbhelper 和 db 对象
	 */
	public void closeDB()
	{
		// The helper is closed before db, so db.isOpen() is usually already false. db is reset to
		// null either way, so the next call reopens the database.
		if (dbHelper != null)
		{
			dbHelper.close();
			dbHelper = null;
		}

		if (db != null)
		{
			if (db.isOpen())
				db.close();
			db = null;
		}
	}

	/**
	 * 将 日标 model 转换为 ContentValues
	 */
	protected abstract ContentValues modelToContentValues(BaseModel model);

	/**
	 * 将cursor对象转换为对应的 model
	 */
	protected abstract BaseModel cursorToModel(Cursor cursor);
}
