/*
 * Callback that receives a new integer index when it changes.
 */
package app.tip;

public interface IndexListener {
   void onIndexChanged(int i);
}
