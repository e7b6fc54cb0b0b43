package com.dralato.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.dralato.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 映射到数据库表的实体基类(表与列见 {@link Connector})。
 * 子类若有名为 id 的 int/long 字段, 它与表的自增 id 列同值。
 */
public class DataSupport {

	/** 本对象所在行的 id, 未保存时为 0 */
	private transient long baseObjId;

	/**
	 * 保存: 未保存过则插入一行并记下 id, 已保存则把全部字段写回该行
	 */
	public boolean save() {
		SQLiteDatabase db = Connector.getDatabase();
		String table = Connector.getTableName(getClass());
		ContentValues values = toValues(false);
		if (baseObjId > 0) {
			return db.update(table, values, "id = ?", new String[] { String.valueOf(baseObjId) }) > 0;
		}
		long id = db.insert(table, null, values);
		if (id == -1) {
			return false;
		}
		setBaseObjId(id);
		return true;
	}

	/**
	 * 用本对象中不为 null 的字段更新 id 所指的行
	 *
	 * @return 更新的行数
	 */
	public int update(long id) {
		return updateAll("id = ?", String.valueOf(id));
	}

	/**
	 * 用本对象中不为 null 的字段更新满足条件的行
	 *
	 * @param conditions 第一个是 where 子句(用 ? 占位), 其后是参数
	 * @return 更新的行数
	 */
	public int updateAll(String... conditions) {
		ContentValues values = toValues(true);
		if (values.size() == 0) {
			return 0;
		}
		SQLiteDatabase db = Connector.getDatabase();
		return db.update(Connector.getTableName(getClass()), values, conditions[0], args(conditions));
	}

	/**
	 * 按 id 更新 modelClass 表中的一行
	 *
	 * @return 更新的行数
	 */
	public static int update(Class<?> modelClass, ContentValues values, long id) {
		SQLiteDatabase db = Connector.getDatabase();
		return db.update(Connector.getTableName(modelClass), values, "id = ?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * 条件查询, 接着调用 {@link Query#find(Class)}
	 *
	 * @param conditions 第一个是 where 子句(用 ? 占位), 其后是参数(可为 null)
	 */
	public static Query where(String... conditions) {
		return new Query(conditions);
	}

	/**
	 * where(...) 的查询条件
	 */
	public static class Query {

		private final String[] mConditions;

		Query(String[] conditions) {
			mConditions = conditions;
		}

		/**
		 * 查出满足条件的行, 每行建一个 modelClass 对象
		 */
		public <T extends DataSupport> List<T> find(Class<T> modelClass) {
			SQLiteDatabase db = Connector.getDatabase();
			String sql = "select * from \"" + Connector.getTableName(modelClass) + "\" where " + mConditions[0];
			// rawQuery 的参数不能为 null, 这里自己绑定, null 按 SQL 的 NULL 绑定
			Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
				@Override
				public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
						SQLiteQuery query) {
					for (int i = 1; i < mConditions.length; i++) {
						if (mConditions[i] == null) {
							query.bindNull(i);
						} else {
							query.bindString(i, mConditions[i]);
						}
					}
					return new SQLiteCursor(driver, editTable, query);
				}
			}, sql, null, null);
			List<T> list = new ArrayList<T>();
			try {
				List<Field> fields = Connector.getColumnFields(modelClass);
				Constructor<T> constructor = modelClass.getDeclaredConstructor();
				constructor.setAccessible(true);
				int idIndex = cursor.getColumnIndex("id");
				while (cursor.moveToNext()) {
					T model = constructor.newInstance();
					for (Field f : fields) {
						int index = cursor.getColumnIndex(f.getName());
						if (index >= 0 && !cursor.isNull(index)) {
							f.set(model, read(cursor, index, f.getType()));
						}
					}
					((DataSupport) model).setBaseObjId(cursor.getLong(idIndex));
					list.add(model);
				}
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			} finally {
				cursor.close();
			}
			return list;
		}
	}

	private void setBaseObjId(long id) {
		baseObjId = id;
		for (Class<?> c = getClass(); c != DataSupport.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField("id");
				if (Modifier.isStatic(f.getModifiers())) {
					return;
				}
				f.setAccessible(true);
				if (f.getType() == long.class || f.getType() == Long.class) {
					f.set(this, id);
				} else if (f.getType() == int.class || f.getType() == Integer.class) {
					f.set(this, (int) id);
				}
				return;
			} catch (NoSuchFieldException e) {
				// 到父类中找
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 各列的值, 键带引号(列名可能是 SQL 关键字); 布尔存 1/0, 日期存毫秒数
	 */
	private ContentValues toValues(boolean skipNull) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : Connector.getColumnFields(getClass())) {
				Object value = f.get(this);
				String key = "\"" + f.getName() + "\"";
				if (value == null) {
					if (!skipNull) {
						values.putNull(key);
					}
				} else if (value instanceof Boolean) {
					values.put(key, (Boolean) value ? 1 : 0);
				} else if (value instanceof Date) {
					values.put(key, ((Date) value).getTime());
				} else if (value instanceof Float || value instanceof Double) {
					values.put(key, ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					values.put(key, ((Number) value).longValue());
				} else {
					values.put(key, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == Date.class) {
			return new Date(cursor.getLong(index));
		}
		return cursor.getString(index);
	}

	private static String[] args(String[] conditions) {
		String[] args = new String[conditions.length - 1];
		System.arraycopy(conditions, 1, args, 0, args.length);
		return args;
	}

}
