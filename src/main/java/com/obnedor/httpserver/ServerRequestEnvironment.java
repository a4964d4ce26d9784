package com.obnedor.httpserver;

import java.util.HashMap;
import java.util.Set;

/**
 * <code>ServerRequestEnvironment</code> holds various pieces of information
 * relevant to an incoming http request.
 * 
 */

public class ServerRequestEnvironment {

    /**
     * Keys and values are Strings put in by addParameter; a later add with the same key replaces
     * the earlier value, so a repeated query or form field keeps only its last value.
     */
    private HashMap parameters = new HashMap(16);
    private String requestedFile;
    private String requestMethod;
    private String requestLine;
    private String httpUserAgent;
    private String httpVersion;
    private String pragma;
    private String connection;
    private String hostAddress;
    private String httpAccept;
    private String queryString;
    private String authorization;
    private String authorizationNamePassword;
    private String authorizationName;
    private String authorizationPassword;

    /**
     * Constructor for ServerRequestEnvironment.
     */

    public ServerRequestEnvironment() {
        super();
    }

    /**
     * Returns the parameters.
     * @return HashMap
     */

    public HashMap getAllParameters() {
        // This hands out the live map, not a copy, so changes made through it show up in this
        // environment.
        return parameters;
    }

    public void addParameter(String key, String value) {
        this.parameters.put(key, value);
    }

    public String getParameter(String key) {
        // Returns null both for an absent key and for a key never given a value.
        return (String) this.parameters.get(key);
    }

    public int getParameterCount() {
        return parameters.size();
    }

    public Set getParameterNames() {
        // A live view of the keys; removing a name here also removes its parameter.
        return parameters.keySet();
    }

    /**
     * Returns the requestedFile.
     * @return String
     */

    public String getRequestedFile() {
        return requestedFile;
    }

    /**
     * Returns the requestMethod.
     * @return String
     */

    public String getRequestMethod() {
        return requestMethod;
    }

    /**
     * Returns the httpUserAgent.
     * @return String
     */

    public String getHttpUserAgent() {
        return httpUserAgent;
    }

    /**
     * Returns the httpVersion.
     * @return String
     */

    public String getHttpVersion() {
        return httpVersion;
    }

    /**
     * Returns the connection.
     * @return String
     */

    public String getConnection() {
        return connection;
    }

    /**
     * Returns the hostAddress.
     * @return String
     */

    public String getHostAddress() {
        return hostAddress;
    }

    /**
     * Returns the httpAccept.
     * @return String
     */

    public String getHttpAccept() {
        return httpAccept;
    }

    /**
     * Returns the pragma.
     * @return String
     */

    public String getPragma() {
        return pragma;
    }

    /**
     * Sets the requestedFile.
     * @param requestedFile The requestedFile to set
     */

    public void setRequestedFile(String requestedFile) {
        this.requestedFile = requestedFile;
    }

    /**
     * Sets the requestMethod.
     * @param requestMethod The requestMethod to set
     */

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * Sets the httpUserAgent.
     * @param httpUserAgent The httpUserAgent to set
     */

    public void setHttpUserAgent(String httpUserAgent) {
        this.httpUserAgent = httpUserAgent;
    }

    /**
     * Sets the httpVersion.
     * @param httpVersion The httpVersion to set
     */

    public void setHttpVersion(String httpVersion) {
        this.httpVersion = httpVersion;
    }

    /**
     * Sets the pragma.
     * @param pragma The pragma to set
     */

    public void setPragma(String pragma) {
        this.pragma = pragma;
    }

    /**
     * Sets the connection.
     * @param connection The connection to set
     */

    public void setConnection(String connection) {
        this.connection = connection;
    }

    /**
     * Sets the hostAddress.
     * @param hostAddress The hostAddress to set
     */

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    /**
     * Sets the httpAccept.
     * @param httpAccept The httpAccept to set
     */

    public void setHttpAccept(String httpAccept) {
        this.httpAccept = httpAccept;
    }

    /**
     * Returns the requestLine.
     * @return String
     */

    public String getRequestLine() {
        return requestLine;
    }

    /**
     * Sets the requestLine.
     * @param requestLine The requestLine to set
     */

    public void setRequestLine(String requestLine) {
        this.requestLine = requestLine;
    }

    /**
     * Returns the queryString.
     * @return String
     */

    public String getQueryString() {
        return queryString;
    }

    /**
     * Sets the queryString.
     * @param queryString The queryString to set
     */

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    /**
     * Gets the authorization.
     * @return Returns a String
     */

    public String getAuthorization() {
        return authorization;
    }

    /**
     * Sets the authorization (a base64
     * encoded string of name:password). Will parse
     * and make available name and password separately.
     * @param authorization The authorization to set
     */

    public final void setAuthorization(String authorization) {
        this.authorization = authorization;
        // The decoded text is expected to be name:password, split at the first colon.
        Base64Decoder decoder = new Base64Decoder(authorization);
        try {
            authorizationNamePassword = decoder.processString();
            // Only the first colon splits, so a password may itself hold colons: "bob:a:b" gives
            // name "bob" and password "a:b".
            int sep = authorizationNamePassword.indexOf(":");
            // With no colon, name and password keep their earlier values (null if never set), so
            // isAuthenticated fails unless an earlier call set them.
            if (sep != -1) {
                authorizationName =
                    authorizationNamePassword.substring(0, sep);
                authorizationPassword =
                    authorizationNamePassword.substring(sep + 1);
            }
        } catch (Base64FormatException e) {
            // On a decode failure only the raw value is stored; the derived fields are left as
            // they were.
            ServerLog.log(
                1,
                "Can't decode incoming password: " + e);
        }
    }

    /**
     * Returns the authorizationName, as
     * derived from the authorizationNamePassword.
     * @return Returns a String
     */

    public String getAuthorizationName() {
        return authorizationName;
    }

    /**
     * Returns the authorizationPassword, as
     * derived from the authorizationNamePassword.
     * @return Returns a String
     */

    public String getAuthorizationPassword() {
        return authorizationPassword;
    }

    /**
     * Returns the authorizationNamePassword.
     * @return String
     */

    public String getAuthorizationNamePassword() {
        return authorizationNamePassword;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */

    public String toString() {

        // Each field goes on its own line; fields never set print as "null".
        StringBuffer representation = new StringBuffer("\nREQUEST ENVIRONMENT:");
        representation.append("\nRequestLine: " + getRequestLine());
        representation.append("\nRequestMethod: " + getRequestMethod());
        representation.append("\nRequestedFile: " + getRequestedFile());
        representation.append("\nHttpUserAgent: " + getHttpUserAgent());
        representation.append("\nHttpVersion: " + getHttpVersion());
        representation.append("\nConnection: " + getConnection());
        representation.append("\nPragma: " + getPragma());
        representation.append("\nHostAddress: " + getHostAddress());
        representation.append("\nHttpAccept: " + getHttpAccept());
        representation.append("\nQueryString: " + getQueryString());
        // credentials are masked, since this text ends up in the log
        representation.append(
            "\nAuthorization: " + (getAuthorization() == null ? null : "****"));
        // The name is shown in plain text, unlike the password and the raw or decoded credential
        // strings.
        representation.append(
            "\nAuthorizationName: " + getAuthorizationName()
        );
        representation.append(
            "\nAuthorizationPassword: "
                + (getAuthorizationPassword() == null ? null : "****")
        );
        representation.append(
            "\nAuthorizationNamePassword: "
                + (getAuthorizationNamePassword() == null ? null : "****")
        );

        return representation.toString();
    }

}
