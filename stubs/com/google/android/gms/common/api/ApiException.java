/*
 * Stand-in for the Play services ApiException (a sign-in service that is not rebuilt here).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
