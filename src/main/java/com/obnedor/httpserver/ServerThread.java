/*
 * Handles one accepted socket connection on its own thread. It reads the request line and headers
 * line by line into a ServerRequestEnvironment, reads any POST body once the blank line after the
 * headers arrives, and passes the environment to the Server for the full response text, which it
 * writes back. hitReport collects log text for the connection along the way. The finally block of
 * run decrements the Server's thread count on every exit and then closes the socket. The request
 * line must come before the blank line, because the POST check reads the method it stored.
 */
package com.obnedor.httpserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * <code>ServerThread</code> represents a single connection (request/response)
 * in operation. This class parses the incoming messages, constructs
 * a <code>ServerRequestEnvironment</code> instance which it passes to
 * <code>Server</code> to obtain content for outgoing reponses. 
 * 
 */

class ServerThread extends Thread {

    /**
     * The accepted connection. Its streams are closed after the response, and the socket itself is
     * closed in the finally block of run.
     */
    Socket socket;
    /**
     * Sequence number of this connection, used only in the heading of the hit report.
     */
    int numHits;
    String method;
    String file = "";
    /**
     * Log text for this connection, built up while the request is read and written to ServerLog at
     * level 0 after the socket closes.
     */
    StringBuffer hitReport = new StringBuffer("");
    /**
     * Builds the response content and keeps the count of running threads, which run decrements
     * when it exits.
     */
    Server server;

    /**
     * Only stores its arguments; nothing is read until the thread is started and run executes.
     */
    public ServerThread(Socket socket, int numHits, Server server) {
        this.socket = socket;
        this.numHits = numHits;
        this.server = server;
    }

    public void run() {

        PrintStream outputToClient;
        int fileType = 1;
        boolean readyToHandleRequest = true;
        BufferedReader fromClientBuffer = null;
        ServerRequestEnvironment environment = new ServerRequestEnvironment();

        String line = "";
        // Length of a POST body as its Content-Length header gives it, or -1 without one.
        int contentLength = -1;
        String parameters = "";
        File requestedFile = new File("", "");

        try {
            // initialize streams to/from client
            outputToClient = new PrintStream(socket.getOutputStream());
            fromClientBuffer =
                new BufferedReader(
                    new InputStreamReader(socket.getInputStream()));

            // read in data being sent
            while (true) {
                // readLine strips the line terminator, so a blank line comes back as an empty
                // string. At end of stream it returns null, and the toLowerCase call below then
                // throws into the outer catch.
                line = fromClientBuffer.readLine();

                // The request line is recognised by a case-insensitive prefix. For example, "GET
                // /index.html?a=1 HTTP/1.0" splits into method, target and version tokens.
                if ((line.toLowerCase().startsWith("get"))
                    || (line.toLowerCase().startsWith("post"))) {

                    hitReport.append(
                        "\n** CONNECTION "
                            + (numHits)
                            + " FROM "
                            + socket.getInetAddress()
                            + " **\n");
                    environment.setRequestLine(line);
                    StringTokenizer parsedLine = new StringTokenizer(line);
                    // The method keeps its original case; the later POST check compares with
                    // equalsIgnoreCase.
                    this.method = parsedLine.nextToken();
                    environment.setRequestMethod(this.method);

                    String requested = parsedLine.nextToken();
                    hitReport.append(
                        "  File requested: " + requested + ".\n");

                    //break out querystring if a GET
                    if (this.method.toLowerCase().startsWith("get")) {
                        // Requiring an index above 0 means a '?' in the first position does not
                        // start a query. For example, "/find?q=a+b&x" gives the query string
                        // "q=a+b&x", the path "/find" and the parameter q = "a b"; "x" has no '='
                        // and is dropped.
                        if (requested.indexOf("?") > 0) {
                            int index = requested.indexOf("?");
                            parameters = requested.substring(index + 1);
                            environment.setQueryString(parameters);

                            // Removes the query so that the requested file holds only the path.
                            requested = requested.substring(0, index);

                            //set up all name value pairs
                            StringTokenizer parameterTokens =
                                new StringTokenizer(parameters, "&");
                            while (parameterTokens.hasMoreTokens()) {
                                String token = parameterTokens.nextToken();
                                // Splits at the first '=', so a value may itself contain '='. A
                                // repeated key replaces the earlier value in the parameter map.
                                int sep = token.indexOf("=");

                                if (sep != -1) {
                                    String bareKey =
                                        token.substring(0, sep);
                                    String key = ServerUtil.decodeQuery(bareKey);
                                    String bareValue =
                                        token.substring(sep + 1);
                                    String value = ServerUtil.decodeQuery(bareValue);
                                    environment.addParameter(key, value);
                                }
                            }
                        }
                    }

                    environment.setRequestedFile(requested);
                    // The version is the third token. A request line with only two tokens makes
                    // nextToken throw, which ends the connection through the outer catch.
                    environment.setHttpVersion(parsedLine.nextToken());

                } else if (line.toLowerCase().startsWith("connection:")) {

                    // Splits at the first colon and keeps the leading space. For example, "Host:
                    // localhost:8080" stores " localhost:8080". Only the Authorization value below
                    // is trimmed.
                    int firstColonLocation = line.indexOf(":");
                    if (firstColonLocation != -1) {
                        String value = line.substring(firstColonLocation + 1);
                        if (!value.equals("")) {
                            environment.setConnection(value);
                        }
                    }

                } else if (line.toLowerCase().startsWith("user-agent:")) {

                    int firstColonLocation = line.indexOf(":");
                    if (firstColonLocation != -1) {
                        String value = line.substring(firstColonLocation + 1);
                        if (!value.equals("")) {
                            environment.setHttpUserAgent(value);
                        }
                    }

                } else if (line.toLowerCase().startsWith("pragma:")) {

                    int firstColonLocation = line.indexOf(":");
                    if (firstColonLocation != -1) {
                        String value = line.substring(firstColonLocation + 1);
                        if (!value.equals("")) {
                            environment.setPragma(value);
                        }
                    }

                } else if (line.toLowerCase().startsWith("host:")) {

                    int firstColonLocation = line.indexOf(":");
                    if (firstColonLocation != -1) {
                        String value = line.substring(firstColonLocation + 1);
                        if (!value.equals("")) {
                            environment.setHostAddress(value);
                        }
                    }

                } else if (line.toLowerCase().startsWith("accept:")) {

                    int firstColonLocation = line.indexOf(":");
                    if (firstColonLocation != -1) {
                        String value = line.substring(firstColonLocation + 1);
                        if (!value.equals("")) {
                            environment.setHttpAccept(value);
                        }
                    }

                } else if (line.toLowerCase().startsWith("authorization:")) {

                    int firstColonLocation = line.indexOf(":");
                    if (firstColonLocation != -1) {
                        String value = line.substring(firstColonLocation + 1);
                        // Trimmed so that the space after the colon is not mistaken for the
                        // separator between scheme and credentials.
                        value = value.trim();

                        // skip the scheme (e.g. "Basic") before the credentials
                        int index = value.indexOf(" ");
                        // A value with no space, meaning a scheme with no credentials, is ignored,
                        // and setAuthorization is never called.
                        if (index != -1) {
                            value = value.substring(index + 1);
                            value = value.trim();
                            if (!value.equals("")) {
                                environment.setAuthorization(value);
                            }
                        }
                    }

                } else if (line.toLowerCase().startsWith("content-length:")) {

                    // A value that is not a number makes parseInt throw, which ends the connection
                    // through the outer catch without a response.
                    contentLength = Integer.parseInt(line.substring(line.indexOf(":") + 1).trim());
                }

                // a blank line ends the request headers
                if ((line.length() == 0)
                    || (line.charAt(0) == '\r')
                    || (line.charAt(0) == '\n')) {

                    //if so, check if its a POST
                    if (environment.getRequestMethod().equalsIgnoreCase("POST")) {
                        // Read form data from incoming connection: as many chars as the
                        // Content-Length gives, since a browser ends the body with no line break,
                        // or else one line.
                        String formData = null;
                        // Without a Content-Length the body is taken as a single line; this is
                        // null if the stream has already ended.
                        if (contentLength < 0) {
                            formData = fromClientBuffer.readLine();
                        } else {
                            char[] body = new char[contentLength];
                            int read = 0, n = 0;
                            // A read may return fewer chars than requested, so the loop continues
                            // until the count is reached or the stream ends. formData then holds
                            // only the chars that arrived.
                            while (read < contentLength
                                && (n = fromClientBuffer.read(body, read, contentLength - read)) != -1) {
                                read += n;
                            }
                            formData = new String(body, 0, read);
                        }
                        // The POST body is split into name/value pairs by the same rules as a GET
                        // query string, into the same parameter map.
                        if (formData != null) {
                            if (formData.length() > 0) {
                                StringTokenizer dataTokens =
                                    new StringTokenizer(formData, "&");
                                while (dataTokens.hasMoreTokens()) {
                                    String token = dataTokens.nextToken();
                                    int sep = token.indexOf("=");

                                    if (sep != -1) {
                                        String bareKey =
                                            token.substring(0, sep);
                                        String key = ServerUtil.decodeQuery(bareKey);
                                        String bareValue =
                                            token.substring(sep + 1);
                                        String value = ServerUtil.decodeQuery(bareValue);
                                        environment.addParameter(key, value);
                                    }
                                }
                            }
                        }
                    }

                    // Any exception from building or writing the response is caught here, so the
                    // client still gets a 500 and the streams below are still closed.
                    try {
                        // retrieve the response to be sent to client
                        String contents =
                            this.server.buildResponse(environment);

                        // A null response from the Server is answered with a 500 header and body,
                        // and is logged at level 2 together with the environment dump.
                        if (contents == null) {
                            outputToClient.print(
                                ServerHeaderManager.getHeader("500", ""));
                            outputToClient.print(
                                "<h1>500</h1><b>Internal Server Error</b>");
                            ServerLog.log(
                                2,
                                "500"
                                    + " - Server Error (null response):"
                                    + "\n"
                                    + environment.toString());

                        } else {
                            // return response to client
                            outputToClient.print(contents);
                            // The response text is printed as it is, so it must already include
                            // the status line and headers. It must also contain a line break;
                            // otherwise substring throws and the catch below adds a 500 after the
                            // content has already been sent.
                            int firstLineEnd = contents.indexOf("\n");
                            String firstLine =
                                contents.substring(0, firstLineEnd);
                            hitReport.append(
                                "Returning response line: "
                                    + firstLine
                                    + "\n");
                        }

                    } catch (Exception e) {
                        // some unknown error has occured
                        outputToClient.print(
                            ServerHeaderManager.getHeader("500", ""));
                        outputToClient.print(
                            "<h1>500</h1><b>Internal Server Error</b>");
                        ServerLog.log(
                            2,
                            "500"
                                + " - Server Error:"
                                + "\n"
                                + e.getMessage()
                                + "\n"
                                + environment.toString());

                    }

                    // Closes the socket's streams. An IOException here is ignored because the
                    // socket is closed in the finally block in any case.
                    try {
                        if (fromClientBuffer != null) {
                            fromClientBuffer.close();
                        }

                        if (outputToClient != null) {
                            outputToClient.close();
                        }
                    } catch (IOException e) {
                    }

                    // Only one request is served per connection; the read loop ends once the
                    // response has been written.
                    break;

                }
            }

        } catch (Exception e) {
            // Reached on a read failure, a null line at end of stream, or a malformed request line
            // or Content-Length.
            ServerLog.log(
                2,
                "Unable to read/write data: " + e);
            e.printStackTrace();
            //socket will be closed in finally clause
        } finally {

            // Runs on every exit from run, whether it ends normally or through the outer catch.
            server.serverThreadDecrement();

            if (socket != null) {
                try {
                    socket.close();
                    // The hit report is logged only if closing the socket succeeds, since an
                    // IOException skips these two lines.
                    hitReport.append("Done; closed connection.");
                    ServerLog.log(0, hitReport.toString());
                } catch (IOException e) {
                    
                } finally {
                    stop();
                }
            }

        }

    }

}
