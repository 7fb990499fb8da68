/*
 * A single shared body with no content, reporting a length of zero and a fixed name from toString.
 */
package app.content;

import outgoing.NoBodyContent;

public final class EmptyContent extends NoBodyContent {
    public static final EmptyContent INSTANCE = new EmptyContent();

    @Override
    public final Long contentLength() { return 0L; }

    @Override
    public final String toString() {
        return "EmptyContent";
    }
}
