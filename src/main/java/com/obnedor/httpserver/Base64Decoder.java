/*
 * Decodes a Base64 string with the JDK's basic decoder and reads the resulting bytes as UTF-8
 * text.
 */
package com.obnedor.httpserver;

import java.nio.charset.StandardCharsets;

/**
 * <code>Base64Decoder</code> decodes a Base64 String to the (UTF-8) text
 * it holds.
 * 
 */

public class Base64Decoder {

    private String encoded;

    public Base64Decoder(String encoded) {
        this.encoded = encoded;
    }

    public String processString() throws Base64FormatException {
        try {
            return new String(
                java.util.Base64.getDecoder().decode(encoded),
                StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // The decoder's unchecked IllegalArgumentException becomes the checked
            // Base64FormatException; only its message is carried over.
            throw new Base64FormatException(e.getMessage());
        }
    }
}
