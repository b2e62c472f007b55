/*
 * Resolves and creates the app's storage folders. initFolder picks localFolder from the "storage"
 * path saved in the config preferences, falling back to a kcitsports folder on mounted external
 * storage or else in the app cache directory, and derives every other path from it. createFolder()
 * runs initFolder and then makes each directory. The other helpers read these static paths, which
 * stay null until initFolder runs.
 */
package com.dratanix.sports.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dratanix.sports.KCSportsApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FolderManager {

    /**
     * These static paths are shared by all callers and replaced on each initFolder call.
     */
    public static String localFolder; // 本地文件夹

    public static String imageFolder;// 放图片的文件夹

    public static String dj320kFolder; // 320k音乐放的文件夹

    public static String dj64kFolder; // 64k音乐放的文件夹
    public static String cacheFolder; // 缓存播放文件夹


    public static String muiscFolder; // 音乐放的文件夹

    public static void initFolder() {
        SharedPreferences preferences = KCSportsApplication.mContext
                .getSharedPreferences(Constants.CONFIG,
                        Context.MODE_PRIVATE);
        String dmSd = preferences.getString("storage", "");
        KCSportsApplication.mContext
                .getExternalFilesDir(null);
        // With a configured path, the kcitsports subfolder inside it is used, and the default
        // locations serve only when that folder cannot be found or created.
        if (dmSd != "") {
            File sdPath = new File(dmSd);
            if (!sdPath.exists()) {
                sdPath.mkdirs(); // 创建
            }
            if (sdPath.exists()) {
                File dir = new File(dmSd + File.separator + "kcitsports");
                if (dir.exists()) {
                    localFolder = dmSd + File.separator + "kcitsports";
                } else {
                    KCSportsApplication.mContext.getExternalFilesDir(null);
                    if (dir.mkdirs()) {
                        localFolder = dmSd + File.separator + "kcitsports";
                    } else {
                        if (FileUtil.checkSDCard()) {
                            localFolder = Environment
                                    .getExternalStorageDirectory()
                                    + File.separator + "kcitsports";
                        } else {
                            localFolder = KCSportsApplication.mContext
                                    .getCacheDir().getAbsolutePath()
                                    + File.separator + "kcitsports";
                        }
                    }
                }
            } else {
                if (FileUtil.checkSDCard()) {
                    localFolder = Environment.getExternalStorageDirectory()
                            + File.separator + "kcitsports";
                } else {
                    localFolder = KCSportsApplication.mContext
                            .getCacheDir().getAbsolutePath()
                            + File.separator + "kcitsports";
                }

            }
        } else {
            if (FileUtil.checkSDCard()) { // sd
                localFolder = Environment.getExternalStorageDirectory()
                        + File.separator + "kcitsports";
            } else {
                localFolder = KCSportsApplication.mContext.getCacheDir().getAbsolutePath()
                        + File.separator + "kcitsports";
            }
        }
        // Example: if localFolder is "/data/x/kcitsports", cacheFolder becomes
        // "/data/x/kcitsports/download/cache" and zuoZheFolder "/data/x/kcitsports/HITS/zuoZhe".
        imageFolder = localFolder + File.separator + "HITS";
        muiscFolder = localFolder + File.separator + "download";
        dj64kFolder = muiscFolder + File.separator + "dj64k";
        dj320kFolder = muiscFolder + File.separator + "dj320k";
        cacheFolder = muiscFolder + File.separator + "cache";
        backgroundFolder = muiscFolder + File.separator + "background";
        backgroundFolderMain = muiscFolder + File.separator + "backgroundmain";
        zuoZheFolder = imageFolder + File.separator + "zuoZhe";

    }

    // 创建文件夹，及文件的时候特意用了关键字来加锁
    public synchronized static void createFolder() {
        // initFolder must run first, because new File with a null path throws
        // NullPointerException. synchronized locks on the FolderManager class, but direct calls to
        // initFolder or createFolder(String) take no lock.
        initFolder();
        createFolder(localFolder);
        createFolder(imageFolder);
        createFolder(muiscFolder);
        createFolder(cacheFolder);
        createFolder(dj64kFolder);
        createFolder(dj320kFolder);
        createFolder(backgroundFolder);
        createFolder(backgroundFolderMain);
        createFolder(zuoZheFolder);

    }

    /**
     * A plain file sitting at the folder path is deleted and replaced by a directory; a failed
     * mkdirs is not reported.
     */
    public static void createFolder(String folder) {
        File f = new File(folder);
        if (!f.exists()) {
            f.mkdirs();
        } else if (!f.isDirectory()) {
            f.delete();
            f.mkdirs();
        }
    }

    /**
     * Splits on File.separator; with no separator, -1 plus 1 gives 0 and the whole path comes
     * back.
     */
    public static String getFileName(String path) {
        String name = path
                .substring(path.lastIndexOf(File.separator) + 1, path.length());
        return name;
    }

    public static String getFileFolder(String path) {
        // "/a/b.png" gives "/a"; with no separator, lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        String folderPath = path.substring(0, path.lastIndexOf(File.separator));
        return folderPath;
    }

    public static File getFile(String path) {
        // Only the final name is kept, so "/x/y/p.jpg" and "p.jpg" both map to p.jpg inside
        // imageFolder.
        return new File(imageFolder, FolderManager.getFileName(path));
    }

    /**
     * 打开本地文件的输入流，文件不存在时返回null
     */
    public static InputStream getLocalInStream(File file) throws Exception {
        // The caller owns the returned stream and must close it; a missing file gives null, not an
        // exception.
        InputStream is = null;
        if (file.exists()) {
            is = new FileInputStream(file);
        }
        return (FileInputStream) is;

    }

    /**
     * Deletes only the direct entries of imageFolder; File.delete fails on a non-empty subfolder,
     * and that result is ignored.
     */
    public static void delDirToFile() {
        File imageFile = new File(FolderManager.imageFolder);
        if (imageFile.exists()) {
            File[] files = imageFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].exists()) {
                        files[i].delete();
                    }
                }
            }
        }
    }
    /**
     * The same clearing, applied to cacheFolder.
     */
    public static void delMusicDirToFile() {
        File imageFile = new File(FolderManager.cacheFolder);
        if (imageFile.exists()) {
            File[] files = imageFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].exists()) {
                        files[i].delete();
                    }
                }
            }
        }
    }
    /**
     * The same clearing for backgroundFolder; backgroundFolderMain is left as it is.
     */
    public static void delBackgroundToFile() {
        File imageFile = new File(FolderManager.backgroundFolder);
        if (imageFile.exists()) {
            File[] files = imageFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].exists()) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    public static String backgroundFolder; // 背景文件夹

    public static String backgroundFolderMain; // 最终背景图存放地方

    /**
     * initFolder places this inside imageFolder, so delDirToFile cannot remove it while it holds
     * files.
     */
    public static String zuoZheFolder;

    public static boolean existsFile(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns true whether or not the file existed or was deleted; call existsFile afterwards to
     * learn the outcome.
     */
    public static boolean delExistsFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        return true;
    }

}
