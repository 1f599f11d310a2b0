/*
 * A checked exception that carries only a message.
 */
package com.eldenix.android.guitarchord;

public class WebviewJSException extends Exception {
    public WebviewJSException(String message) {
        super(message);
    }
}
