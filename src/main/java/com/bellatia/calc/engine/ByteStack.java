/*
 * Collects bytes in push order, pops the newest, and copies the live part out at exact length.
 */
package com.bellatia.calc.engine;

// Package-private, minimal growable stack of bytes; the buffer doubles when full.
class ByteStack {
    private byte[] buffer = new byte[8];
    private int size = 0;

    /**
     * Keeps the grown buffer; old bytes stay until later pushes overwrite them.
     */
    void clear() { size = 0; }

    void push(byte x) {
        if (size >= buffer.length) {
            // Capacity goes 8, 16, 32; the ninth push copies 8 bytes into 16.
            byte[] newbuf = new byte[buffer.length << 1];
            System.arraycopy(buffer, 0, newbuf, 0, buffer.length);
            buffer = newbuf;
        }
        buffer[size++] = x;
    }

    byte pop() {
        // On an empty stack this reads index -1 and throws.
        return buffer[--size];
    }

    byte[] toByteArray() {
        final byte[] result = new byte[size];
        System.arraycopy(buffer, 0, result, 0, size);
        return result;
    }
}
