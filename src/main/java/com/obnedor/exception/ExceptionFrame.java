package com.obnedor.exception;

import com.obnedor.timestor.guicomponents.RowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A class to handle...wait for it...exceptions in our Gui.
 * Note that the class handles overloads of exceptions, that
 * is, offsetting the position of new frames when the current
 * one is still showing and the user has not yet hit OK.
 */
public class ExceptionFrame extends JFrame
{
  /**
   * Prefix string, not used by any method here.
   */
  private final String TYPE = "Details: ";
  private final int MAX_CHARS = 70;
  
  private String message;
  
  /** Creates new ExceptionFrame
   * @param text The message with extra detail
   * @param e The exception to report
   * @param offset The offset in pixels to move the Frame each time
   *     the user encounters an exception, so that he will see that
   *     there were many.
   */
  public ExceptionFrame(String text, 
      Exception e, int offset)
  {
    // Text comes first, then a blank line, then the exception's toString, so the break is split
    // out as its own row by addText.
    this.message = text + "\n\n" + e.toString();
    initComponents(offset);
    this.setVisible(true);
  }
  
  /** Constructor method for the ExceptionFrame
   * @param text The description of the exception
   * @param offset The offset in pixels to move the Frame each time
   *     the user encounters an exception, so that he will see that
   *     there were many.
   */
  public ExceptionFrame(String text, int offset)
  {
    this.message = text;
    initComponents(offset);
    this.setVisible(true);
  }
  
  // Recursive method to write the text; in order to handle really long
  // one-line strings, it breaks up the line into managable chunks
  private void addText(String text)
  {
    // Null or blank text ends the recursion; every recursive call hands back a shorter remainder,
    // or " ", which stops here.
    if(text!=null && !text.trim().equals(""))
    {
      String remaining = "";
      String toWrite = text.trim();
      // The length test uses the untrimmed text, so leading or trailing spaces count toward the
      // 70-character limit.
      if(text.length() > MAX_CHARS)
      {
        // Breaks at the first space at or after column 70, so a row can run past MAX_CHARS; e.g. a
        // space at index 75 gives a 75-character row.
        int nextSpace = text.indexOf(" ", MAX_CHARS);
        if(nextSpace != -1)
        {
          toWrite = text.substring(0, nextSpace);
          remaining = text.substring(nextSpace + 1, text.length());
        }
        else
        {
          toWrite = text;
          // With no space left, the whole line is written and " " is passed on, which the blank
          // check drops on the next call.
          remaining = " ";
        }
      }
      // Now, handle newline characters!
      int nextNewline = toWrite.indexOf("\n");
      if(nextNewline != -1)
      {
        // Text after the newline goes ahead of the leftover chunk, so the original order is kept.
        remaining = toWrite.substring(nextNewline + 1) + " " + remaining;
        toWrite = toWrite.substring(0, nextNewline);
        textPanel.add(makeLabel(toWrite));
        // A label of one space stands in for the line break as an empty row.
        textPanel.add(makeLabel(" "));
      }
      else
        textPanel.add(makeLabel(toWrite));
      this.addText(remaining);
    }
  }

  private void initComponents(int offset)
  {
    // The layout and border are set before addText fills the panel.
    textPanel.setLayout(new RowLayout());
    textPanel.setBorder(new EmptyBorder(8, 8, 8, 12));
    this.addText(message);
    
    okPanel = new JPanel();
    okButton = new JButton();

    this.setTitle("Warning...");
    // The window ignores the close box, so Done is the only way out and the shown count always
    // goes down through closeMe.
    this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    this.getContentPane().add(textPanel, BorderLayout.CENTER);
    okButton.setText("   Done   ");
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButtonActionPerformed(e);
      }
    });
    okPanel.setAlignmentX(0.0F);
    okPanel.add(okButton);
    this.getContentPane().add(okPanel, java.awt.BorderLayout.SOUTH);
    exPtLabel.setFont(ExceptionManager.exPtFont);
    exPtLabel.setForeground(Color.red);
    this.getContentPane().add(exPtLabel, BorderLayout.WEST);
    this.setIconImage(ExceptionManager.exceptionFrameImage);
    // Each new frame is shifted down and right, e.g. the third one open (offset 40) lands at
    // 150,150.
    this.setLocation(110+offset, 110+offset);
    this.setResizable(false);
    this.pack();
  }
  
  private JLabel makeLabel(String text)
  {
    JLabel label = new JLabel(text);
    label.setForeground(Color.darkGray);
    label.setFont(ExceptionManager.exceptionFont);
    return label;
  }
  
  private void okButtonActionPerformed(ActionEvent e)
  {
    this.closeMe();
  }
  
  private void closeMe()
  {
    // Frees one slot in ExceptionManager; this must run exactly once per frame, or the count
    // drifts.
    ExceptionManager.reduceException();
    this.setVisible(false);
    this.dispose();
  }
  
  private JPanel textPanel = new JPanel();
  private JPanel okPanel;
  private JButton okButton;
  private JLabel exPtLabel = new JLabel(" ! ");
}
