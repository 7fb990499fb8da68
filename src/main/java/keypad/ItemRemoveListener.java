package keypad;

/**
 * Told which extra salary deduction row the user removed.
 */
public interface ItemRemoveListener {
    void onItemRemove(String deductId);
}
