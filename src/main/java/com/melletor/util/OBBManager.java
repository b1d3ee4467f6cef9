/*
 * Unpacks the app's main expansion file into a resource folder on external storage. checkObbData
 * must run first, because it stores the context in a static field that getBaseResourcePath and
 * getObbDataFile read. It then builds the target folder and finds the OBB named after the version
 * code, and calls upObbFile only if both paths are non-empty. Empty strings stand for "not
 * available" throughout, and checked exceptions are printed rather than thrown to the caller.
 */
package com.melletor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class OBBManager {

    private final static String RESOURCE_PATH = "/Android/data/";
    private final static String BASE_RESOURCE_NAME = "base_resource.vfs";

    private final static String OBB_PATH = "/Android/obb/";
    private static Context activity;

    private static OBBManager obbManager = new OBBManager();

    public static  OBBManager getInstance(){
        return  obbManager;
    }

    public static String  getObbDataFile() throws PackageManager.NameNotFoundException{

        String packageName = activity.getPackageName();
        PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        int mainVersion = pi.versionCode;
        String retObbPath = "";

        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ))
        {
            File sdCardPath = Environment.getExternalStorageDirectory();
            File obbPath = new File(sdCardPath.toString() + OBB_PATH + packageName);

            // A version code of 0 or less means no file name is tried. For package p and
            // versionCode 7 the path is <storage>/Android/obb/p/main.7.p.obb.
            if( obbPath.exists() && mainVersion > 0){
                String strMainPath = obbPath + File.separator
                        + "main." + mainVersion + "." + packageName
                        + ".obb";
                File obbFile = new File(strMainPath);

                // The path is returned only when it names an existing regular file, not a
                // directory.
                if(obbFile.isFile()){
                    retObbPath = strMainPath;
                }
            }

        }

        return retObbPath;
    }

    public static String getBaseResourcePath(){
        String packageName = activity.getPackageName();
        String destFileName = "";

        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ))
        {
            File sdCardPath = Environment.getExternalStorageDirectory();
            // For example <storage>/Android/data/p/files/resource; the result is empty when
            // external storage is not mounted.
            destFileName = sdCardPath.toString() + RESOURCE_PATH + packageName + "/files/resource";
        }

        return destFileName;
    }

    public static void upObbFile (String obbDataPath, String resourcePath){
        try {
            // Entries may only be written inside the resource directory
            String resourceRoot = new File(resourcePath).getCanonicalPath() + File.separator;
            File file = new File(obbDataPath);
            ZipFile zf = new ZipFile(file);
            for (Enumeration<?> entries = zf.entries(); entries
                    .hasMoreElements();) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());

                InputStream inputStream = zf.getInputStream(entry);

                // An entry a/b.png lands at resource/a/b.png. An entry named ../x resolves outside
                // the root and is skipped.
                String strEntry = resourcePath + File.separator
                        + entry.getName();

                File desFile = new File(strEntry);

                if (!desFile.getCanonicalPath().startsWith(resourceRoot)) {
                    inputStream.close();
                    continue;
                }

                // A directory entry becomes the folder that the files after it go into.
                if (entry.isDirectory()) {
                    desFile.mkdirs();
                    inputStream.close();
                    continue;
                }

                // Missing parent folders are created first, since a file entry may arrive without
                // its directory entry.
                if(!desFile.exists()){
                    File fileParentDir = desFile.getParentFile();

                    if(!fileParentDir.exists()){
                        fileParentDir.mkdirs();
                    }

                    desFile.createNewFile();
                }

                // A file is rewritten only when its current length differs from the count that
                // available() reports for the entry stream; equal lengths skip the copy.
                final long osLength = desFile.length();
                final long inputLength = inputStream.available();
                if(osLength != inputLength)
                {
                    OutputStream outputStream = new FileOutputStream(desFile);

                    // Copies in 64 KB chunks, and FileOutputStream truncates the old contents
                    // first.
                    byte[] buffer = new byte[1024 * 64];
                    int realLength = 0;

                    while ((realLength = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, realLength);
                        outputStream.flush();
                    }

                    outputStream.close();
                }
                inputStream.close();
            }
            zf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void checkObbData(Context ctx){
        // Every later lookup in this class uses this stored context.
        activity = ctx;
        Log.v("checkObbData","getBaseResourcePath");
        final String resourcePath = getBaseResourcePath();

        if(!resourcePath.equals("")){

            try {
                Log.v("checkObbData","getObbDataFile");
                String obbDataPath = getObbDataFile();

                if(!obbDataPath.equals("")){
                    Log.v("checkObbData","upObbFile");
                    upObbFile(obbDataPath, resourcePath);
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }
}
