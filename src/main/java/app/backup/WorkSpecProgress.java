/*
 * Holds a work spec id together with its progress Data in final fields set by the constructor.
 */
package app.backup;

import androidx.work.Data;

public final class WorkSpecProgress {
    public final String workSpecId;
    public final Data progress;

    public WorkSpecProgress(String workSpecId, Data progress) {
        this.workSpecId = workSpecId;
        this.progress = progress;
    }

}
