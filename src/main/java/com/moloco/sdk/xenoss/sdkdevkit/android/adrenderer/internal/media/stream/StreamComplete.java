/*
 * Value type for a stream that has finished, carrying the File that holds the result. It is a
 * StreamState subclass alongside StreamInProgress and StreamFailure, and the constructor rejects a
 * null file.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import checks.ActionBarHelper;

import java.io.File;

public final class StreamComplete extends StreamState {

    public final File file;

    public StreamComplete(File file2) {
        super();
        ActionBarHelper.checkNotNullParameter(file2, "file");
        this.file = file2;
    }

    /**
     * Two completions are equal when their files are equal. This matches hashCode, which uses only
     * the file's hash, so instances behave consistently in sets, maps and change checks.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StreamComplete)) {
            return false;
        }

        StreamComplete that = (StreamComplete) other;
        if (!ActionBarHelper.areEqual(this.file, that.file)) {
            return false;
        } else return true;
    }

    public int hashCode() {
        return this.file.hashCode();
    }

    public String toString() {
        return "Complete(file=" + this.file + ")";
    }
}
