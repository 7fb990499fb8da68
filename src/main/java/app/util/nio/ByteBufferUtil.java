/*
 * ByteBuffer helpers: a zero-capacity big-endian buffer, and a copy between buffers at absolute
 * offsets that leaves both buffers' position and limit unchanged.
 */
package app.util.nio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ByteBufferUtil {
    public static final ByteBuffer EMPTY_BUFFER;

    static {
        ByteBuffer byteBuffer = ByteBuffer.allocate(0).order(ByteOrder.BIG_ENDIAN);
        EMPTY_BUFFER = byteBuffer;
    }

    /**
     * Offsets are absolute indices, not relative to position. The array path adds arrayOffset so
     * that slices copy correctly. For example, sourceOffset 4 and length 3 copy source bytes 4 to
     * 6 to destination indices starting at destinationOffset.
     */
    public static final void copyBytes(ByteBuffer source, ByteBuffer destination, int sourceOffset, int length, int destinationOffset) {
        // fast path: copy directly between the backing arrays
        if (source.hasArray() && destination.hasArray() && !source.isReadOnly() && !destination.isReadOnly()) {
            System.arraycopy(source.array(), source.arrayOffset() + sourceOffset, destination.array(), destination.arrayOffset() + destinationOffset, length);
            return;
        }
        // Direct or read-only buffers take this path. Duplicates have their own position and
        // limit, so the caller's buffers do not move.
        ByteBuffer sourceView = source.duplicate();
        sourceView.position(sourceOffset);
        sourceView.limit(sourceOffset + length);
        ByteBuffer destinationView = destination.duplicate();
        destinationView.position(destinationOffset);
        destinationView.put(sourceView);
    }
}
