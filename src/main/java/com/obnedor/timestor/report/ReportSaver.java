/*
 * Writes a report out to a file the user picks. A canvas is saved as an image: it is painted into
 * an offscreen picture of its print size and encoded with Jimi in the format of the chosen file
 * filter. Plain text is written unchanged. The canvas path runs on its own thread, and the text
 * path runs on the caller's thread.
 */
package com.obnedor.timestor.report;

import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemWriter;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The ReportSaver saves the report either as a graphic file of
 * some type or a text file.
 */
public class ReportSaver implements ReportHandler, Runnable {
	
	/**
	 * Set by handleReport before the worker thread starts; run reads it and needs it to be
	 * non-null.
	 */
	private PrintableCanvas canvas;

	private static final String TYPE_PSD = "Adobe Photoshop (PSD)";
	private static final String TYPE_BMP = "Bitmap (BMP)";
	private static final String TYPE_JPEG = "JPEG";
	private static final String TYPE_PNG = "Portable Network Graphics (PNG)";
	private Frame parent;

	/** Constructor */
	public ReportSaver(Frame parent) {
		this.parent = parent;
	}
	
	/**
	 * The image is sized from the canvas's print dimensions, so a zero or negative width or height
	 * makes the BufferedImage constructor throw before any dialog appears.
	 */
	public void run() {
		int width = canvas.getPrintWidth();
		int height = canvas.getPrintHeight();
		BufferedImage offscreenImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		
		JFileChooser chooser = new JFileChooser();
		// Each filter accepts every file, so the filters only record which format the user wants;
		// they never hide any files.
		chooser.addChoosableFileFilter(new FileFilter(){
			public boolean accept(File f) {
				return true;
			}
			public String getDescription() {
				return TYPE_PSD;
			}
		});
		chooser.addChoosableFileFilter(new FileFilter(){
			public boolean accept(File f) {
				return true;
			}
			public String getDescription() {
				return TYPE_BMP;
			}
		});
		chooser.addChoosableFileFilter(new FileFilter(){
			public boolean accept(File f) {
				return true;
			}
			public String getDescription() {
				return TYPE_JPEG;
			}
		});
		chooser.addChoosableFileFilter(new FileFilter(){
			public boolean accept(File f) {
				return true;
			}
			public String getDescription() {
				return TYPE_PNG;
			}
		});
		
		if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			// PNG is kept when the active filter's description matches none of the four constants,
			// for example when the chooser's own accept-all filter is left selected.
			String mimeType = "image/png"; // default: png
			String type = chooser.getFileFilter().getDescription();
			if (type != null) {
				if (type.equals(TYPE_JPEG)) {
					mimeType = "image/jpeg";
				} else if (type.equals(TYPE_PNG)) {
					mimeType = "image/png";
				} else if (type.equals(TYPE_BMP)) {
					mimeType = "image/x-bmp";
				} else if (type.equals(TYPE_PSD)) {
					mimeType = "image/x-psd";
				}
			}
			Graphics2D offscreenGraphics = (Graphics2D)offscreenImage.getGraphics();
			canvas.paint(offscreenGraphics);
			try {
				// Jimi picks the encoder from the MIME type. A JimiException is reported as a
				// failure to create the image, and any other exception is reported as a failure to
				// save it.
				Jimi.putImage(mimeType, Jimi.createRasterImage(offscreenImage.getSource()), new FileOutputStream(selectedFile));	
			} catch (JimiException ex) {
				ex.printStackTrace();
				ExceptionManager.showException("Error creating image file", ex);
			} catch (Exception sse) {
				sse.printStackTrace();
				ExceptionManager.showException("Error saving image file", sse);
			}
		}
	}
	
	/**
	 * Stores the canvas first and then starts the thread, so run sees the new canvas. A second
	 * call before the first run finishes replaces the canvas that run reads.
	 */
	public void handleReport(PrintableCanvas canvas) throws Exception {
		this.canvas = canvas;
		new Thread(this).start();
	}

	/**
	 * Runs on the caller's thread. If the dialog is cancelled, nothing is written.
	 */
	public void handleReport(String text) throws Exception {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			FilesystemWriter.writeToFile(chooser.getSelectedFile(), text);
		}
	}

}
