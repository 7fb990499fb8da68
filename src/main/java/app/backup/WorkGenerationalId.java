/*
 * Immutable key that pairs a work spec id with a generation number and compares equal only when
 * both match. getSystemIdInfo binds both fields into its query.
 */
package app.backup;

import internal.ActionBarHelper;
import prefs.PrefUtil;

public final class WorkGenerationalId {

    public final String workSpecId;

    public final int generation;

    /**
     * The id is rejected if null, so hashCode can call workSpecId.hashCode directly.
     */
    public WorkGenerationalId(String workSpecId, int generation) {
        ActionBarHelper.checkNotNullParameter(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WorkGenerationalId)) {
            return false;
        }
        WorkGenerationalId other = (WorkGenerationalId) obj;
        if (!ActionBarHelper.areEqual(workSpecId, other.workSpecId)) {
            return false;
        }
        return generation == other.generation;
    }

    @Override
    public final int hashCode() {
        // Example: an id whose hash is 97 with generation 2 gives 97*31+2 = 3009.
        return (workSpecId.hashCode() * 31) + generation;
    }

    @Override
    public final String toString() {
        return PrefUtil.appendIntAndChar(new StringBuilder("WorkGenerationalId(workSpecId=").append(workSpecId).append(", generation="), generation, ')');
    }
}
