/*
 * Writes a fixed DTD for the DayTime:Day, Activity and Notes elements, either to any Writer or,
 * once per directory, into a timetracker.dtd file. writeDtdIfNotExist opens the file writer and
 * hands it to writeDtd, which writes the rules and closes it.
 */
package com.obnedor.timestor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Encapsulates logic that facilitates writing on-the-fly timetracker DTD rules.
 */
public class DtdWriter {

	private static final String dtdFileName = "timetracker.dtd";

	public static void writeDtd(Writer out) throws Exception{
		try{
			out.write("<!ELEMENT DayTime:Day (DayTime:Activity*,DayTime:Notes*)>");
			out.write(TimeWriter.lineSep);
			out.write("<!ATTLIST DayTime:Day xmlns:DayTime CDATA #REQUIRED>");
			out.write(TimeWriter.lineSep);
			out.write("<!ELEMENT DayTime:Activity (#PCDATA)>");
			out.write(TimeWriter.lineSep);
			out.write("<!ELEMENT DayTime:Notes (#PCDATA)>");
			out.write(TimeWriter.lineSep);
			out.write("<!ATTLIST DayTime:Activity type CDATA #REQUIRED>");
			out.close();
		}catch(Exception dtdExc){
			throw(dtdExc);
		}
	}
	
	/**
	 * Writes the timetracker DTD into the given directory unless it already exists there.
	 */
	public static void writeDtdIfNotExist(String whereToWriteDtd) throws Exception{
		// The directory string is joined directly to the file name, so it must end with a file
		// separator for the DTD to land inside that directory.
		File testFile =  new File(whereToWriteDtd + DtdWriter.dtdFileName);
		if(testFile.exists()){
			return;
		}else{
			Writer out = new BufferedWriter(new PrintWriter(new FileOutputStream(testFile)));
			DtdWriter.writeDtd(out);
		}
	}
	
}
