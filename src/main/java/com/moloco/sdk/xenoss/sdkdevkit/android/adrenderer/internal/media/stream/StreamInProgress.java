/*
 * StreamState for a stream that is still being written, pairing the File being filled with a
 * StreamProgress snapshot. Both values are required to be non-null. Two instances are equal only
 * when the file and the progress both match, so a new progress value gives a state that is not
 * equal to the previous one.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import checks.ActionBarHelper;

import java.io.File;

public final class StreamInProgress extends StreamState {

    public final File file;

    public final StreamProgress progress;

    public StreamInProgress(File file, StreamProgress progress) {
        super();
        ActionBarHelper.checkNotNullParameter(file, "file");
        ActionBarHelper.checkNotNullParameter(progress, "progress");
        this.file = file;
        this.progress = progress;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof StreamInProgress)) {
            return false;
        }

        final StreamInProgress that = (StreamInProgress) other;
        if (!ActionBarHelper.areEqual(this.file, that.file)) {
            return false;
        } else if (!ActionBarHelper.areEqual(this.progress, that.progress)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Combines the two hashes as fileHash * 31 + progressHash. For example, hashes 2 and 5 give 2
     * * 31 + 5 = 67.
     */
    public int hashCode() {
        int result = this.file.hashCode();
        result = result * 31 + this.progress.hashCode();
        return result;
    }

    public String toString() {
        return "InProgress(file=" + this.file + ", progress=" + this.progress + ")";
    }
}
