package com.obnedor.httpserver;

import java.nio.charset.StandardCharsets;

/**
 * <code>Base64Encoder</code> encodes a String (as UTF-8) to Base64.
 * 
 */

public class Base64Encoder {

    private String text;

    public Base64Encoder(String text) {
        this.text = text;
    }

    /**
     * Basic alphabet with padding and no line breaks: "ab" gives "YWI=".
     */
    public String processString() {
        return java.util.Base64.getEncoder().encodeToString(
            text.getBytes(StandardCharsets.UTF_8));
    }
}
