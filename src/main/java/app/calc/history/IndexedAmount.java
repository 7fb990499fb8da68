/*
 * An immutable pair of an integer index and a double amount.
 */
package app.calc.history;

public final class IndexedAmount {
    public final int index;
    public final double amount;

    public IndexedAmount(int index, double amount) {
        this.index = index;
        this.amount = amount;
    }
}
