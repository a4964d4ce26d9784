/*
 * A modal dialog that takes a user name and a registration code. Each key release in either field
 * runs checkForReadiness, which enables OK only when both trimmed fields are non-blank and
 * checkCode accepts the code, and which moves the default button between Cancel and OK. OK shows a
 * thank-you message, passes the name and code to TimeStor.handleProgramIsRegistered, and closes.
 * Cancel just closes. Closing disposes the dialog and then passes it to the main program's nullMe.
 */
package com.obnedor.timestor;

import com.obnedor.httpserver.Base64Encoder;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class RegisterFrame
    extends JDialog {




  public RegisterFrame(TimeStor program) {
    super(program.getMasterFrame());
    manager = program;
    initComponents();
    setTitle("Register TimeStor");
    setSize(260, 190);
    // Because the dialog is modal, a caller's setVisible(true) blocks until closeMe hides it.
    setModal(true);
    setResizable(false);
  }



  private void initComponents() {
    // The two-by-two grid pairs each label with its field.
    contentPanel.setLayout(new GridLayout(2,2) );

    nameLabel.setFont( ImageCan.standardBoldFont);
    nameLabel.setForeground( ImageCan.darkGreyColor);
    codeLabel.setFont( ImageCan.standardBoldFont);
    codeLabel.setForeground( ImageCan.darkGreyColor);
    nameField.setFont( ImageCan.standardFont);
    nameField.setForeground( ImageCan.darkGreyColor);

    codeField.setFont( ImageCan.standardFont);
    codeField.setForeground( ImageCan.darkGreyColor);

    nameField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent event) {
        nameFieldKeyReleased(event);
      }
    });
    codeField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent event) {
        codeFieldKeyReleased(event);
      }
    });
    contentPanel.add(nameLabel);
    contentPanel.add(nameField);
    contentPanel.add(codeLabel);
    contentPanel.add(codeField);

    instructionsArea.setFont( ImageCan.standardFont);
    instructionsArea.setForeground(ImageCan.darkGreyColor);
    instructionsArea.setOpaque(false);
    instructionsArea.setEditable(false);
    this.instructionsArea.setText("To register TimeStor, enter your name in the first field below, and enter the code that you were given in the second field. For more registration information, see the help menu or visit www.vendor.example/timestor");
    this.instructionsArea.setLineWrap(true);
    this.instructionsArea.setWrapStyleWord(true);



    contentPanel.setBorder( new EtchedBorder(EtchedBorder.LOWERED));

    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButtonActionPerformed();
      }
    });


    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButtonActionPerformed();
      }
    });
    okButton.setEnabled(false);
    cancelPanel.add(cancelButton);
    okPanel.add(okButton);


    buttonPanel.setLayout(new GridLayout(1,2) );
    buttonPanel.add(cancelPanel);
    buttonPanel.add(okPanel);

    mainPanel.setLayout(new BorderLayout() );
    mainPanel.setBorder(new EmptyBorder(4,4,4,4) );

    mainPanel.add(contentPanel, BorderLayout.CENTER);
    mainPanel.add(instructionsArea, BorderLayout.NORTH);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    getContentPane().add(mainPanel, BorderLayout.CENTER);

    // Cancel is the Enter default until both fields are filled, at which point checkForReadiness
    // moves the default to OK.
    getRootPane().setDefaultButton(cancelButton);

  }

private void cancelButtonActionPerformed()
{
closeMe();
}

private void okButtonActionPerformed()
{
    JOptionPane jop = new JOptionPane("Thank you for registering!");
    jop.setFont( ImageCan.standardBoldFont);
    JDialog dialog = jop.createDialog(manager.getMasterFrame(),
        "Thank you");

    // show() on this modal dialog blocks until it is dismissed, so registration is recorded only
    // after the user acknowledges the message.
    dialog.show();
    TimeStor.getInstance().handleProgramIsRegistered(nameField.getText(), codeField.getText());
    closeMe();
}

final void nameFieldKeyReleased(KeyEvent event)
{
  checkForReadiness();
}
final void codeFieldKeyReleased(KeyEvent event)
{
  checkForReadiness();
}

private void checkForReadiness()
{
String name = nameField.getText();
String code = codeField.getText();
if (name == null || code == null) return;
if (name.trim().length() > 0 && code.trim().length() > 0)
{
  // If both fields are filled but the code is wrong, OK stays disabled yet still becomes the
  // default button.
  okButton.setEnabled(checkCode(code));
  this.getRootPane().setDefaultButton(okButton);
}
else
{okButton.setEnabled(false);
getRootPane().setDefaultButton(cancelButton);
}
}

// A valid code is the Base64 form of a fixed phrase
private boolean checkCode(String input)
{
// The whole input must match exactly, including case and whitespace; the code is not trimmed here,
// even though emptiness was judged on trimmed text.
if (input.equals((new Base64Encoder("TimeStor1")).processString()))
return true;
else
return false;

}

private void closeMe()
{
  setVisible(false);
  dispose();
  manager.nullMe(this);
}


  private JTextField nameField = new JTextField();
  private JTextField codeField = new JTextField();
  private JLabel nameLabel = new JLabel(" Your name:");
  private JLabel codeLabel = new JLabel(" Registration code:");

  private JButton cancelButton = new JButton("cancel");
  private JButton okButton = new JButton("  ok  ");
  private JPanel cancelPanel = new JPanel();
  private JPanel okPanel = new JPanel();
  private JPanel contentPanel = new JPanel();
  private JPanel buttonPanel = new JPanel();
  private JPanel mainPanel = new JPanel();
  /**
   * Five rows by thirty columns sets the preferred size of the instruction area at the top of the
   * dialog.
   */
  private JTextArea instructionsArea = new JTextArea(5, 30);

  private TimeStor manager;
}
