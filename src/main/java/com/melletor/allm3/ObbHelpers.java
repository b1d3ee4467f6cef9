/*
 * Checks whether the main expansion (obb) file and the extracted base_resource.vfs are on external
 * storage, and unpacks the obb when only the obb is present. The obb is looked for under
 * Android/obb/<package>/ and the resource under Android/data/<package>/files/resource/, each path
 * built from getExternalStorageDirectory. CheckObbAndCreatResFile runs that sequence: confirm the
 * obb, look for the resource, unzip, then look again. The recorded sizes are passed along but only
 * existence is tested.
 */
package com.melletor.allm3;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ObbHelpers {

	/**
	 * Check that every expected expansion (obb) file is present on disk.
	 * 
	 * @return true if all files exist
	 */

	public static boolean expansionFilesDelivered(Context c) {
		// Every entry in xAPKS must exist; the first missing one ends the check with false.
		for (XAPKFile xf : xAPKS) {
			String fileName = getExpansionAPKFileName(c, xf.mIsMain,
					xf.mFileVersion);
			if (!doesFileExist(c, fileName, xf.mFileSize, false))
				return false;
		}
		return true;
	}

	public static boolean expansionResFilesDelivered(Context c) {
		// Each entry is checked under the same fixed name; with the single entry in Res this is
		// one lookup.
		for (ResouseFile xf : Res) {
			String fileName = "base_resource.vfs";
			if (!doesResFileExist(c, fileName, xf.mResFileSize, false))
				return false;
		}
		return true;
	}

	private static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	/**
	 * One main obb at version 1, whose name becomes "main.1.<package>.obb".
	 */
	private static final XAPKFile[] xAPKS = { new XAPKFile(true, 1, // 主obb 版本
			241907857L // 主obb 大小
			) };

	private static class ResouseFile {
		public final long mResFileSize;

		ResouseFile(long fileSize) {
			mResFileSize = fileSize;
		}
	}

	private static final ResouseFile[] Res = { new ResouseFile(
			241907689L
			) };

	/**
	 * Get the filename that this xAPK should have on disk.
	 */
	public static String getExpansionAPKFileName(Context c, boolean mainFile,
			int versionCode) {
		// Example: mainFile true, version 1 and package a.b give "main.1.a.b.obb"; false would
		// give "patch.1.a.b.obb".
		return (mainFile ? "main." : "patch.") + versionCode + "."
				+ c.getPackageName() + ".obb";
	}

	public static final String EXP_PATH = File.separator + "Android"
			+ File.separator + "obb" + File.separator;

	public static final String Resouse_PATH = File.separator + "Android"
			+ File.separator + "data"
			+ File.separator;

	/**
	 * Check if a file exists; the size is not compared.
	 * 
	 * @param fileName
	 *            The name of the file to check
	 * @param fileSize
	 *            The expected size of the file (unused)
	 * @param deleteFileOnMismatch
	 *            If true, delete the file when it exists
	 * @return true if it exists, false otherwise
	 */
	public static boolean doesFileExist(Context c, String fileName,
			long fileSize, boolean deleteFileOnMismatch) {
		File fileForNewFile = new File(generateSaveFileName(c, fileName));

		if (fileForNewFile.exists()) {
			if (deleteFileOnMismatch) {
				fileForNewFile.delete();
			}
			return true;
		}
		return false;
	}

	public static boolean doesResFileExist(Context c, String fileName,
			long fileSize, boolean deleteFileOnMismatch) {
		File fileForNewFile = new File(generateSaveResFileName(c, fileName));

		if (fileForNewFile.exists()) {
			if (deleteFileOnMismatch) {
				fileForNewFile.delete();
			}
			return true;
		}
		return false;
	}

	public static String generateSaveFileName(Context c, String mFileName) {
		// getSaveFilePath has no trailing separator, so one is added here, whereas the resource
		// path already ends with one and is joined directly below.
		String path = getSaveFilePath(c) + File.separator + mFileName;
		return path;
	}

	public static String getSaveFilePath(Context c) {
		File root = Environment.getExternalStorageDirectory();
		String path = root.toString() + EXP_PATH + c.getPackageName();
		return path;
	}

	public static String generateSaveResFileName(Context c, String mFileName) {
		String path = getSaveResFilePath(c) + mFileName;
		return path;
	}

	public static String getSaveResFilePath(Context c) {
		File root = Environment.getExternalStorageDirectory();
		// The path ends with a separator, which Unzip depends on when it appends entry names.
		String path = root.toString() + Resouse_PATH + c.getPackageName()
				+ File.separator + "files" + File.separator + "resource"
				+ File.separator;
		return path;
	}

	/**
	 * Returns true only when this call extracted the resource and the check after extraction finds
	 * it. An already present resource also returns false after logging, as do a missing obb or an
	 * extraction that did not produce the file.
	 */
	public static boolean CheckObbAndCreatResFile(Context c) {
		if (expansionFilesDelivered(c)) {
			Log.e("allm3", "obb file exist!!");
			if (expansionResFilesDelivered(c))
				Log.e("allm3", "Res file exist!!");
			else {
				// 拷贝文件到sd卡
				Log.e("allm3", "Res file not exist!!");
				for (int i = 0; i < xAPKS.length; i++) {
					XAPKFile xf = xAPKS[i];
					String fileName = getExpansionAPKFileName(c, xf.mIsMain,
							xf.mFileVersion);
					if (doesFileExist(c, fileName, xf.mFileSize, false)) {
						fileName = generateSaveFileName(c, fileName);
						try {
							Log.e("allm3", "zip file name:" + fileName);
							String path = getSaveResFilePath(c);
							// Unzip handles its own errors, so the check after it, not an
							// exception, decides the result.
							Unzip(fileName, path);
							if (expansionResFilesDelivered(c)) {
								Log.e("allm3", "Copy res file exist!!");
								return true;
							} else {
								Log.e("allm3", "Copy Res file not exist!!");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			Log.e("allm3", "obb file not exist!!");
		}
		return false;
	}

	private static void Unzip(String zipFile, String targetDir) {

		try {
			int BUFFER = 4096; // 这里缓冲区我们使用4KB，
			String strEntry; // 保存每个zip的条目名称

			BufferedOutputStream dest = null; // 缓冲输出流
			FileInputStream fis = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(
					new BufferedInputStream(fis));
			ZipEntry entry; // 每个zip条目的实例

			while ((entry = zis.getNextEntry()) != null) {
			File outFile = null; // the entry's file once writing it starts
			try {
				Log.i("allm3", "Unzip:=" + entry);
				int count;
				byte data[] = new byte[BUFFER];
				// 写入文件
				strEntry = entry.getName();
				// Entry names are appended to targetDir as they are, which is why targetDir must
				// end with a separator.
				File entryFile = new File(targetDir + strEntry);
				// skip entries that would be written outside the target directory
				if (!entryFile.getCanonicalPath().startsWith(
						new File(targetDir).getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					entryFile.mkdirs();
					continue;
				}
				// Parent folders are created even when the archive has no separate directory
				// entries for them.
				File entryDir = new File(entryFile.getParent());
				if (!entryDir.exists()) {
					entryDir.mkdirs();
				}

				outFile = entryFile;
				// An existing file with the same name is overwritten.
				FileOutputStream fos = new FileOutputStream(entryFile);
				dest = new BufferedOutputStream(fos, BUFFER);
				while ((count = zis.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				// a partly written file is removed, so that it is not taken for a delivered one
				if (outFile != null)
					outFile.delete();
			}
			}
			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
