package com.dralato.litepal.tablemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import com.dralato.context.YYApplication;
import com.dralato.litepal.tablemanager.typechange.DateOrm;
import com.dralato.litepal.tablemanager.typechange.DecimalOrm;
import com.dralato.litepal.tablemanager.typechange.NumericOrm;
import com.dralato.litepal.tablemanager.typechange.OrmChange;
import com.dralato.litepal.tablemanager.typechange.TextOrm;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 数据库连接: 按 assets/litepal.xml(dbname, version, mapping 列表)打开数据库并建表。
 * 每个映射类对应一张表(类名小写), 每个非 static、非 transient 的简单类型字段对应一列,
 * 另有自增主键 id 列。
 */
public class Connector {

	private static final String CONFIG = "litepal.xml";

	private static final OrmChange[] ORM_CHANGES = { new NumericOrm(), new DecimalOrm(),
			new TextOrm(), new DateOrm() };

	private static SQLiteOpenHelper mHelper;

	private static Context mContext;

	/** 本次打开后已建好(或已补齐列)的表 */
	private static final Set<String> mTables = new HashSet<String>();

	/**
	 * 打开(必要时创建)数据库, 首次创建或版本升级时为 litepal.xml 中的映射类建表
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		Context context = YYApplication.getContext();
		if (mHelper == null || mContext != context) {
			mContext = context;
			mTables.clear();
			mHelper = createHelper(context);
		}
		return mHelper.getWritableDatabase();
	}

	/**
	 * 类对应的表名; 表还没有时先建表(未列在 litepal.xml 中的类在首次使用时建表)
	 */
	public static synchronized String getTableName(Class<?> cls) {
		SQLiteDatabase db = getDatabase();
		String table = tableOf(cls);
		if (!mTables.contains(table)) {
			syncTable(db, cls);
		}
		return table;
	}

	/**
	 * 映射为列的字段(不含 id), 已设为可访问
	 */
	public static List<Field> getColumnFields(Class<?> cls) {
		String table = tableOf(cls);
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| "id".equalsIgnoreCase(f.getName()) || columnOf(table, f) == null) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static SQLiteOpenHelper createHelper(Context context) {
		String dbName = null;
		int version = 1;
		final List<String> classes = new ArrayList<String>();
		try {
			InputStream in = context.getAssets().open(CONFIG);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					String value = parser.getAttributeValue(null, "value");
					if ("dbname".equals(parser.getName())) {
						dbName = value;
					} else if ("version".equals(parser.getName())) {
						version = Integer.parseInt(value.trim());
					} else if ("mapping".equals(parser.getName())) {
						classes.add(parser.getAttributeValue(null, "class"));
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + CONFIG, e);
		}
		if (!dbName.endsWith(".db")) {
			dbName = dbName + ".db";
		}
		return new SQLiteOpenHelper(context, dbName, null, version) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				syncTables(db, classes);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				syncTables(db, classes);
			}
		};
	}

	private static void syncTables(SQLiteDatabase db, List<String> classes) {
		for (String name : classes) {
			try {
				syncTable(db, Class.forName(name));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("mapping class not found: " + name, e);
			}
		}
	}

	/**
	 * 建表, 已有的表补上缺少的列
	 */
	private static void syncTable(SQLiteDatabase db, Class<?> cls) {
		String table = tableOf(cls);
		List<String[]> columns = new ArrayList<String[]>();
		StringBuilder sql = new StringBuilder("create table if not exists \"").append(table)
				.append("\" (id integer primary key autoincrement");
		for (Field f : getColumnFields(cls)) {
			String[] column = columnOf(table, f);
			columns.add(column);
			sql.append(", \"").append(column[0]).append("\" ").append(column[1]);
		}
		db.execSQL(sql.append(")").toString());

		Set<String> existing = new HashSet<String>();
		Cursor cursor = db.rawQuery("pragma table_info(\"" + table + "\")", null);
		try {
			while (cursor.moveToNext()) {
				existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.US));
			}
		} finally {
			cursor.close();
		}
		for (String[] column : columns) {
			if (!existing.contains(column[0].toLowerCase(Locale.US))) {
				db.execSQL("alter table \"" + table + "\" add column \"" + column[0] + "\" " + column[1]);
			}
		}
		mTables.add(table);
	}

	private static String tableOf(Class<?> cls) {
		return cls.getSimpleName().toLowerCase(Locale.US);
	}

	/**
	 * 字段对应的列(0:列名, 1:列类型), 不是简单类型时为 null
	 */
	private static String[] columnOf(String table, Field f) {
		for (OrmChange orm : ORM_CHANGES) {
			String[] column = orm.object2Relation(table, f.getName(), f.getType().getName());
			if (column != null) {
				return column;
			}
		}
		return null;
	}

}
