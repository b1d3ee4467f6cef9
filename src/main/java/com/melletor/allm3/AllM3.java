/*
 * Runs at process start as the Application. It keeps the application context in a static field for
 * other classes, uploads each .dmp crash dump found in the app's private "dump" directory, and
 * removes any allm3.apk left in the external download folder or in the app's own files.
 * DealWithDumpFiles passes each path to SendDumpFiles. Its asynchronous callbacks later call
 * DeleteDumpFiles, so a dump is removed only after the server answers.
 */
package com.melletor.allm3;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class AllM3 extends Application {

	/**
	 * Shared application context, set in onCreate or by setContext and read through getAppContext;
	 * it stays null until one of those runs.
	 */
	private static Context context;

	public static void setContext(Context appContext) {
		context = appContext;
	}

	@Override
	public void onLowMemory() {
	    // 低内存的时候执行
	    Log.v("xxxx",  "allm3 APP low ram");
	    super.onLowMemory();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Log.e("allm3", "onAllM3Kick9ApplicationCreat");
		
		DealWithDumpFiles();
		
		DeleteGameResource();
	}

	public void DeleteGameResource() {
		try
		{
			String PATH = Environment.getExternalStorageDirectory() + "/download/";
			File file = new File(PATH);
			file.mkdirs();
			File outputFile = new File(file, "allm3.apk");
			outputFile.delete();   
			// deleteFile removes the allm3.apk that LauncherActivity.PrepareGameResource writes
			// with openFileOutput; the lines above remove a copy in the external download folder.
			deleteFile("allm3.apk");
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}		
	}
	
	public void DealWithDumpFiles() {

		// getDir creates the directory when absent, so the check below normally passes; list()
		// gives bare names, so each full path is rebuilt before sending.
		String filePath = this.getApplicationContext().getDir("dump", Context.MODE_PRIVATE).getAbsolutePath();

		File dump = new File(filePath);
		
		Log.v("dump", "start deal with dump");
		
		if (dump.isDirectory() && dump.exists()) {
			
			String[] fileList = dump.list();
			
			if (fileList != null) {
				
				for (int i = 0; i < fileList.length; i++) {
					
					SendDumpFiles(filePath + "/" + fileList[i]);
				}
			}
		}
	}
	
	public void DeleteDumpFiles(String filePath) {
		
		try {
			File file = new File(filePath);
		
			if (!file.isDirectory()) {
				if (file.getPath().endsWith(".dmp")) {
					file.delete();
					String log = filePath + " deleted";
					Log.v("dump", log);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first non-directory entry ending in .so in list() order, which is not guaranteed
	 * to be sorted; with no such file, or on an error, it returns "not found".
	 */
	public String getFileName() {
        String szFileName = "not found";
		
		try {
			String szDataPath = this.getApplicationContext().getDir("data", Context.MODE_PRIVATE).getAbsolutePath();
			File file = new File(szDataPath);

			if (file.isDirectory() && file.exists()) {

				String[] fileName = file.list();

				if (fileName != null) {

					for (int i = 0; i < fileName.length; i++) {
						
						String szFilePath = szDataPath + "/" + fileName[i];
						File Sofile = new File(szFilePath);

						if (!Sofile.isDirectory()) {

							if (Sofile.getPath().endsWith(".so")) {

								return fileName[i];
							}
						}
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return szFileName;
	}
	
	public void SendDumpFiles(String filePath) {
		
		final String URL = "http://dumpserver.example/app/dump";			
		
		try {
			final File file = new File(filePath);
			
			if (!file.isDirectory()) {
				
				if (file.getPath().endsWith(".dmp")) {
					
					RequestParams params = new RequestParams();
					
					// 游戏版本
					PackageInfo pi = this.getApplicationContext().getPackageManager()
							.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
					// Example: with a lib named libx.so, versionName 1.2 and versionCode 34, the
					// field reads "libx.so  1.2.34", with two spaces after the name.
					params.put("gameversion", getFileName() + "  " + pi.versionName + "." + pi.versionCode);
					// 系统版本
					params.put("osversion", android.os.Build.VERSION.RELEASE);					
					// 手机型号
					params.put("model", android.os.Build.MODEL);					
					// 用户id
					params.put("uuid", "0");
					// 游戏id
					params.put("gid", "ID110113");
					// dump文件
					params.put("dump", file);

					
					AsyncHttpClient client = new AsyncHttpClient();
					// The dump is deleted on both success and failure, so a rejected upload is not
					// retried. If the response body is null, building the String throws, the empty
					// catch swallows it and the dump stays for the next start.
					client.post(URL, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							try {
								String response = new String(responseBody, "UTF-8");
								Log.v("dump", "send dump success " + response);
								DeleteDumpFiles(filePath);
							} catch (Exception e) {
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							try {
								String response = new String(responseBody, "UTF-8");
								Log.v("dump", "send dump fail " + response);
								DeleteDumpFiles(filePath);
							} catch (Exception e) {
							}
						}
					});
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static Context getAppContext() {
		return AllM3.context;
	}
}
