/*
 * Stand-in for the Jimi image library, which no registry serves: only what
 * the program calls (see Jimi.java).
 */
package com.sun.jimi.core;

public class JimiException extends Exception {

    public JimiException(String message) {
        super(message);
    }
}
