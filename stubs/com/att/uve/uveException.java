/* Stand-in for the com.att.uve library's error, with its error codes. */
package com.att.uve;

public class uveException extends Exception {

    public enum uveErrorCodes { uveNotOnAUverseNetwork, uveSetTopBoxNotRegistered, uveNonceInvalid, uveSetTopBoxNotEngaged }

    private final uveErrorCodes errorCode;

    uveException(uveErrorCodes errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public uveErrorCodes getErrorCodeObj() {
        return errorCode;
    }

    public int getErrorCode() {
        return errorCode.ordinal();
    }
}
