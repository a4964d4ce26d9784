package com.obnedor.httpserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <code>URLUTF8Encoder</code> URL-encodes text as UTF-8.
 * 
 */

public class URLUTF8Encoder {

    /**
     * Spaces become '+' and most other non-alphanumerics are percent-encoded: "a b&c" gives
     * "a+b%26c".
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // every Java platform has UTF-8
            return text;
        }
    }
}
