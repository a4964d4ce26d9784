/*
 * Shows one kind of server log (messages, warnings or errors) in its own window, fed by the HTTP
 * server's log listener callbacks. Each instance is built for a single log type:
 * logMessageReceived appends only entries of that type, then trims the text to the newest maxSize
 * characters. The Close button and the window's close box both hide the window rather than dispose
 * of it. So showMe can bring back the same window, with its gathered text, later.
 */
package com.obnedor.timestor.server;

import com.obnedor.httpserver.ServerLogListener;
import com.obnedor.timestor.ImageCan;
import com.obnedor.timestor.TimeWriter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StorServerLog extends JFrame implements ServerLogListener{
	
	private JButton closeButton = new JButton("Close Window");
	private JPanel closePanel = new JPanel();
	private JButton clearButton = new JButton("Clear Message");
	private JPanel clearPanel = new JPanel();
	private JTextArea messageArea = new JTextArea();
	/**
	 * The horizontal bar is only shown as needed, which with the line wrapping set below is never.
	 */
	private JScrollPane messageScroller = new JScrollPane(messageArea,
		JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	/**
	 * The only log type whose entries this window appends; it is compared with the type passed to
	 * each callback.
	 */
	private int logType;
	/**
	 * Most characters kept from the old text when trimming; the truncation marker added in front
	 * is not counted.
	 */
	private int maxSize = 10000;
	
	public static final int LOG_MESSAGE = 0;
	public static final int LOG_WARNING = 1;
	public static final int LOG_ERROR = 2;
	
	/**
	 * The type fixes both the window title and which entries are kept.
	 */
	public StorServerLog(int logType){
		super();
		
		this.logType = logType;
		clearPanel.add(clearButton);
		clearButton.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					messageArea.setText("");
				}
			}
		);
		closePanel.add(closeButton);
        closeButton.addActionListener(
        	new ActionListener(){
 	          public void actionPerformed(ActionEvent e){
	            closeMe();
	          }
	        }
        );
		
		messageArea.setEditable(false);
		messageArea.setWrapStyleWord(true);
		messageArea.setLineWrap(true);
		messageArea.setRows(12);
		messageArea.setColumns(60);
		messageArea.setFont(ImageCan.monospaceFont);
		
		clearButton.setMnemonic(KeyEvent.VK_M);
		closeButton.setMnemonic(KeyEvent.VK_W);
		
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1,2));
		buttonPanel.add(clearPanel);
		buttonPanel.add(closePanel);
		
		getContentPane().add(messageScroller,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		
        addWindowListener(
          new WindowAdapter(){
	          public void windowClosing(WindowEvent e){
		        closeMe();
	          }
	      }
        );
        
        // A type other than the three constants still builds a window, titled just Log, that keeps
        // only entries of that same number.
        switch(logType){
        	case LOG_MESSAGE:
	        	setTitle("Message Log");
	        	break;
        	case LOG_WARNING:
	        	setTitle("Warning Log");
	        	break;
        	case LOG_ERROR:
	        	setTitle("Error Log");
	        	break;
	        default:
	        	setTitle("Log");	        	
        }
        setLocation(20,20);
        setIconImage(ImageCan.serverLogImage);
        pack();
        // Enter presses Close, so the window can be dismissed from the keyboard.
        getRootPane().setDefaultButton(closeButton);
	}
	
	public void showMe(){
		setVisible(true);
		toFront();
	}
	
	public void closeMe(){
		setVisible(false);				
	}
	
	/**
	 * Called for every log entry of any type, so the length check runs even when nothing was
	 * appended.
	 */
	public void logMessageReceived(int logType,String message,Date date){
		if(this.logType == logType){
			messageArea.append("> "+date+": "+message+TimeWriter.lineSep);
		}
		String content = messageArea.getText();
		int contentLength = content.length();
		// For example, with 10400 characters held, the last 10000 are kept and a marker line is
		// put in front, so the text is again over maxSize and the next call trims once more even
		// if nothing was added.
		if(contentLength > maxSize){
			content = content.substring(contentLength-maxSize,contentLength);
			messageArea.setText("...<truncated>..."+TimeWriter.lineSep+content);
		}
	}

}
