package com.obnedor.httpserver;

/**
 * <code>ServerHeaderManager</code> builds the HTTP response headers.
 * 
 */

public class ServerHeaderManager {

    private static final String lineEnd = "\r\n";
    /**
     * Shared by every header; stays empty until setServer is called.
     */
    private static String server = "";

    public static void setServer(String serverName) {
        server = serverName;
    }

    /**
     * Returns the status line alone, e.g. "HTTP/1.0 200 OK".
     */
    public static String getSampleHeaderLine(String code) {
        // Codes other than 200, 401 and 500 get no reason, e.g. "HTTP/1.0 404 " with a trailing
        // space.
        String reason = "";
        if ("200".equals(code)) {
            reason = "OK";
        } else if ("401".equals(code)) {
            reason = "Unauthorized";
        } else if ("500".equals(code)) {
            reason = "Internal Server Error";
        }
        return "HTTP/1.0 " + code + " " + reason;
    }

    public static String getHeader(String code) {
        return getHeader(code, null);
    }

    /**
     * Returns the whole header block: the status line, the server and
     * content type lines, the extra text when there is any, and the blank
     * line that ends the header.
     */
    public static String getHeader(String code, String extra) {
        StringBuffer header = new StringBuffer(getSampleHeaderLine(code));
        header.append(lineEnd);
        header.append("Server: " + server + lineEnd);
        header.append("Content-Type: text/html" + lineEnd);
        // extra must not end in a line break, or a second blank line would end the header early.
        if ((extra != null) && (extra.length() > 0)) {
            header.append(extra + lineEnd);
        }
        header.append(lineEnd);
        return header.toString();
    }
}
