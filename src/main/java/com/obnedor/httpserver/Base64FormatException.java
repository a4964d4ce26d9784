package com.obnedor.httpserver;

/**
 * Thrown when a text to decode is not Base64.
 * 
 */

public class Base64FormatException extends Exception {

    /**
     * Carries the decoder's message from IllegalArgumentException.
     */
    public Base64FormatException(String message) {
        super(message);
    }
}
