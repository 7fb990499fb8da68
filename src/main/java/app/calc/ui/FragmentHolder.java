/*
 * Holds a single DdayFragment reference in a final field set by the constructor.
 */
package app.calc.ui;

public final class FragmentHolder {
    public final DdayFragment fragment;

    public FragmentHolder(DdayFragment fragment) {
        this.fragment = fragment;
    }
}
