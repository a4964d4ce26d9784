package com.obnedor.httpserver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * <code>ServerUtil</code> holds some generally-useful utility
 * methods.
 * 
 */

public class ServerUtil {

    /**
     * Decodes a query-encoded string: '+' becomes a space and
     * %XX escapes become the characters they encode.
     * @param encodedString the encoded string to decode.
     * @return the decoded String
     */

    public static String decodeQuery(String encodedString) {
        // First pass: each "+" becomes a space; the second pass then decodes "%XX" escapes.
        StringBuffer processedString =
            new StringBuffer(encodedString.length());
        // StringTokenizer drops empty tokens, so "a++b" gives "a b" and a leading or trailing "+"
        // gives no space.
        StringTokenizer spaceSeparator = new StringTokenizer(encodedString, "+");
        int tokenNumber = 0;
        while (spaceSeparator.hasMoreTokens()) {
            tokenNumber = tokenNumber + 1;
            processedString.append(
                (tokenNumber == 1 ? "" : " ")
                    + spaceSeparator.nextToken());
        }

        int index = 0;
        String retVal = processedString.toString();
        // The search restarts just past the decoded character, so a decoded "%" is not read again
        // as the start of an escape.
        while ((index = retVal.indexOf("%", index)) != -1) {
            index = index + 1;
            // an incomplete escape at the end is left as it is
            if (index + 2 > retVal.length()) {
                continue;
            }
            String characterCode = retVal.substring(index, index + 2);
            char unencodedCharacter = (char) 32;
            try {
                // "%41" gives 0x41 = 65, the char 'A'; each escape becomes one char, so multi-byte
                // UTF-8 sequences decode to separate chars.
                unencodedCharacter = (char) Integer.parseInt(characterCode, 16);
            } catch (Exception e) {
                ServerLog.log(
                    2,
                    "Error parsing querystring: " + e);
                // A bad escape such as "%zz" is logged and kept, and the search goes on after the
                // "%".
                continue;
            }
            StringBuffer newString = new StringBuffer(retVal.length());
            newString.append(
                retVal.substring(0, index - 1)
                    + unencodedCharacter
                    + retVal.substring(index + 2));
            retVal = newString.toString();
        }

        return retVal;

    }

    /**
     * Determines if the <code>ServerRequestEnvironment</code> specified
     * (from a http request) contains a name/password that is present
     * in the user HashMap (passed too).
     * 
     * @param userMap a HashMap holding name/password pairs as key-values
     * representing authorized users. 
     * @param environment the <code>ServerRequestEnvironment</code> containing
     * name/password to confirm.
     * @return a boolean - true means the user is authorized to access the
     * requested page/servlet.
     */

    public static boolean isAuthenticated(
        HashMap userMap,
        ServerRequestEnvironment environment) {

        String userName = environment.getAuthorizationName();
        String userPassword = environment.getAuthorizationPassword();

        // Requests whose credentials lacked a colon or could not be decoded are always refused.
        if ((userName == null) || (userPassword == null)) {

            return false;

        }
        for (Iterator nameScanner = userMap.keySet().iterator();
            nameScanner.hasNext();
            ) {
            String auth = (String) nameScanner.next();
            // Names are compared exactly, case included.
            if (auth.equals(userName)) {

                // A name found in the map but with a non-matching password returns false after the
                // loop.
                if (userPassword.equals(userMap.get(auth))) {

                    return true;

                }
            }

        }

        return false;

    }

    /**
     * Returns the contents of a file (as a String).
     * @param file the <code>File</code> whose contents
     * will be returned.
     * @return a String
     * @throws IOException if there is a problem reading
     * the file.
     */

    public static String readFileContents(File file) throws IOException {
        StringBuffer fileText;
        try {
            BufferedInputStream filein =
                new BufferedInputStream(new FileInputStream(file));
            int c;
            long fileSize = file.length();
            // The length only sizes the buffer; a file longer than Integer.MAX_VALUE bytes would
            // overflow this cast.
            fileText = new StringBuffer((int) fileSize);

            while ((c = filein.read()) >= 0) {
                // Each byte becomes one char with no charset decoding, so non-ASCII text comes out
                // as Latin-1 chars.
                fileText.append((char) c);
            }
            filein.close();
        } catch (IOException e) {
            ServerLog.log(
                2,
                "Problem reading file " + file.getPath() + ": " + e);
            // The failure is logged and then rethrown to the caller.
            throw e;
        }

        return fileText.toString();
    }

    public static void main(String[] args) {
        // Throws ArrayIndexOutOfBoundsException when run with no arguments.
        String x = args[0];
    }

}
