/*
 * Holds a billing response code and a message that is never blank.
 */
package com.bellatia.iabhelper.utils;

/** Result of an in-app billing operation: the billing response code and a message. */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null or blank message becomes "response " plus the code, so IabResult(7, " ") reads
        // "response 7".
        this.message = message == null || message.trim().length() == 0 ? "response " + response : message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only code 0 counts as success.
     */
    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
