/*
 * Exception carrying an IabResult built from a response code and message; the public constructors
 * wrap both into an IabResult and pass its message, plus any cause, to Exception.
 */
package com.bellatia.iabhelper.utils;

/** Thrown when an error occurs with in-app billing. */
public class IabException extends Exception {
    IabResult result;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    private IabException(IabResult r) {
        this(r, null);
    }

    private IabException(IabResult r, Exception cause) {
        super(r.message, cause);
        result = r;
    }
}
