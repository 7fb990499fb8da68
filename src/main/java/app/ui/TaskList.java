/*
 * Raw-typed ArrayList with no added members, used as the RequestManager queue.
 */
package app.ui;

import java.util.ArrayList;

public final class TaskList extends ArrayList {
}
