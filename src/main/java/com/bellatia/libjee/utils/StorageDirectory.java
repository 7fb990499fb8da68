package com.bellatia.libjee.utils;

import android.content.Context;
import android.os.Environment;

import app.util.AppUtils;

import java.io.File;

/**
 * @brief 정해진 곳에서만 관리되어야 할 파일/디렉토리를 담당하는 클래스
 * cache dir, external, files dir, external.. 일관성이 없으나 어쩔 수 없음.
 */
public class StorageDirectory {
	private String path;
	
	/**
	 * type 0 cache, 1 database dir, 2 files, 3 external root, 4 external cache, 5 external files,
	 * others external root.
	 */
	public StorageDirectory(Context context, int type) {
		File f = null;
		if (type == 0) f = context.getCacheDir();
		else if (type == 1) f = context.getDatabasePath("");
		else if (type == 2) f = context.getFilesDir();
		else if (type == 3) f = Environment.getExternalStorageDirectory(); // deprecated
		else if (type == 4) f = context.getExternalCacheDir();
		else if (type == 5) {
			f = context.getExternalFilesDir("");
			// External files dir can be null, so internal files dir is used instead.
			if (f == null) { // NPE. sdcard 비활성화 해도..
				f = context.getFilesDir();
			}
		}
		else f = Environment.getExternalStorageDirectory();
		if (type == 4 && f == null) f = context.getCacheDir(); // external cache dir can be null
		path = AppUtils.joinPath(f.getAbsolutePath(), "");
		String message = "BDStorage type: " + type + ", f: " + f.getAbsolutePath() + ", pathbase: " + path;
		
		// Makes sure the base directory exists as soon as the object is built.
		createDirectory("");
	}

	/**
	 * Deletes depth-first; include_self false keeps the top folder. Failed deletes are left in
	 * place silently.
	 */
	private void deleteDirectory(String path, boolean include_self) {
		File fpath = new File(path);
		File[] files = fpath.listFiles();
		// listFiles is null for a plain file or unreadable path, so only the self delete is
		// attempted.
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory())
					deleteDirectory(file.getAbsolutePath(), true);
				else
					file.delete();
			}
		}

		if (include_self)
			fpath.delete();
	}
	
	// create full path directory (mkdir only one path)
	private boolean makeDirectory(String directory) {
		String parent = null;
		if (directory != null) {
			int lastSlashIdx = directory.lastIndexOf('/');
			// A slash at index 0 or 1 gives no parent to climb to.
			if (lastSlashIdx >= 2) {
				parent = AppUtils.leftSubstring(directory, lastSlashIdx);
			}
		}
		File aparent = new File(parent);
		if (!aparent.exists()) {
			// Ancestors are created first, recursively, before the child's single mkdir.
			makeDirectory(parent);
		}
		File achild = new File(directory);
		return achild.mkdir();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	
	public String getPath() {
		return path;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @param path - relative to the base path
	 */
	public void delete(String path) {
		// Missing targets return quietly; a plain file is removed through the include_self delete.
		if (!exists(path)) {// return immediately if not exist
			return;
		}

		String fpath = AppUtils.joinPath(this.path, path);
		if (fpath == null)
			return;
		deleteDirectory(fpath, true);
	}

	/**
	 * @param path - relative to base path
	 * @return path
	 */
	public String getFilePath(String path) {
		return AppUtils.joinPath(this.path, path);
	}
	
	/**
	 * @param path - relative to the base path
	 * @return true if exists
	 */
	public boolean exists(String path) {
		String fpath = AppUtils.joinPath(this.path, path);
		if (fpath == null)
			return false;

		File aFile = new File(fpath);
		return aFile.exists();
	}
	
	public boolean createDirectory(String path) {
		// A null path means the base directory itself.
		if (path == null)
			path = "";
		// Anything existing at the path counts as success, even a plain file.
		if (exists(path)) {
			return true;
		} else {
			String fpath = AppUtils.joinPath(this.path, path);
			makeDirectory(fpath);
			if (fpath == null)
				return false;
			boolean ret = AppUtils.isDirectory2(fpath);
			if (!ret) {
				if (fpath.length() == 0) {
					ret = false;
				} else {
					File file = new File(fpath);
					// mkdirs is the final attempt when the recursive creation left no directory.
					ret = file.mkdirs();
				}
			}
			return ret;
		}
	}
	
}
