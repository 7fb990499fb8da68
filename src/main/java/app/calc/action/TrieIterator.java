/*
 * Starts a TrieBaseIterator at a trie node with eight slot iterators, all sharing one output kind
 * chosen from the mode.
 */
package app.calc.action;

import intrinsics.ActionBarHelper;

public final class TrieIterator extends TrieBaseIterator {
    public TrieIterator(TrieNode node, int mode) {
        super(node, createSlots(node, mode));
    }

    // Mode 0 yields entries, mode 1 keys and mode 2 values.
    private static ArrayIterator[] createSlots(TrieNode node, int mode) {
        ActionBarHelper.checkParam(node, "node");
        // The base class always receives exactly eight slot iterators.
        ArrayIterator[] slots = new ArrayIterator[8];
        if (mode == 1) {
            for (int i = 0; i < 8; i++) {
                slots[i] = new SlotIterator(1);
            }
        } else if (mode != 2) {
            for (int i = 0; i < 8; i++) {
                slots[i] = new SlotIterator(0);
            }
        } else {
            for (int i = 0; i < 8; i++) {
                slots[i] = new SlotIterator(2);
            }
        }
        return slots;
    }
}
