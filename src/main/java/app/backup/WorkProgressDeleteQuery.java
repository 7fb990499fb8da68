/*
 * Supplies the SQL for deleting WorkProgress rows: kind 0 deletes the row for one work spec id
 * bound to the placeholder, and any other kind empties the table.
 */
package app.backup;

import androidx.appcompat.view.menu.e_2;

import room.Database;

public final class WorkProgressDeleteQuery extends e_2 {

    public final int kind;

    public WorkProgressDeleteQuery(Database database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String d() {
        switch (kind) {
            case 0:
                return "DELETE from WorkProgress where work_spec_id=?";
            default:
                return "DELETE FROM WorkProgress";
        }
    }

}
