/*
 * One-method contract that takes a value and a writer, both untyped, and may throw IOException.
 */
package encoding;

import java.io.IOException;

public interface ObjectEncoder<T>
{
    void encode(Object obj, Object writer) throws IOException;
}
