/*
 * Pairs a file array with an int index; both fields are final.
 */
package app.files;

import java.io.File;

public final class FileBatch {
    public final File[] files;
    public final int index;

    public FileBatch(File[] files, int index) {
        this.files = files;
        this.index = index;
    }
}
