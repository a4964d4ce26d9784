package com.obnedor.timestor.server;

import com.obnedor.timestor.TimeWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Writer;

 /**
  * Writes a DTD to a Writer that models this object, if
  * it does not exist.
  */
 public class RequestDtdWriter {	
 	private	static final String dtdPartFileName = "request.dtd";
 	
 	/** A CONSTANT indicating we should we get the submit version of the file */
 	public static final String DTD_SUBMIT="submit";
 	/** A CONSTANT indicating we should we get the announce version of the file */
 	public static final String DTD_ANNOUNCE = "announce";
 	
 	// No instances
 	private RequestDtdWriter() {}
	
 	/**
 	* Writes the DTD
 	*/
 	public static void writeDtd(Writer out, String ofWhat) throws Exception {
 		// Closes the writer after writing, so callers must not use it afterwards. An unrecognised
 		// ofWhat writes nothing and leaves the writer open.
 		try {
 			if (ofWhat.equals(DTD_SUBMIT)) {
 				out.write("<!ELEMENT Submit:Request (Submit:Week*)>"); out.write(TimeWriter.lineSep);
 				out.write("<!ATTLIST Submit:Request xmlns:Submit CDATA #REQUIRED>"); out.write(TimeWriter.lineSep);
 				out.write("<!ELEMENT Submit:Week (Submit:Day*)>"); out.write(TimeWriter.lineSep);
 				out.write("<!ELEMENT Submit:Day (Submit:Time*)>"); out.write(TimeWriter.lineSep);
 				out.write("<!ELEMENT Submit:Time EMPTY>"); out.write(TimeWriter.lineSep);
 				out.write("<!ATTLIST Submit:Time type CDATA #REQUIRED mins CDATA #REQUIRED>"); out.write(TimeWriter.lineSep);
 				out.write("<!ATTLIST Submit:Day day CDATA #REQUIRED>"); out.write(TimeWriter.lineSep);
				out.write("<!ATTLIST Submit:Week week CDATA #REQUIRED>");
				out.close();
			} else if (ofWhat.equals(DTD_ANNOUNCE)) {
				out.write("<!ELEMENT Announce:Request (Announce:Online,Announce:Message*)>"); out.write(TimeWriter.lineSep);
				out.write("<!ATTLIST Announce:Request xmlns:Announce CDATA #REQUIRED>"); out.write(TimeWriter.lineSep);
				out.write("<!ELEMENT Announce:Online (#PCDATA)>"); out.write(TimeWriter.lineSep);
				out.write("<!ELEMENT Announce:Message (#PCDATA)>"); out.write(TimeWriter.lineSep);
				out.write("<!ATTLIST Announce:Online online CDATA #REQUIRED>"); out.write(TimeWriter.lineSep);
				out.write("<!ATTLIST Announce:Message to CDATA #REQUIRED>");
				out.close();
			}
		}catch(Exception e) {
			throw e;
		}
	}
	
	/**
	* Writes a DTD if the file doesn't exist
	*/
	public static void writeDtdIfNotExist(String directory, String ofWhat) throws Exception {
		// For example, "submit" gives "submitrequest.dtd". The directory is joined without a
		// separator, so it must end with one, or be empty for the working directory.
		String filePart = ofWhat+dtdPartFileName;
		
		File dtdFile = new File(directory+filePart);
		// An existing file is kept as it is, whatever it contains.
		if (dtdFile.exists()) {
			return;
		}
		// The file is removed when the JVM exits, so each run writes it again on first use.
		dtdFile.deleteOnExit();
		//set up the writer
		Writer writer = new BufferedWriter(new PrintWriter(new FileOutputStream(dtdFile)));
		writeDtd(writer, ofWhat);
	}	
}
