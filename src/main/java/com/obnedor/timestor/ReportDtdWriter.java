/*
 * Writes a fixed DTD for report XML: a UserReportTime:Day element holds any number of
 * UserReportTime:Activity elements, each with text and a required type attribute.
 * writeDtdIfNotExist creates the file in the given directory only when it is absent.
 */
package com.obnedor.timestor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Writer;

public class ReportDtdWriter {

  public static void writeDtd(Writer out) throws Exception
  {
    try{
    out.write("<!ELEMENT UserReportTime:Day (UserReportTime:Activity*)>");
    out.write(TimeWriter.lineSep);
    out.write("<!ATTLIST UserReportTime:Day xmlns:UserReportTime CDATA #REQUIRED>");
    out.write(TimeWriter.lineSep);
    out.write("<!ELEMENT UserReportTime:Activity (#PCDATA)>");
    out.write(TimeWriter.lineSep);
    out.write("<!ATTLIST UserReportTime:Activity type CDATA #REQUIRED>");
    // writeDtd closes the writer it is given, so callers cannot write to it afterward.
    out.close();
    } catch (Exception e){throw e;}

  }
  public static void writeDtdIfNotExist(String dirPath) throws Exception
  {
    // dirPath is joined directly, so it needs a trailing separator; "/x/" gives
    // "/x/reporttimes.dtd".
    File file = new File(dirPath+dtdFileName);
    if (file.exists()) return;
    Writer out = new BufferedWriter(new PrintWriter(new FileOutputStream(file)));
    writeDtd(out);

  }
  private ReportDtdWriter(){}

  private static final String dtdFileName = "reporttimes.dtd";
}
