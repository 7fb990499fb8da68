/*
 * Picks a storage root by numeric type, appends an optional subdirectory name, and creates that
 * directory at construction. resolvePath joins file names onto the base, hasFile tests them, and
 * ensureDir builds missing directories through mkdirRecursive.
 */
package com.bellatia.libjee.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDir {

    private String basePath;

    public StorageDir(Context context, int type) {
        this(context, type, "");
    }

    /**
     * Types 0 to 5 select cache, database, files, external storage, external cache and external
     * files; any other value behaves like 3.
     */
    public StorageDir(Context context, int type, String name) {

        File f;

        if (type == 0) {
            f = context.getCacheDir();
        } else if (type == 1) {
            f = context.getDatabasePath("");
        } else if (type == 2) {
            f = context.getFilesDir();
        } else if (type == 3) {
            f = android.os.Environment.getExternalStorageDirectory();
        } else if (type == 4) {
            f = context.getExternalCacheDir();
            // getExternalCacheDir returns null when external storage is unavailable, so type 4
            // falls back to the internal cache.
            if (f == null) {
                f = context.getCacheDir();
            }
        } else if (type == 5) {
            // Like type 4, falls back to internal storage when the external directory is null.
            f = context.getExternalFilesDir("");
            if (f == null) {
                f = context.getFilesDir();
            }
        } else {
            f = android.os.Environment.getExternalStorageDirectory();
        }

        basePath = PathUtils.joinPath(f.getAbsolutePath(), name);
        DebugLog.log("BDStorage", "BDStorage type: " + type + ", f: " + f.getAbsolutePath() + ", pathbase: " + basePath);

        ensureDir("");
    }

    /**
     * Recurses upward until a parent exists, then creates each level on the way back: with only
     * "/a" present, "/a/b/c" creates "/a/b" and then "/a/b/c".
     */
    private void mkdirRecursive(String path) {

        String parent = PathUtils.parentPath(path);
        if (!new File(parent).exists()) {
            this.mkdirRecursive(parent);
        }
        new File(path).mkdir();
    }

    public String getBasePath() {
        return basePath;
    }

    public String resolvePath(String filename) {
        return PathUtils.joinPath(basePath, filename);
    }

    public boolean hasFile(String filename) {
        String p = resolvePath(filename);
        if (p == null) {
            return false;
        }
        return new File(p).exists();
    }

    /**
     * A null or empty dir means the base directory itself.
     */
    public void ensureDir(String dir) {

        if (dir == null) {
            dir = "";
        }

        if (!hasFile(dir)) {
            String p = resolvePath(dir);
            if (p != null) {
                mkdirRecursive(p);
            }
        }

    }
}
