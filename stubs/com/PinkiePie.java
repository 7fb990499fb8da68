/* Stand-in (stubs/): replaces com.PinkiePie, the marker class the app calls where an ad would load or show; it does nothing. */
package com;

public final class PinkiePie {
    public static void DianePie() {
    }
}
