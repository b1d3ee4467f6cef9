/*
 * Keeps recent sign-in records (DHSigninInfo) in a SQLite database through the afinal FinalDb
 * wrapper, trimmed to the three newest by time. The FinalDb instance is built lazily on the first
 * call to initSignInfoDB, which each public method that gets a non-null context goes through. add
 * writes or updates a record and then deletes every record beyond the newest three. When the
 * schema version rises, the listener adds an accountview column and fills it using the raw
 * SQLiteDatabase handed to onUpgrade: rows named "guest@..." are removed, other rows get their
 * uname copied into accountview.
 */
package com.dh.platform.channel.esoul.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.esoul.entities.DHSigninInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

public class DHSigninDBHelper
{
	public static final String DB_NAME = "dhsignin.db";
	/**
	 * Passed to FinalDb as the schema version; raising it above the stored version makes onUpgrade
	 * run.
	 */
	public static final int VERSION = 2;
	
    private Context mContext = null;  
    
    private static DHSigninDBHelper helper = null;
    
    /**
     * Creates one shared helper lazily; the context from the first call is kept, and contexts
     * passed later are ignored.
     */
    public static DHSigninDBHelper getIntance(Context context){
    	if(helper == null)
    		helper = new DHSigninDBHelper(context);
    	return helper;
    }
    public DHSigninDBHelper(Context ctx){
    	this.mContext = ctx;
    }
    
    private FinalDb db = null;
    private DHSigninDbUpdateListener dbUpdateListener = new DHSigninDbUpdateListener();  
    
    /**
     * Builds the FinalDb only once. Later calls return the cached instance whatever context they
     * pass. SQL debug output follows the "dh_log" config flag, and checkTableExist makes sure the
     * DHSigninInfo table exists before first use.
     */
    public FinalDb initSignInfoDB(Context context){
    	if(db == null){
    		FinalDb.DaoConfig cfg = new FinalDb.DaoConfig();
    		cfg.setContext(context);
    		cfg.setDbName(DB_NAME);
    		cfg.setDbVersion(VERSION);
    		cfg.setDbUpdateListener(dbUpdateListener);
    		
    		boolean isDebug = DHFramework.getInstance().getConf(context).DATA.getBoolean("dh_log");
    		cfg.setDebug(isDebug);
    		
    		db = FinalDb.create(cfg);
    		
    		db.checkTableExist(DHSigninInfo.class);
    	}
    	return db;
    }
    
    private class DHSigninDbUpdateListener implements net.tsz.afinal.FinalDb.DbUpdateListener {

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("oldVersion:" + oldVersion + ", newVersion:" + newVersion);
			TableInfo info = TableInfo.get(DHSigninInfo.class);
			// The column is added only when the table already exists. Any SQLException is logged,
			// and the backfill is then skipped.
			if(tableIsExist(db, info)) {
				try {
					String sql = "alter table DHSigninInfo add column accountview varchar(100)";
					db.execSQL(sql);
					Log.d("add accountview");
					updateAccountView(db);
				} catch (SQLException e) {
					new DHException(e).log();
				}
			}
		}
    }
    
    //db是在onUpgrade中传递过来的，要在此处直接使用
    private void updateAccountView(SQLiteDatabase db) {
    	Log.d("update accountview");
    	List<DHSigninInfo> list = findAll(db);
    	Log.d(list.toString());
    	// Only rows with an empty accountview are touched. For example, uname "guest@123" deletes
    	// the row, and uname "alice" sets accountview to "alice".
    	for(DHSigninInfo item : list) {
    		if( DHTextUtils.isEmpty(item.getAccountview()) ) {
    			if( item.getUname() != null && item.getUname().startsWith("guest@") ) {
    				delAccount(db, item.getUid());
    			} else {
    				updateAccount(db, item.getUid(), item.getUname());
    			}
    		}
    	}
    }

    private void updateAccount(SQLiteDatabase db, String uid, String uname) {
    	String where = "uid = ?";
		// The string concatenation turns a null uid into the text "null", so such a row never
		// matches.
		String[] whereValues = { "" + uid };
		
		ContentValues value = new ContentValues();
		value.put("accountview", uname);
    	
    	try {
			db.update("DHSigninInfo", value, where, whereValues);
		} catch (Exception e) {
			new DHException(e).log();
		}
    }

    private void delAccount(SQLiteDatabase db, String uid) {
    	String where = "uid = ?";
		String[] whereValues = { "" + uid };
    	// Stays 0 if the delete throws, so the log line then reports 0 rows.
    	int rows = 0;
    	try {
			rows = db.delete("DHSigninInfo", 
					where, whereValues);
		} catch (Exception e) {
			new DHException(e).log();
		}
    	Log.d("del signin complete, rows:" + rows + ", where uid = " + uid );
    }
    
    //db是在onUpgrade中传递过来的，要在此处直接使用
    private boolean tableIsExist(SQLiteDatabase db, TableInfo table) {
		// The cached flag on TableInfo skips the query. A hit on sqlite_master sets the flag, and
		// any query error returns false.
		if (table.isCheckDatabese())
			return true;

		Cursor cursor = null;
		try {
			String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='" + table.getTableName() + "' ";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					table.setCheckDatabese(true);
					return true;
				}
			}
		} catch (Exception e) {
			new DHException(e).log();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
    }
    
    //db是在onUpgrade中传递过来的，要在此处直接使用
    private List<DHSigninInfo> findAll(SQLiteDatabase db) {
		List<DHSigninInfo> list = new ArrayList<DHSigninInfo>();
		Cursor cursor = null;
		try {
			String[] columns = new String[] { "uid", "uname", "accountview"};
			// Reads only the three columns the backfill needs. An error logs and returns whatever
			// rows were read so far, possibly none.
			cursor = db.query("DHSigninInfo", columns, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				DHSigninInfo data = new DHSigninInfo();
				data.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				data.setUname(cursor.getString(cursor.getColumnIndex("uname")));
				data.setAccountview(cursor.getString(cursor.getColumnIndex("accountview")));
				list.add(data);
			}
		} catch (Exception e) {
			new DHException(e).log();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
    }
    
    /**
     * 添加一个DHSigninInfo对象到数据库中.
     */
    public boolean add(Context context, DHSigninInfo userInfo)
    {
    	if(context!=null&&userInfo!=null)
    	{
    		FinalDb db = initSignInfoDB(context);
    		boolean result  = db.addOrUpdate(userInfo);
    		// Trimming runs only after a successful write, so a failed write leaves the existing
    		// records as they were.
    		if(result)
    		{
    			//保持3条记录
    			deleteLimit3ToEnd(context);	
    		}
    		return result;
    	}
    	else
    	{
    		Log.e("userinfo is null or Context is null");
    	}
    	return false;
    }
    
    
    public boolean add(Context context,String uid,String uname,String token, String accountview)
    {    	
    	DHSigninInfo info = new DHSigninInfo();
    	info.setUid(uid);
    	info.setUname(uname);
    	info.setAccountview(accountview);
    	info.setToken(token);
    	// The current time is the sort key that find and the trimming use to pick the newest
    	// records.
    	info.setTime(System.currentTimeMillis());
    	
    	Log.d("add sign info: " + info.toString());
    	return add(context,info);
    }
    
    /**
     * 根据id查找
     */
    public DHSigninInfo findUserById(Context context,String uid)
    {
    	if(context!=null)
    	{
    		FinalDb db = initSignInfoDB(context);
    		return db.findById(uid, DHSigninInfo.class);
    	}
    	else
    	{
    		Log.e("Context is null");
    	}
    	return null;   	
    }
    
    /**
     * 查找记录
     */
    public List<DHSigninInfo> find(Context context)
    {
    	if(context!=null)
    	{
    		FinalDb db = initSignInfoDB(context);
    		// Returns at most three records, newest first.
    		return db.findAll(DHSigninInfo.class,"time DESC LIMIT 3");
    	}
    	else
    	{
    		Log.e("Context is null");
    	}
    	
    	return null;
    }
    
    /**
     * 保持3条记录
     * @param context
     */
    private void deleteLimit3ToEnd(Context context)
    {
		if(context!=null)
    	{
    		FinalDb db = initSignInfoDB(context);
    		
    		// SQLite reads "LIMIT 3,-1" as skip the first three and return all the rest. With five
    		// records, the two oldest come back and are deleted one by one.
    		List<DHSigninInfo> signInfos = db.findAll(DHSigninInfo.class,
    				"time DESC LIMIT 3,-1");  
    		
    		if(signInfos!=null)
    		{
    			if(signInfos.size() > 0){
	    			for(DHSigninInfo info:signInfos)
	    			{
	    				delete(context, info.getUid());
	    			}
    			}
    		}    		
    	}
    	else
    	{
    		Log.e("Context is null");
    	}
    }
    
    public boolean delete(Context context, String uid)
    {
		// Returns true once deleteById is called; the number of rows actually removed is not
		// checked.
		if(context != null && !DHTextUtils.isEmpty(uid)){
    		FinalDb db = initSignInfoDB(context);
    		db.deleteById(DHSigninInfo.class, uid);
    		return true;
    	}else{
    		Log.e("Context is null or uid is null");
    	}
    	return false;
    }
    
    /**
     * 删除所有数据
     * @param context
     * @return 操作是否成功
     */
    public boolean deleteAll(Context context){
    	if(context != null){
    		FinalDb db = initSignInfoDB(context);
    		db.deleteAll(DHSigninInfo.class);
    		return true;
    	}else{
    		Log.e("Context is null");
    	}
    	return false;
    }
}
