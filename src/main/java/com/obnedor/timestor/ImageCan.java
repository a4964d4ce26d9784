/*
 * Loads the application's shared GIF images once, when the class is initialized, from a jar
 * through a JarResourceGetter, and exposes them with shared fonts and colors as public static
 * fields that other classes read directly. The jar path depends on StaticProperties.isMac, and a
 * failure during loading is swallowed, leaving the remaining images null rather than stopping
 * class initialization.
 */
package com.obnedor.timestor;

import com.obnedor.filesystem.JarResourceGetter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

/**
 * Holds the images, fonts and colors shared by the application.
 */
public class ImageCan {
	
	/**
	 * Static initializers run in text order, so these null defaults are applied before the static
	 * block below assigns the images and never overwrite them.
	 */
	public static Image archiveImage = null;
	public static Image backupImage = null;
	public static Image checkImage = null;
	public static Image dayImage = null;
	public static Image dtdImage = null;
	public static Image exitImage = null;
	public static Image fontsizeImage = null;
	public static Image helpImage = null;
	public static Image iconImage = null;
	public static Image newDayImage = null;
	public static Image newTimeImage = null;
	public static Image openImage = null;
	public static Image printerImage = null;
	public static Image pulldownImage = null;
	public static Image registerImage = null;
	public static Image reportImage = null;
	public static Image revertImage = null;
	public static Image saveImage = null;
	public static Image searchImage = null;
	public static Image settingsImage = null;
	public static Image serverImage = null;
	public static Image serverInfoImage = null;
	public static Image serverLogImage = null;
	public static Image serverOnImage = null;
	public static Image splashImage = null;
	public static Image storImage = null;
	public static Image trashImage = null;
	public static Image viewImage = null;
	public static Image warningImage = null;
	public static Image weekImage = null;
	public static Image wordwrapImage = null;
	public static Image xImage = null;
	
	/**
	 * Kept after loading so other code can reuse the same jar reader; it stays null if its
	 * constructor throws.
	 */
	public static JarResourceGetter resGetter = null;
	
	static {
		
		String jarName = "ts.jar";
		String dotApp = "";
		// On a Mac the jar is looked up inside the application bundle, giving
		// TimeStor.app/Contents/Resources/Java/ts.jar; elsewhere the bare ts.jar is used.
		if (StaticProperties.isMac) {
			try {
				dotApp = "TimeStor.app/";
				String res = "Contents/Resources/Java/";
				jarName = dotApp + res + jarName;
			} catch (Exception e) {
				jarName = "ts.jar";
			}	
		}
		
		// One try covers every load: if the reader or any getImage call throws, that image and
		// every one after it in this list stay null, while those before it keep their values.
		try{
			resGetter = new JarResourceGetter(jarName);
			
			archiveImage = resGetter.getImage("img/archive.gif");
			backupImage = resGetter.getImage("img/backup.gif");
			dayImage = resGetter.getImage("img/day.gif");
			dtdImage = resGetter.getImage("img/dtd.gif");
			exitImage = resGetter.getImage("img/exit.gif");
			fontsizeImage = resGetter.getImage("img/fontsize.gif");
			helpImage = resGetter.getImage("img/help.gif");
			iconImage = resGetter.getImage("img/icon.gif");
			newDayImage = resGetter.getImage("img/newday.gif");
			newTimeImage = resGetter.getImage("img/newtime.gif");
			openImage = resGetter.getImage("img/open.gif");
			printerImage = resGetter.getImage("img/printer.gif");
			pulldownImage = resGetter.getImage("img/pulldown.gif");
			registerImage = resGetter.getImage("img/register.gif");
			reportImage = resGetter.getImage("img/report.gif");
			revertImage = resGetter.getImage("img/revert.gif");
			saveImage = resGetter.getImage("img/save.gif");
			searchImage = resGetter.getImage("img/search.gif");
			settingsImage = resGetter.getImage("img/settings.gif");
			serverImage = resGetter.getImage("img/server.gif");
			serverInfoImage = resGetter.getImage("img/serverinfo.gif");
			serverLogImage = resGetter.getImage("img/serverlog.gif");
			serverOnImage = resGetter.getImage("img/serveron.gif");
			splashImage = resGetter.getImage("img/tssplash.gif");
			storImage = resGetter.getImage("img/storicon.gif");
			trashImage = resGetter.getImage("img/trash.gif");
			viewImage = resGetter.getImage("img/view.gif");
			warningImage = resGetter.getImage("img/warning.gif");
			weekImage = resGetter.getImage("img/week.gif");
			wordwrapImage = resGetter.getImage("img/wordwrap.gif");
			xImage = resGetter.getImage("img/x.gif");
		}catch(Exception bigBlockException){
			;
		}
	}
	
	/**
	 * Font house
	 */
	public static Font miniFont = new Font("Dialog",Font.PLAIN,10);
	/**
	 * These fonts, like miniFont above, are created during class initialization after the static
	 * block, so they exist even if image loading failed; sizes are in points.
	 */
	public static Font miniBoldFont = new Font("Dialog",Font.BOLD,10);
	public static Font standardFont = new Font("Dialog",Font.PLAIN,11);
	public static Font standardBoldFont = new Font("Dialog",Font.BOLD,11);
	public static Font largeBoldFont = new Font("Dialog",Font.BOLD,12);
	public static Font tinyMonospaceFont = new Font("Monospaced",Font.PLAIN,10);
	public static Font smallMonospaceFont = new Font("Monospaced",Font.PLAIN,11);
	public static Font monospaceFont = new Font("Monospaced",Font.PLAIN,12);
	public static Font largeMonospaceFont = new Font("Monospaced",Font.PLAIN,14);
	
	/**
	 * Components are red, green and blue, each in the range 0 to 255.
	 */
	public static final Color activeColor = new Color(204,51,102);
	public static final Color salmonColor =  new java.awt.Color(255,204,153);
	public static final Color darkGreyColor = new Color(51,51,51);
	/**
	 * Both spellings refer to the same Color instance, so either name can be used, including in
	 * identity comparisons.
	 */
	public static final Color darkGrayColor = darkGreyColor;
	public static final Color lightGreyColor = new Color(153,153,153);
	public static final Color lightGrayColor = lightGreyColor;
	public static final Color backgroundColor = new Color(204,204,204);	
	
}
