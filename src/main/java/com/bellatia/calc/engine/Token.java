/*
 * A token with a type code, start and end offsets in the input and a precedence, plus mutable
 * text, number, arity and savedIndex filled in after creation. toString prints the number for type
 * 9, the text for 10, text with arity in parentheses for 11, and the bare type code otherwise.
 */
package com.bellatia.calc.engine;

class Token {

    final int type;
    final int start;
    final int end;
    /**
     * Stored as a byte, so a precedence outside -128 to 127 wraps.
     */
    final byte precedence;

    String text = null;
    double number;

    int arity;
    int savedIndex;

    Token(int type, int start, int end, int precedence) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.precedence = (byte) precedence;
        // Type 11 starts with arity 1; every other type starts at -3.
        this.arity = (type == 11) ? 1 : -3;
    }

    /**
     * Null or empty text counts as unquoted; "x'" counts as quoted.
     */
    public boolean isQuoted() {
        // True when the text ends with a single quote
        if (text != null) {
            int length = text.length();
            if (length > 0) {
                if (text.charAt(length - 1) == '\'') {
                    return true;
                }
            }
        }
        
        return false;
    }

    @Override
    public String toString() {
        switch (type) {
            case 9:
                return new StringBuilder("").append(number).toString();
            case 10:
                return text;
            case 11:
                return text + "(" + arity + ")";

            default:
                return new StringBuilder("").append(type).toString();
        }
    }
}
