/*
 * ArrayList used as a queue: enqueue appends, and dequeue removes the head or returns null when
 * empty.
 */
package com.bellatia.libjee.util;

import java.util.ArrayList;

public class FifoList<E> extends ArrayList<E> {
    public E dequeue() {
        if (size() == 0) {
            return null;
        }        
        return this.remove(0);
    }

    public boolean enqueue(E obj) {
        return this.add(obj);
    }
}
