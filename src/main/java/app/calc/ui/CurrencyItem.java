/*
 * Holds one currency entry whose code and description are fixed at construction, while rate and
 * favorite stay mutable; toString prints all four, with a constant amount of 0.0.
 */
package app.calc.ui;

public final class CurrencyItem {
    public final String code;
    public final String description;
    public double rate;
    public boolean favorite;

    public CurrencyItem(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public final String toString() {
        return "[CurrencyItem] code: " + this.code + ", desc: " + this.description + ", rate: " + this.rate + ", amount: 0.0, isFavorite: " + this.favorite;
    }
}
