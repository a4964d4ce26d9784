package com.obnedor.timestor.report;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Instigates the printing on of a report.
 */
public class ReportPrinter implements Printable, Pageable, ReportHandler, Runnable {

	/**
	 * Always 1 here, so print produces exactly one page.
	 */
	private int numberOfPages;
	private PageFormat pageFormat;
	private PrinterJob job;
	private PrintableCanvas canvas;
	
	/** Constructor */
	public ReportPrinter() {
		numberOfPages = 1;
	}

	/**
	 * Tells the printer job to pop up a dialog and then to actually
	 * print if the dialog comes out well. 
	 */
	public void run(){
		PrinterJob pj = PrinterJob.getPrinterJob();
		PageFormat defaultFormat = pj.defaultPage();
		// The page dialog returns the default format unchanged when cancelled, and printing goes
		// ahead with it.
		pageFormat = pj.pageDialog(defaultFormat);
  		pj.setPageable(this);
  		// A printing error is caught and ignored, so a failed print gives the user no message.
  		if (pj.printDialog()) {
			try {
				pj.print();
			} catch (PrinterException pe) {

			}
		}
	}
	
	public void handleReport(PrintableCanvas canvas) throws Exception {
		this.canvas = canvas;
		// The dialogs run on a new thread so the caller is not blocked while they are open.
		new Thread(this).start();
	}
	
	public void handleReport(String text) throws Exception {
		/* we can't really print straight text, can we? */
	}

	/** Allows us to be Printable. */
	public int print(Graphics g, PageFormat pf, int pageIndex)
		throws PrinterException {
		  
		  // Index 1 and above stop the print job after the single page.
		  if(pageIndex >= numberOfPages) return Printable.NO_SUCH_PAGE;
		  else {
			// Shifts drawing into the printable area so nothing is clipped by page margins.
			canvas.setPrintMargins(pf.getImageableX(), pf.getImageableY());		  
			canvas.paint(g);
			return Printable.PAGE_EXISTS;
		  }
	}

	/** Allows us to be Pageable. */
    public PageFormat getPageFormat(int pageIndex) {
		return pageFormat;
	}
	
	/** Allows us to be Pageable. */
	public int getNumberOfPages() {
		return numberOfPages;
	}

	/** Allows us to be Pageable. */
	public Printable getPrintable(int pageIndex) {
		return this;
	}
}
