/*
 * Value object pairing a nullable string id with an int state; equality, hashing and the text form
 * all depend on both fields.
 */
package app.backup;

import helpers.ActionBarHelper;

import mapping.AlignmentMapper;

import prefs.PrefUtil;

public final class IdAndState {

    public String id;
    public int state;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IdAndState)) {
            return false;
        }

        IdAndState that = (IdAndState) o;
        if (!ActionBarHelper.areEqual(id, that.id)) {
            return false;
        }
        return state == that.state;
    }

    @Override
    public final int hashCode() {
        // A null id hashes as 0. The state adds its AlignmentMapper.ordinalOf value after the
        // usual multiply-by-31 step, so instances that are equal get the same hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + AlignmentMapper.ordinalOf(state);
        return result;
    }

    @Override
    public final String toString() {
        return "IdAndState(id=" + id + ", state=" + PrefUtil.stateName(state) + ")";
    }

}
