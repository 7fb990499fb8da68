/*
 * Unchecked exception for a wrong argument count, built from a count or a message.
 */
package com.bellatia.calc.engine;

public class ArgumentCountException extends RuntimeException {
    public ArgumentCountException(int expected) {
        super("Didn't expect "+expected+" arguments");
    }

    public ArgumentCountException(String message) {
        super(message);
    }
}
