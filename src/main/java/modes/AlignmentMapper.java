package modes;

/**
 * Helper for enums that the build turned into ints: constant k (0-based) is stored as k + 1.
 */
public final class AlignmentMapper {

    /** The stored values of an enum with {@code count} constants: 1, 2, ..., count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
