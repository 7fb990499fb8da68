package app.calc.symbols;

/**
 * Something that can end its activity (app/billing/ActivityFinisher).
 */
public interface FinishListener {
    void finishActivity();
}
