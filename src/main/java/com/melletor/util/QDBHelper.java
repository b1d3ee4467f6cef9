/*
 * Supplies the app's generated resource ids, byte positions of raw resources and package details
 * through static and instance methods. Each offset/length pair opens one raw resource as a file
 * descriptor, reads where it sits and how long it is, closes it, and returns 0 on an IOException.
 * GetObbDataPath and GetApkVersionCode read the static activity field, so a constructor taking an
 * Activity has to run before either is called.
 */
package com.melletor.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import us.ixnovio.k3000000029.c3101000001.R;

public class QDBHelper {
	// 缩略图的宽高
    private static final int THUMB_SIZE = 150;
    
    /**
     * Resolved once, when the class is first loaded.
     */
    private final static String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    
    /**
     * Shared by every instance; each constructor taking an Activity overwrites it, so the most
     * recently constructed helper decides what the static methods read.
     */
    static Activity activity = null;
	/**
	 * Set only by the two-argument constructor and shared across instances like activity.
	 */
	private static Context context;

    public  void IniTWXShare(String appId){
    	return;
    }
    
    
    public void OnSharedClicked(String sPath,int shareTo){
    	return;
    }
    
    
    /**
     * Compresses the whole bitmap to JPEG at quality 100 into memory and returns those bytes.
     * Flushing and closing a ByteArrayOutputStream do not discard its contents, so toByteArray
     * still returns the encoded data after the catch.
     */
    public byte[] getBitmapByte(Bitmap bitmap){
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    	try {
    	out.flush();
    	out.close();
    	} catch (IOException e) {
    	e.printStackTrace();
    	}
    	return out.toByteArray();
    	}
    
    
    public  QDBHelper(Activity act)
	{
        activity = act;
	}
    
    public  QDBHelper(Activity act,Context context)
	{
        activity = act;
       QDBHelper.context = context;
	}
    
    /**
     * Leaves activity and context at whatever an earlier constructor set, which is null if none
     * has run.
     */
    public  QDBHelper()
    {
    }
    
    // Builds a unique transaction id from the type and the current time
    private String buildTransaction(final String type) {
        // For example, type "img" at 1700000000000 ms gives "img1700000000000", while a null type
        // gives just "1700000000000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns where the raw resource starts inside the file behind its descriptor. Because 0 is
     * also returned on an IOException, a 0 result alone does not show whether the open succeeded.
     */
    public long GetResOffset(Context context)
    {
    	AssetFileDescriptor afd;
		try {
			afd = context.getResources().openRawResourceFd(R.raw.asset);
		    long start = afd.getStartOffset();
	    	afd.close();
	    	return start;
		} catch (IOException e) {
			return 0;
		}
    }
    
    /**
     * Pairs with GetResOffset: the resource's bytes run from that offset for this many bytes, and
     * 0 is returned if the open throws an IOException.
     */
    public long GetResLength(Context context)
    {
    	AssetFileDescriptor afd;
		try {
			afd = context.getResources().openRawResourceFd(R.raw.asset);
			long length = afd.getLength();
	    	afd.close();
	    	return length;
		} catch (IOException e) {
			return 0;
		}
    }
    
    /**
     * Same open, read and close pattern as GetResOffset, applied to the base raw resource.
     */
    public long GetBasePatchOffset(Context context)
    {
    	AssetFileDescriptor afd;
		try {
			afd = context.getResources().openRawResourceFd(R.raw.base);
		    long start = afd.getStartOffset();
	    	afd.close();
	    	return start;
		} catch (IOException e) {
			return 0;
		}
    }
    
    /**
     * Length counterpart of GetBasePatchOffset, with 0 returned on an IOException.
     */
    public long GetBasePatchLength(Context context)
    {
    	AssetFileDescriptor afd;
		try {
			afd = context.getResources().openRawResourceFd(R.raw.base);
			long length = afd.getLength();
	    	afd.close();
	    	return length;
		} catch (IOException e) {
			return 0;
		}
    }
    
    /**
     * This getter and the ones after it return fixed ids from the generated R class, so their
     * values change only when resources are rebuilt.
     */
    public static int getLauncharIcon()
    {
    	return R.drawable.ic_launcher;
    }
    
   public static int getRdecode()
   {
	   return R.id.decode;
   }
   
   public static int getRquit()
   {
	   return R.id.quit;
   }
   
   public static int getRdecode_succeeded()
   {
	   return R.id.decode_succeeded;
   }
   
   public static int getRdecode_failed()
   {
	   return R.id.decode_failed;
   }
   
   public static int getRactivity_qr_scan()
   {
	   return R.layout.activity_qr_scan;
   }
   
   public static int getRcapture_containter()
   {
	   return R.id.capture_containter;
   }
   
   public static int getRcapture_crop_layout()
   {
	   return R.id.capture_crop_layout;
   }
  
   public static int getRcapture_preview()
   {
	   return R.id.capture_preview;
   }
  
   public static int getRcapture_scan_line() 
   {
	   return R.id.capture_scan_line;
   }
   
   public static int getRbeep() 
   {
	   return R.raw.beep;
   }
   
   public static int getRauto_focus()
   {
	   return R.id.auto_focus;
   }
  
   public static int getRrestart_preview()
   {
	   return R.id.restart_preview;
   }
   
   
   
   /**
    * Offset and length here follow the same pattern for the base_resource raw entry.
    */
   public long GetBaseResourceOffset(Context context)
   {
   	AssetFileDescriptor afd;
		try {
			afd = context.getResources().openRawResourceFd(R.raw.base_resource);
		    long start = afd.getStartOffset();
	    	afd.close();
	    	return start;
		} catch (IOException e) {
			return 0;
		}
   }
   
   public long GetBaseResourceLength(Context context)
   {
   	AssetFileDescriptor afd;
		try {
			afd = context.getResources().openRawResourceFd(R.raw.base_resource);
			long length = afd.getLength();
	    	afd.close();
	    	return length;
		} catch (IOException e) {
			return 0;
		}
   } 
   
   
   
   /**
    * Returns the main expansion file path only when external storage is mounted, the package's obb
    * folder exists, the version code is above 0 and the file is present; otherwise it returns "".
    * Example: version code 12 and package p give <storage>/Android/obb/p/main.12.p.obb.
    */
   public static String GetObbDataPath() {
       String packageName = activity.getPackageName();
       int mainVer = 0;
       String ret = "";
       try {
           mainVer = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
           if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
               File root = Environment.getExternalStorageDirectory();
               File obbPath = new File(root.toString() + "/Android/obb/" + packageName);
               if (obbPath.exists() && mainVer > 0) {
                   String strMainPath = obbPath + File.separator + "main." + mainVer + "." + packageName + ".obb";
                   File main = new File(strMainPath);
                   if (main.isFile()) {
                       ret = strMainPath;
                   }
               }
           }
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       }

       // Logged on every call, including when the result is empty.
       Log.d("AllM3", "ObbPath=" + ret);
       return ret;
   }
   
   /**
    * Returns -1 when the package manager cannot find this package.
    */
   public static int GetApkVersionCode() {
	   try {
           return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
           return -1;
       }
   }
}
