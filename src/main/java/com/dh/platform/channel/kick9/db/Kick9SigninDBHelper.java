/*
 * Keeps recent sign-in records (uid, uname, accountview, token, time) in a local SQLite database
 * named kick9signin.db, accessed through FinalDb. Callers get a shared instance from getIntance,
 * and every public method first calls initSignInfoDB, which builds the FinalDb on first use and
 * then reuses it. The add methods write with addOrUpdate and, on success, delete every row ranked
 * after the three newest by time; find returns those three newest. The private methods that take a
 * raw SQLiteDatabase fill in an empty accountview from uname, delete rows whose uname starts with
 * "guest@", and check whether a table exists.
 */
package com.dh.platform.channel.kick9.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.kick9.entities.Kick9SigninInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

/**
 * 登录或游客登录 — 数据库操作类
 * 用户登录信息 保存用户登录信息到手机客户端 最多保存3个帐号的登录信息
 */
public class Kick9SigninDBHelper {

	/**
	 * Set by the constructor; the database methods use their own context parameter rather than
	 * this field.
	 */
	private Context mContext;
	/**
	 * Null until the first initSignInfoDB call, which builds it and then hands back this same
	 * instance.
	 */
	private FinalDb db;
	/**
	 * 数据库版本
	 */
	public static final int VERSION = 1;
	public static final String DB_NAME = "kick9signin.db";
	
	/**
	 * Passed into the DaoConfig; its onUpgrade only logs the old and new versions.
	 */
	private DHSigninDbUpdateListener dbUpdateListener = new DHSigninDbUpdateListener();
	private static Kick9SigninDBHelper helper;

	public Kick9SigninDBHelper(Context context) {
		this.mContext = context;
	}
	
	public static Kick9SigninDBHelper getIntance(Context context) {
		// Created lazily on the first call, so the context passed on any later call is ignored.
		if (helper == null) {
			helper = new Kick9SigninDBHelper(context);
		}
		return helper;
	}
	

	public FinalDb initSignInfoDB(Context context){
		// The context and the "dh_log" debug flag are read only on the first call; checkTableExist
		// then prepares the Kick9SigninInfo table before the db is returned.
		if (db == null) {
			FinalDb.DaoConfig daoConfig = new FinalDb.DaoConfig();
			daoConfig.setContext(context);
			daoConfig.setDbName(DB_NAME);
			daoConfig.setDbVersion(VERSION);
			daoConfig.setDbUpdateListener(dbUpdateListener);
			boolean debug = DHFramework.getInstance().getConf(context).DATA
					.getBoolean("dh_log");
			daoConfig.setDebug(debug);
			db = FinalDb.create(daoConfig);
			db.checkTableExist(Kick9SigninInfo.class);
		}
		return db;
	}
	
	private class DHSigninDbUpdateListener implements FinalDb.DbUpdateListener{

		@Override
		public void onUpgrade(SQLiteDatabase sqlite, int oldVersion, int newVersion) {
			Log.d("oldVersion:" + oldVersion + ", newVersion:" + newVersion);
		}
	}

	/**
	 * 补全旧数据的accountview：游客账号删除，其他账号用uname填充
	 */
	private void updateAccountView(SQLiteDatabase sqlite) {
		// For example, a row with uname "guest@abc" and an empty accountview is deleted, while a
		// row with uname "alice" and an empty accountview gets accountview "alice"; rows that
		// already have an accountview are left as they are.
		Log.d("update accountview");
		List<Kick9SigninInfo> allUsers = findAll(sqlite);
		Log.d(allUsers.toString());
		for (Kick9SigninInfo userInfo : allUsers) {
			String accountView = userInfo.getAccountview();
			if (DHTextUtils.isEmpty(accountView)) {
				String uname = userInfo.getUname();
				if (uname.startsWith("guest@") ) {
					delAccount(sqlite, userInfo.getUid());
				} else {
					updateAccount(sqlite, userInfo.getUid(), userInfo.getUname());
				}
			}
		}
	}
	
	private void updateAccount(SQLiteDatabase sqlite, String uid, String accountView) {
		try {
			String whereClause = "uid = ?";
			// String concatenation turns a null uid into the text "null" instead of passing null
			// as the argument.
			String[] whereArgs = new String[] { "" + uid };
			ContentValues values = new ContentValues();
			values.put("accountview", accountView);
			sqlite.update("Kick9SigninInfo", values, whereClause, whereArgs);
		} catch (Exception e) {
			// Failures are logged and swallowed, so the caller cannot tell whether the row
			// changed.
			new DHException(e).log();
		}
	}
	
	private void delAccount(SQLiteDatabase sqlite, String uid) {
		int rows = 0;
		try {
			String whereClause = "uid = ?";
			String[] whereArgs = new String[] { "" + uid };
			rows = sqlite.delete("Kick9SigninInfo", whereClause, whereArgs);
		} catch (Exception e) {
			new DHException(e).log();
		}
		// rows stays 0 when the delete throws, so this log line also reports 0 on failure.
		Log.d("del signin complete, rows:" + rows + ", where uid = " + uid);
	}
	
	private boolean tableIsExist(SQLiteDatabase sqlite, TableInfo table) {
		// The flag caches a positive result, so after one successful check no further query is run
		// for this table.
		if (!table.isCheckDatabese()) {
			Cursor cursor = null;
			try {
				String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='"
						+ table.getTableName() + "' ";
				cursor = sqlite.rawQuery(sql, null);
				// A missing row or a zero count returns false without setting the flag, so the
				// next call queries again.
				if (cursor == null || !cursor.moveToNext()) {
					return false;
				}
				int count = cursor.getInt(0);
				if (count <= 0) {
					return false;
				}
				table.setCheckDatabese(true);
			} catch (Exception e) {
				new DHException(e).log();
				return false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return true;
	}
	
	private List<Kick9SigninInfo> findAll(SQLiteDatabase sqlite) {
		List<Kick9SigninInfo> users = new ArrayList<Kick9SigninInfo>();
		Cursor cursor = null;
		try {
			// Only uid, uname and accountview are read, so token and time stay unset on the
			// returned objects; if the query fails, the rows read so far are returned.
			cursor = sqlite.query("Kick9SigninInfo",  new String[] { "uid",
					"uname", "accountview" }, null, null, null, null, null);
			while(cursor != null &&cursor.moveToNext()) {
				Kick9SigninInfo userInfo = new Kick9SigninInfo();
				userInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				userInfo.setUname(cursor.getString(cursor.getColumnIndex("uname")));
				userInfo.setAccountview(cursor.getString(cursor.getColumnIndex("accountview")));
				users.add(userInfo);
			}
		} catch (Exception e) {
			new DHException(e).log();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return users;
	}
	
	/**
	 * 保存用户登录信息
	 * 
	 * @param context
	 * @param userinfo
	 * @return
	 */
	public boolean add(Context context, Kick9SigninInfo userinfo) {
		boolean success = false;
		if (context != null && userinfo != null) {
			FinalDb db = initSignInfoDB(context);
			// Trimming happens only after a successful write, so a failed add leaves the existing
			// rows untouched.
			success = db.addOrUpdate(userinfo);
			if (success) {
				// 只保留3个登录信息
				deleteLimit3ToEnd(context);
			}
		} else {
			Log.e("userinfo is null or Context is null");
		}
		return success;
	}
	
	/**
	 * 保存用户登录信息
	 * 
	 * @param context
	 * @param uid
	 * @param uname
	 * @param token
	 * @param accountView
	 * @return
	 */
	public boolean add(Context context, String uid, String uname, String token, String accountView) {
		Kick9SigninInfo userinfo = new Kick9SigninInfo();
		userinfo.setUid(uid);
		userinfo.setUname(uname);
		userinfo.setAccountview(accountView);
		userinfo.setToken(token);
		// A fresh timestamp makes this entry sort first under "time DESC" in find and in the trim.
		userinfo.setTime(System.currentTimeMillis());
		Log.d("add sign info: " + userinfo.toString());
		return add(context, userinfo);
	}
	
	/**
	 * 获取最近的3个登录信息
	 * 
	 * @param context
	 *            android app 上下文，不可为空
	 * @return List<Kick9SigninInfo> 用户登录信息
	 */
	public List<Kick9SigninInfo> find(Context context) {
		List<Kick9SigninInfo> list = null;
		if (context != null) {
			FinalDb db = initSignInfoDB(context);
			// The text is used as the order clause, and the appended LIMIT keeps only the three
			// newest rows; the result is null when context is null.
			list = db.findAll(Kick9SigninInfo.class,
					"time DESC " + "LIMIT 3");
		} else {
			Log.e("Context is null");
		}
		return list;
	}
	
	public Kick9SigninInfo findUserById(Context context, String uid) {
		Kick9SigninInfo userinfo = null;
		if (context != null) {
			FinalDb db = initSignInfoDB(context);
			userinfo = db.findById(uid, Kick9SigninInfo.class);
		} else {
			Log.e("Context is null");
		}
		return userinfo;
	}
	
	/**
	 * 只保留3个登录信息，删除3个以外的信息
	 * @param context
	 */
	private void deleteLimit3ToEnd(Context context) {
		if (context != null) {
			FinalDb db = initSignInfoDB(context);
			List<Kick9SigninInfo> signs = db.findAll(Kick9SigninInfo.class,
					"time DESC " + "LIMIT 3,-1");
			if (signs != null && signs.size() > 0) {
				for (Kick9SigninInfo userInfo : signs) {
					// delete refuses an empty uid, so such a row is not removed here.
					delete(context, userInfo.getUid());
				}
			}
		} else {
			Log.e("Context is null");
		}
	}
	
	/**
	 * 根据uid删除一个账号
	 * 
	 * @param context
	 *            android app 上下文，不可为空
	 * @param uid
	 *            要删除的用户id，不可为空
	 * @return boolean 是否删除成功
	 */
	public boolean delete(Context context, String uid) {
		boolean success = false;
		if (context != null && !DHTextUtils.isEmpty(uid)) {
			FinalDb db = initSignInfoDB(context);
			db.deleteById(Kick9SigninInfo.class, uid);
			// True means only that deleteById was called, not that a matching row existed.
			success = true;
		}  else {
			Log.e("Context is null or uid is null");
		}
		return success;
	}

	/**
	 * 删除所有账号
	 * 
	 * @param context
	 *            android app 上下文，不可为空
	 * @return boolean 是否删除成功
	 */
	public boolean deleteAll(Context context) {
		boolean success = false;
		if (context != null) {
			FinalDb db = initSignInfoDB(context);
			db.deleteAll(Kick9SigninInfo.class);
			// As with delete, true means only that deleteAll was called.
			success = true;
		} else {
			Log.e("Context is null");
		}
		return success;
	}
	
}
