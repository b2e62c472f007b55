/*
 * Static file helpers: the name after the last slash, whether external storage is mounted,
 * building and creating a download directory, reading a whole stream into memory, and deleting one
 * file.
 */
package com.dratanix.sports.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class FileUtil {

	private static final MyLogger logger = MyLogger.getLogger("FileUtil");

	public static String getFileName(String filePath) {
		// Splits on "/" only: "/a/b/c.jpg" gives "c.jpg", "c.jpg" gives null, and "/a/b/" gives an
		// empty string.
		int indexStart = filePath.lastIndexOf("/");

		return indexStart != -1 ? filePath.substring(++indexStart,
				filePath.length()) : null;
	}

	public static boolean checkSDCard() {
		String flag = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only media returns false.
		if (flag.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public static String setMkdir(Context context, String picName) {
		String FilePath;
		if (checkSDCard()) {
			FilePath = Environment.getExternalStorageDirectory() + File.separator + "djbox"
					+ File.separator + "downloads" + File.separator + picName;
		} else {
			FilePath = context.getCacheDir().getAbsolutePath()
					+ File.separator + "djbox" + File.separator
					+ "downloads" + File.separator + picName;
		}
		File file = new File(FilePath);
		if (!file.exists()) {
			file.mkdirs();
			logger.i("目录不存在  创建目录    ");
		} else
			logger.i("目录存在");
		return FilePath;
	}

	/**
	 * 从输入流中获取字节数组
	 * @param inStream
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			// Reads in 1024-byte chunks until read returns -1 and keeps the whole content in
			// memory; finally closes inStream even when read throws.
			while( (len=inStream.read(buffer)) !=-1 ){
				outStream.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		return outStream.toByteArray();
	}

	public static boolean deleteFile(String filePath){
		File file = new File(filePath);
		boolean isOk = false;
		if (file.exists()) {
			// A missing file and a failed delete both return false.
			isOk = file.delete();
		}else{
			Exception e = new Exception("file is not exists");

		}
		return isOk;
	}

}
