/*
 * Wraps one SQLite database file behind a lazily created singleton. The first operation that finds
 * no open handle copies the bundled raw database into the app's databases directory if that file
 * is missing, then opens it. Reflection-based methods map an entity's public getters and setters
 * to column names to insert, delete or read rows. The plain methods pass ContentValues and where
 * clauses straight to SQLiteDatabase. The open handle and the last query cursor live in instance
 * fields that the methods share, and close() releases both so the next call reopens the file.
 */
package com.app.examine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.mmd.jpbest.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DBManager {
	/**
	 * Shared instance: getInstance creates it once and clearInstance drops the reference.
	 */
	private static DBManager dbManager;
	private final String TAG = "DBManager";
	private Context context;
	private SQLiteDatabase database;
	/**
	 * Cursor from the latest query or findByModel call, kept here so close() can release it; each
	 * new query replaces the reference.
	 */
	private Cursor cursor = null;
	private final int BUFFER_SIZE = 400000; // 导入数据库文件时的缓冲区大小
	private String DB_NAME = "database.db"; // 数据库名称
	private String PACKAGE_NAME = null; // 应用program
	private String DB_PATH = null; // 数据库路径

	private DBManager(String appProgram, Context context) {
		if (context != null) {
			this.context = context;
		}
		if (appProgram != null) {
			this.PACKAGE_NAME = appProgram;
		}
		// With the standard data directory "/data" and package "pkg", this gives
		// "/data/data/pkg/databases/"; the file DB_NAME is opened inside it.
		this.DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
				+ this.PACKAGE_NAME + "/databases/";
	}

	/**
	 * 创建一个实例
	 * 
	 * @param appProgram
	 *            应用program
	 */
	public static DBManager getInstance(String appProgram, Context context) {
		// Only the first call's arguments are used; later calls return the same instance even if
		// they pass another package name or context.
		if (dbManager == null) {
			dbManager = new DBManager(appProgram, context);
		}
		return dbManager;
	}

	/**
	 * 清除实例
	 */
	public static void clearInstance() {
		// close() is not called here, so an open database stays open unless close() ran first; the
		// next getInstance builds a fresh manager with its new arguments.
		dbManager = null;
	}

	/**
	 * 关闭数据库连接
	 */
	public void close() {
		// The cursor is closed before the database, and both fields are nulled so the next
		// operation reopens the file through openDatabase().
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/**
	 * 设置context
	 * 
	 * @param context
	 *            上下文context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获得context
	 * 
	 * @return 上下文context
	 */
	public Context getContext() {
		return this.context;
	}

	public SQLiteDatabase getDatabase() {
		// The database is opened on demand, so callers may use the handle before any other
		// operation has run.
		if (database == null) {
			try {
				this.openDatabase();
			} catch (Exception e) {
				throw e;
			}
		}
		return database;
	}

	/**
	 * 开启事务
	 */
	public void beginTransaction() {
		try {
			if (this.database == null) {
				this.openDatabase();
			}
			// beginTransaction is the only transaction method that opens the database; the other
			// two assume it already ran. The order is begin, work, setTransactionSuccessful,
			// endTransaction, and ending without marking success rolls the work back.
			database.beginTransaction();
		} catch (Exception e) {
			Log.e(this.TAG, "开启事务失败：" + e.getMessage());
			throw e;
		}
	}

	/**
	 * 设为成功事务状态
	 */
	public void setTransactionSuccessful() {
		try {
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(this.TAG, "设置事务状态失败：" + e.getMessage());
			throw e;
		}
	}

	/**
	 * 结束事务
	 */
	public void endTransaction() {
		try {
			database.endTransaction();
		} catch (Exception e) {
			Log.e(this.TAG, "设置事务状态失败：" + e.getMessage());
			throw e;
		}
	}

	/**
	 * 保存数据（只支持String、int、float、double、boolean类型）
	 * 
	 * @param tableName
	 *            数据表名称
	 * @param model
	 *            实体对象
	 * @param needTransaction
	 *            是否需要事务
	 * @return 一个大于0的数表示数据保存成功，否则表示持久化数据失败
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	public int save(String tableName, Object model, boolean needTransaction) {
		// Stays -1 unless the insert returns a row id.
		int result = -1;
		try {
			// Without a transaction the database is not opened here, because insert() opens it
			// itself.
			if (needTransaction) {
				if (this.database == null) {
					this.openDatabase();
				}
				this.database.beginTransaction();
			}
			List cList = this.getClassMethods(model, "get");
			ContentValues values = new ContentValues();
			for (int i = 0; i < cList.size(); i++) {
				Method me = (Method) cList.get(i);
				String md = me.getName();
				// Turns a getter name into a column name by dropping "get" and lowercasing the
				// next letter, so getUserName becomes userName.
				md = md.substring(3, 4).toLowerCase() + md.substring(4, md.length());
				Object s = me.invoke(model);
				// Null values and types other than String, Integer, Float, Double and Boolean are
				// left out of the insert, so those columns get no value from this model.
				if (s != null) {
					if (s instanceof String) {
						values.put(md, (String) s);
					} else if (s instanceof Integer) {
						values.put(md, (Integer) s);
					} else if (s instanceof Float) {
						values.put(md, (Float) s);
					} else if (s instanceof Double) {
						values.put(md, (Double) s);
					} else if (s instanceof Boolean) {
						values.put(md, (Boolean) s);
					}
				}
			}
			// 获得SQL语句
			long l = this.insert(tableName, values);
			// Only builds a log line: each entry prints as "key=value", so columns a=1 and b=x
			// yield "insert into t(a,b" plus ") values ('1','x','", and trimming the last two
			// characters and appending ")" gives "values ('1','x')".
			Set set = values.valueSet();
			StringBuffer buffer = new StringBuffer();
			buffer.append("insert into ").append(tableName).append("(");
			Iterator iterator = set.iterator();
			while (iterator.hasNext()) {
				String item = iterator.next().toString();
				buffer.append(item.substring(0, item.indexOf("=")))
						.append(",");
			}
			buffer.delete(buffer.length() - 1, buffer.length());
			buffer.append(") values ('");
			iterator = set.iterator();
			while (iterator.hasNext()) {
				String item = iterator.next().toString();
				buffer.append(
						item.substring(item.indexOf("=") + 1, item.length()))
						.append("','");
			}
			buffer.delete(buffer.length() - 2, buffer.length());
			buffer.append(")");

			Log.v(this.TAG, buffer.toString());
			// insert() returns -1 on failure; throwing here skips setTransactionSuccessful, so the
			// finally block rolls the transaction back.
			if (l == -1) {
				Log.e(this.TAG, "持久化数据异常");
				throw new Exception("持久化数据异常");
			} else {
				result = (int) l;
				if (needTransaction) {
					this.database.setTransactionSuccessful();
				}
			}
		} catch (Exception e) {
			Log.e(this.TAG, "持久化对象数据失败：" + e.getMessage());
			// rethrow passes the original exception on, checked or not, without wrapping it.
			throw rethrow(e);
		} finally {
			// Runs on success and failure alike, committing only if setTransactionSuccessful was
			// reached.
			if (needTransaction) {
				this.database.endTransaction();
			}
		}

		return result;
	}

	/**
	 * 移除数据
	 * 
	 * @param tableName
	 *            数据表名称
	 * @param model
	 *            实体对象
	 * @param needTransaction
	 *            是否需要事务
	 * @return 返回被移除的行数，如果返回值为0，表示没有删除数据，-1表示移除数据异常
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	public int delete(String tableName, Object model, boolean needTransaction) {
		int result = -1;
		List cList = null;
		ArrayList<String> list = null;
		String sql = null;
		String[] arr = null;
		try {
			if (this.database == null) {
				this.openDatabase();
			}

			if (needTransaction) {
				this.database.beginTransaction();
			}

			cList = this.getClassMethods(model, "get");
			for (int i = 0; i < cList.size(); i++) {
				Method me = (Method) cList.get(i);
				String md = me.getName();
				md = md.substring(3, 4).toLowerCase() + md.substring(4, md.length());
				Object s = me.invoke(model);
				if (s != null) {
					// Each non-null property adds an equality test joined with "and", so name="a"
					// and age=3 give "name=? and age=?" with args ["a","3"], in the order
					// getMethods returned the getters.
					sql = (sql == null) ? md + "=?"
							: sql + " and " + md + "=?";
					if (list == null) {
						list = new ArrayList<String>();
					}
					list.add(s.toString());
				}
			}

			if (list != null) {
				arr = new String[list.size()];
				arr = list.toArray(arr);
			}

			// A model with no property set matches no row, so nothing is deleted.
			result = sql == null ? 0 : this.database.delete(tableName, sql, arr);

			// 将问号替换为sql值
			StringBuffer buffer = new StringBuffer();
			buffer.append("delete from ").append(tableName).append(" where ")
					.append(sql);
			// For the log only, each "?" is replaced in turn by the matching argument in quotes,
			// giving "delete from t where name='a' and age='3'".
			for (int j = 0; arr != null && j < arr.length; j++) {
				int index = buffer.indexOf("?");
				if (arr[j] != null) {
					buffer.replace(index, index + 1, "'" + arr[j] + "'");
				} else {
					buffer.replace(index, index + 1, "null");
				}
			}
			Log.v(this.TAG, buffer.toString());

			if (result != -1) {
				if (needTransaction) {
					this.database.setTransactionSuccessful();
				}
			}
		} catch (Exception e) {
			Log.e(this.TAG, "删除数据失败：" + e.getMessage());
			throw rethrow(e);
		} finally {
			if (needTransaction) {
				this.database.endTransaction();
			}
			if (list != null) {
				list.clear();
			}
		}

		return result;
	}

	public int merge(String tableName, Object newObject, Object oldModel,
			boolean needTransaction) {
		int result = -1;
		return result;
	}

	/**
	 * 筛选出set或get方法
	 * 
	 * @param object
	 *            筛选对象
	 * @param prefix
	 *            方法前缀（get/set）
	 * @return 筛选出的方法列表
	 */
	private List getClassMethods(Object object, String prefix) {
		Class clazz = object.getClass();
		// getMethods returns public methods, inherited ones included, in no fixed order, so column
		// order in the built SQL can vary.
		Method[] methods = clazz.getMethods();
		List<Method> methodList = new ArrayList<Method>();
		for (int i = 0; i < methods.length; i++) {
			// getClass is excluded because every object has it and it is not a column.
			if (methods[i].getName().startsWith(prefix)
					&& !methods[i].getName().startsWith("getClass")) {
				methodList.add(methods[i]);
			}
		}
		return methodList;
	}

	/**
	 * 查询数据
	 * 
	 * @param table
	 *            表名称
	 * @param selection
	 *            查询条件，如果有值需要用？代替，例如：username=?
	 * @param selectionArgs
	 *            查询值数组，例如：new String[]{"admin"}
	 * @return 返回查询结果集的游标对象，如果没有找到，则返回null
	 */
	public Cursor query(String table, String selection, String[] selectionArgs) {
		try {
			if (this.database == null) {
				this.openDatabase();
			}
			// All columns are selected and there is no grouping or ordering; selectionArgs bind to
			// the "?" marks in selection in order.
			this.cursor = this.database.query(table, null, selection,
					selectionArgs, null, null, null);
		} catch (Exception e) {
			Log.e(this.TAG, "查询数据失败：" + e.getMessage());
			throw e;
		}

		// Callers must check for null: an empty result returns null, but the empty cursor stays in
		// the field until close() or the next query replaces it.
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		} else {
			return cursor;
		}
	}

	/**
	 * 查询数据
	 * 
	 * @param model
	 *            实体对象，非空的属性作为查询条件
	 * @return 查询结果列表，没有找到数据时返回null
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 */
	public List findByModel(String tableName, Object model,
			boolean needTransaction) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			InvocationTargetException {
		List cList = null;
		ArrayList<String> list = null;
		String sql = null;
		String[] arr = null;
		List result = null;
		try {
			if (this.database == null) {
				this.openDatabase();
			}

			if (needTransaction) {
				this.database.beginTransaction();
			}

			cList = this.getClassMethods(model, "get");
			for (int i = 0; i < cList.size(); i++) {
				Method me = (Method) cList.get(i);
				String md = me.getName();
				md = md.substring(3, 4).toLowerCase() + md.substring(4, md.length());
				Object s = me.invoke(model);
				if (s != null) {
					// Same where clause building as delete(tableName, model, …): non-null getter
					// values become "column=?" tests joined with "and".
					sql = (sql == null) ? md + "=?" : sql + " and " + md + "=?";
					if (list == null) {
						list = new ArrayList<String>();
					}
					list.add(s.toString());
				}
			}

			if (list != null) {
				arr = new String[list.size()];
				arr = list.toArray(arr);
			}

			// When the model has no non-null property, sql and arr are null and the query returns
			// every row of the table.
			this.cursor = this.database.query(tableName, null, sql, arr, null,
					null, null);
			// 将问号替换为sql值
			StringBuffer buffer = new StringBuffer();
			buffer.append("select * from ").append(tableName).append(" where ")
					.append(sql);
			for (int j = 0; arr != null && j < arr.length; j++) {
				int index = buffer.indexOf("?");
				if (arr[j] != null) {
					buffer.replace(index, index + 1, "'" + arr[j] + "'");
				} else {
					buffer.replace(index, index + 1, "null");
				}
			}
			Log.v(this.TAG, buffer.toString());
			// Returns null rather than an empty list when no row matches.
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				result = new ArrayList();

				cList = this.getClassMethods(model, "set");
				int size = cList.size();
				while (!cursor.isAfterLast()) {
					// Each row gets a new instance of the model's class, so the class needs a
					// public no-argument constructor.
					Object obj = Class.forName(model.getClass().getName())
							.newInstance();
					for (int j = 0; j < size; j++) {
						Method me = (Method) cList.get(j);
						String md = me.getName();
						md = md.substring(3, 4).toLowerCase() + md.substring(4, md.length());
						Class[] clazzs = me.getParameterTypes(); // 获得参数类型
						// Only int, Integer, double, float, String and long setters are filled;
						// each one needs a column of the derived name in the result.
						if (clazzs[0] == int.class) {
							int value = cursor.getInt(cursor.getColumnIndex(md));
							me.invoke(obj, value);
						} else if (clazzs[0] == Integer.class) {
							int value = cursor.getInt(cursor.getColumnIndex(md));
							me.invoke(obj, value);
						} else if (clazzs[0] == double.class) {
							double value = cursor.getDouble(cursor
									.getColumnIndex(md));
							me.invoke(obj, value);
						} else if (clazzs[0] == float.class) {
							float value = cursor
									.getFloat(cursor.getColumnIndex(md));
							me.invoke(obj, value);
						} else if (clazzs[0] == String.class) {
							String value = cursor.getString(cursor
									.getColumnIndex(md));
							me.invoke(obj, value);
						} else if (clazzs[0] == long.class) {
							long value = cursor.getLong(cursor.getColumnIndex(md));
							me.invoke(obj, value);
						}
					}
					// Advancing before add is harmless because obj is already built; the loop
					// stops once the cursor passes the last row.
					cursor.moveToNext();
					result.add(obj);
				}
			}
			if (needTransaction) {
				this.database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(this.TAG, "查询数据失败，原因：" + e.getMessage());
			throw e;
		} finally {
			if (needTransaction) {
				this.database.endTransaction();
			}
			// The cursor is always closed here, so the returned objects are the only copy of the
			// rows.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (list != null) {
				list.clear();
			}
			if (cList != null) {
				cList.clear();
			}
		}

		return result;
	}

	/**
	 * 插入数据
	 * 
	 * @param table
	 *            表名称
	 * @param values
	 *            ContentValues对象
	 * @return 当参数产生错误时，可设置返回值为-1，正常时返回插入的最大行号
	 */
	public int insert(String table, ContentValues values) {
		long l;
		try {
			if (this.database == null) {
				this.openDatabase();
			}
			// SQLiteDatabase.insert returns the new row id, or -1 on error; the cast to int keeps
			// only the low 32 bits.
			l = database.insert(table, null, values);
		} catch (Exception e) {
			Log.e(this.TAG, "插入数据失败：" + e.getMessage());
			throw e;
		}

		return (int) l;
	}

	/**
	 * 更新数据
	 * 
	 * @param table
	 *            数据表名称
	 * @param values
	 *            ContentValues对象
	 * @param whereClause
	 *            查询条件SQL语句
	 * @param whereArgs
	 *            查询参数值，如有参数需要用？代替
	 * @return 返回跟新数据的行数
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		try {
			if (this.database == null) {
				this.openDatabase();
			}
			return this.database.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			Log.e(this.TAG, "更新数据失败：" + e.getMessage());
			throw e;
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param table
	 *            数据表名称
	 * @param values
	 *            ContentValues对象
	 * @param field
	 *            参数列名称
	 * @param value
	 *            参数值
	 * @return 返回跟新数据的行数
	 */
	public int update(String table, ContentValues values, String field,
			String value) {
		try {
			if (this.database == null) {
				this.openDatabase();
			}
			// Builds a single-column equality test, so field "id" and value "7" update rows
			// matching id=? with args ["7"].
			return this.database.update(table, values, field + "=?",
					new String[] { value });
		} catch (Exception e) {
			Log.e(this.TAG, "更新数据失败：" + e.getMessage());
			throw e;
		}
	}

	/**
	 * 删除数据，根据传入的列
	 * 
	 * @param table
	 *            数据表名称
	 * @param field
	 *            列名称
	 * @param value
	 *            参数值
	 * @return 返回删除数据的行数
	 */
	public int delete(String table, String field, String value) {
		try {
			if (this.database == null) {
				this.openDatabase();
			}
			// Same single-column form as update: deletes rows where field equals value, bound as a
			// parameter.
			return this.database.delete(table, field + "=?",
					new String[] { value });
		} catch (Exception e) {
			Log.e(this.TAG, "删除数据失败：" + e.getMessage());
			throw e;
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param table
	 *            数据表名称
	 * @param whereClause
	 *            where子语名
	 * @param values
	 *            参数，不需要问号
	 * @return 返回删除数据的行数
	 */
	public int delete(String table, String whereClause, String[] values) {
		try {
			if (database == null) {
				openDatabase();
			}
			// values bind in order to the "?" marks in whereClause.
			return database.delete(table, whereClause, values);
		} catch (Exception e) {
			Log.e(this.TAG, "删除数据失败：" + e.getMessage());
			throw e;
		}
	}

	/**
	 * 打开数据库连接
	 */
	private void openDatabase() {
		try {
			// Assigns the shared field, so every method that checks database == null reuses this
			// handle afterwards.
			this.database = this.openDatabase(this.DB_PATH + this.DB_NAME);
		} catch (Exception e) {
			Log.e(this.TAG, "打开数据库连接失败：" + e.getMessage());
			throw e;
		}
	}

	/**
	 * 打开数据库，数据库文件不存在时先从资源文件中导入
	 * 
	 * @param path
	 *            数据库路径
	 * @return 打开的数据库
	 */
	private SQLiteDatabase openDatabase(String path) {
		try {
			// mkdir creates only the last directory level, so the parent directories must already
			// exist.
			File file = new File(this.DB_PATH);
			if (!file.exists()) {
				file.mkdir();
			}

			// The bundled file is copied only when no database file exists; an existing file is
			// never overwritten, so data written earlier is kept. This step needs a non-null
			// context.
			if (!(new File(path)).exists()) {
				Log.v(this.TAG, "从资源文件中导入数据库文件");
				InputStream iis = context.getResources().openRawResource(
						R.raw.database);
				FileOutputStream fos = new FileOutputStream(path);
				byte[] buff = new byte[this.BUFFER_SIZE];
				int size = 0;
				// Copies in chunks of BUFFER_SIZE bytes until read reports end of stream.
				while ((size = iis.read(buff)) > 0) {
					fos.write(buff, 0, size);
				}

				fos.close();
				iis.close();
			}
			// By now the file exists, either from an earlier run or from the copy above, so this
			// opens it.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
			return db;
		} catch (FileNotFoundException e) {
			Log.e(this.TAG, "导入数据失败：" + e.getMessage());
			throw rethrow(e);
		} catch (IOException e) {
			Log.e(this.TAG, "导入数据失败：" + e.getMessage());
			throw rethrow(e);
		}
	}

	/**
	 * 重新抛出异常，受检异常无需在方法上声明
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so checked exceptions pass through
		// undeclared; the RuntimeException return type lets callers write "throw rethrow(e)" to
		// end a branch.
		throw (T) thrown;
	}
}
