/*
 * Callback that receives a selected position as an int.
 */
package ads;

public interface IndexListener {
	void onSelected(int index);
}
