/*
 * Syntax error that carries the input, a message and a position; callers fill input directly, and
 * setError fills the rest and returns the same exception, so it can be thrown in one expression.
 */
package com.bellatia.calc.engine;

public class SyntaxException extends Exception {
    public String input;
    public String errorMessage;
    public int position;

    /**
     * fillInStackTrace resets the trace to where setError is called, so a reused instance points
     * at the current failure.
     */
    SyntaxException setError(String errorMessage, int position) {
        this.errorMessage = errorMessage;
        this.position = position;
        this.fillInStackTrace();

        return this;
    }

    /**
     * For example: "SyntaxException: bad token in '1+*2' at position 2".
     */
    @Override
    public String toString() {
        return new StringBuilder("SyntaxException: ")
                .append(errorMessage).append(" in '").append(input).append("'").append(" at position ").append(position).toString();
    }
}
