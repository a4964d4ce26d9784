/*
 * Reads a saved HTTP POST request from a file on its own thread and passes it to TimeStor. run
 * reads header lines up to the first blank one, copying the request line and a few recognised
 * headers into a ServerRequestEnvironment. For a POST it then reads one more line as the
 * URL-encoded body and adds each name=value pair as a decoded parameter. The filled environment
 * goes to manager.loadImportedFiles, and any exception is reported through ExceptionManager rather
 * than thrown.
 */
package com.obnedor.timestor;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.httpserver.ServerRequestEnvironment;
import com.obnedor.httpserver.ServerUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class TimeFileReaderThread extends Thread {
	private File timeFile;
	private TimeStor manager;

	public TimeFileReaderThread(File timeFile, TimeStor manager) {
		this.timeFile = timeFile;
		this.manager = manager;
	}

	public void run() {
		ServerRequestEnvironment env = new ServerRequestEnvironment();
		
		String line;
		String hostAddress = "", referer = "", environment = "";
		int statusCode = 1;
		int subfolderStartIndex = 1;
		
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(timeFile)));

			// The loop ends only at a blank line; at end of file readLine returns null, and the
			// next line then throws, which the outer catch reports.
			while (true)
			{
				line = reader.readLine();
				// Header names are matched case-insensitively. The request line is split on
				// whitespace into method, path and version, and a line with fewer than three
				// tokens throws NoSuchElementException.
				if (line.toLowerCase().startsWith("post")) {
					env.setRequestLine(line);
					StringTokenizer lineTokens = new StringTokenizer(line);
					env.setRequestMethod(lineTokens.nextToken());
					env.setRequestedFile(lineTokens.nextToken());
					env.setHttpVersion(lineTokens.nextToken());
				}
				else if (line.toLowerCase().startsWith("connection:")) {
					int i = line.indexOf(":");
					if (i != -1) {
						String s2 = line.substring(i + 1);
						if (!s2.equals("")) {
							env.setConnection(s2);
						}
					}
				}
				else if (line.toLowerCase().startsWith("user-agent:")) {
					int i = line.indexOf(":");
					if (i != -1) {
						String s2 = line.substring(i + 1);
						if (!s2.equals("")) {
							env.setHttpUserAgent(s2);
						}
					}
				}
				else if (line.toLowerCase().startsWith("pragma:")) {
					int i = line.indexOf(":");
					if (i != -1) {
						String s2 = line.substring(i + 1);
						if (!s2.equals("")) {
							env.setPragma(s2);
						}
					}
				}
				else if (line.toLowerCase().startsWith("host:")) {
					int i = line.indexOf(":");
					if (i != -1) {
						String s2 = line.substring(i + 1);
						if (!s2.equals("")) {
							env.setHostAddress(s2);
						}
					}
				}
				else if (line.toLowerCase().startsWith("accept:")) {
					int i = line.indexOf(":");
					if (i != -1) {
						String s2 = line.substring(i + 1);
						if (!s2.equals("")) {
							env.setHttpAccept(s2);
						}
					}
				}
				else if (line.toLowerCase().startsWith("authorization:")) {
					int i = line.indexOf(":");
					if (i != -1) {
						// The value is trimmed and the scheme word before the first space is
						// dropped, so 'Authorization: Basic abc' stores 'abc'. A value with no
						// space is ignored.
						String fullLine = line.substring(i+1).trim();
						int j = fullLine.indexOf(" ");
						if (j != -1) {
							String authHash = fullLine.substring(j+1).trim();
							if (!authHash.equals("")) {
								env.setAuthorization(authHash);
							}
						}
					}
				}

				if (line.length() == 0
					|| line.charAt(0) == '\r'
					|| line.charAt(0) == '\n') {
					break;
				} 
			}		

			// The method is recorded only when a POST request line was seen, and only then is the
			// next line read as the body.
			if (env.getRequestMethod().equalsIgnoreCase("POST"))
			{
	                // request parameters
	                line = reader.readLine();
	                // The whole body must be on one line; a missing or empty line adds no
	                // parameters.
	                if (line != null && line.length() > 0)
	                {
	                    StringTokenizer tok = new StringTokenizer(line, "&");
	                    String tok1, param, val;
	                    int i;

	                    while (tok.hasMoreTokens()) {
	                        tok1 = tok.nextToken();
	                        i = tok1.indexOf("=");
	                        // Pairs without '=' are dropped. The first '=' splits name from value,
	                        // so 'a=b=c' gives name 'a' and value 'b=c'.
	                        if (i == -1) {
	                            continue;
	                        }
	                        // Splitting happens before decoding, so encoded '&' and '=' characters
	                        // stay inside their own pair.
	                        param = ServerUtil.decodeQuery(tok1.substring(0, i)); // param name
	                        val = ServerUtil.decodeQuery(tok1.substring(i + 1)); // param value
	                        env.addParameter(param, val);
	                    }
	                }
			}
			
			// This is called before the reader is closed; if it throws, the close is skipped and
			// the outer catch reports the error.
			manager.loadImportedFiles(env);
						
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ex) {
			}
		}
		catch (Exception e) {
			// run cannot throw checked exceptions, so failures from reading, parsing or loading
			// all end here.
			ExceptionManager.showException("Error loading user time file", e);
		}
	}
}
