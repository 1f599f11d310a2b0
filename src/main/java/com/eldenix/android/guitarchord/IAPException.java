/*
 * Checked exception that carries only a message string, handed to Exception.
 */
package com.eldenix.android.guitarchord;

public class IAPException extends Exception {
    public IAPException(String s) {
        super(s);
    }
}
