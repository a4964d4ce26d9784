/*
 * A dialog that collects a name, a description and an active flag for a new activity type, and
 * hands the result to the owning ActivitiesFrame. The constructor builds the widgets and shows the
 * dialog at once. Each key release in the name field runs checkForReadiness, which enables OK only
 * while the trimmed name is non-blank. OK asks the manager whether the name is already taken, adds
 * the type if it is not, and then disposes the dialog; Cancel only disposes it. A key listener on
 * the description keeps Enter and Tab out of its text.
 */
package com.obnedor.timestor;

import com.obnedor.exception.ExceptionManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class NewActivityTypeCreator  extends JDialog
{

  public NewActivityTypeCreator(ActivitiesFrame managingFrame, Frame masterFrame)
  {
    // The Swing owner is masterFrame, while managingFrame is kept separately as the target of the
    // duplicate check and of the saved type.
    super(masterFrame);
    manager = managingFrame;
    initComponents();
    setSize(200, 235);
    setResizable(false);
    setTitle("New Activity Type");
    setVisible(true);
  }

  private void initComponents()
  {
    // The close box does nothing, so the dialog closes only through Cancel or OK.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
    fieldsPanel.setBorder(new EmptyBorder(3, 3, 3, 3));

    nameLabel.setForeground(ImageCan.darkGreyColor);
    nameLabel.setFont(ImageCan.standardBoldFont);
    JPanel nameLabelPanel = new JPanel();
    nameLabelPanel.setLayout(new BoxLayout(nameLabelPanel, BoxLayout.X_AXIS));
    nameLabelPanel.add(nameLabel);
    nameLabelPanel.add(Box.createHorizontalGlue());
    fieldsPanel.add(nameLabelPanel);

    nameText.setFont(ImageCan.standardFont);
    // On key release the field already holds the new keystroke, so the readiness check sees the
    // current name.
    nameText.addKeyListener(
        new KeyAdapter()
        {
          public void keyReleased(KeyEvent e)
          {
            nameTextKeyReleased(e);
          }
        }
    );
    fieldsPanel.add(nameText);

    // One 150x5 spacer size is reused for both vertical gaps.
    Dimension dim = new Dimension(150, 5);
    fieldsPanel.add(Box.createRigidArea(dim));

    descLabel.setForeground(ImageCan.darkGreyColor);
    descLabel.setFont(ImageCan.standardBoldFont);
    JPanel descLabelPanel = new JPanel();
    descLabelPanel.setLayout(new BoxLayout(descLabelPanel, BoxLayout.X_AXIS));
    descLabelPanel.add(descLabel);
    descLabelPanel.add(Box.createHorizontalGlue());
    fieldsPanel.add(descLabelPanel);

    descText.setFont(ImageCan.standardFont);
    descText.setRows(8);
    descText.setLineWrap(true);
    descText.setWrapStyleWord(true);
    descText.addKeyListener(keyListener);
    // The text area was wrapped in descScroller when the fields were built, so the scroller, not
    // descText, is what gets added.
    fieldsPanel.add(descScroller);

    fieldsPanel.add(Box.createRigidArea(dim));

    activeCheck.setForeground(ImageCan.darkGreyColor);
    activeCheck.setFont(ImageCan.standardBoldFont);
    JPanel activePanel = new JPanel();
    activePanel.setLayout(new BoxLayout(activePanel, BoxLayout.X_AXIS));
    activePanel.add(activeCheck);
    activePanel.add(Box.createHorizontalGlue());
    fieldsPanel.add(activePanel);


    buttonPanel.setLayout(new GridLayout(1, 2));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelButtonActionPerformed(e);
      }
    }
                                   );
    cancelPanel.add(cancelButton);
    buttonPanel.add(cancelPanel);

    okButton.setText("  OK  ");
    // OK starts disabled because the name field starts empty; only checkForReadiness turns it on.
    okButton.setEnabled(false);
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okButtonActionPerformed(e);
      }
    }
                               );
    okPanel.add(okButton);
    buttonPanel.add(okPanel);


    getContentPane().add(fieldsPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // Enter triggers OK through the default button, but only while OK is enabled.
    getRootPane().setDefaultButton(okButton);
  }

  public void showSelf()
  {
    setVisible(true);
    toFront();
  }

  final void nameTextKeyReleased(KeyEvent e)
  {
    checkForReadiness();
  }

  private void nameTextKeyTyped(KeyEvent e)
  {
    checkForReadiness();
  }

  private void okButtonActionPerformed(ActionEvent e)
  {
    // closeMe runs after saveActivityType whether or not the type was added, so a duplicate name
    // shows its error and the dialog still closes.
    saveActivityType();
    closeMe();
  }

  private void cancelButtonActionPerformed(ActionEvent e)
  {
    closeMe();
  }

  private void closeMe()
  {
    setVisible(false);
    dispose();
  }

  private void saveActivityType()
  {

    // The untrimmed text is what gets checked and stored, even though readiness was judged on the
    // trimmed text.
    if (manager.isDuplicateActivityType(this.nameText.getText()))
    {
      ExceptionManager.showException("Duplicate name", new Exception("The name \"" + nameText.getText()+"\" is already being used by another activity type. Please pick another name."));
    return;
    }

    // The name text fills both of the first two constructor arguments.
    ActivityType type = new ActivityType(this.nameText.getText(),
                                         this.nameText.getText(), activeCheck.
                                         isSelected(),
                                         this.descText.getText());

    manager.addActivityType(type);
  }

  public void checkForReadiness()
  {
    // For example, "   " trims to length 0 and disables OK, while " a " trims to "a" and enables
    // it.
    if (nameText.getText().trim().length() < 1)
    {
      setIsOkayToExit(false);
    }
    else
    {
      setIsOkayToExit(true);
    }
  }

  /**
   * Keeps the OK button's enabled state and the isOkayToExit flag in step.
   */
  public void setIsOkayToExit(boolean isOkayToExit)
  {
    this.okButton.setEnabled(isOkayToExit);
    this.isOkayToExit = isOkayToExit;
  }

  // Rejects Enter and Tab in the description and strips one that slipped into the text
  KeyListener keyListener = new KeyAdapter()
    {
      public void keyTyped(KeyEvent e) {

        if ( e.getKeyChar() == '\n' || e.getKeyChar() == '\t')
        {        
	Toolkit.getDefaultToolkit().beep();
        // The key is swapped for a backspace, and the code below removes one newline or tab that
        // has already reached the text: the last character if the text ends with one, otherwise
        // the first one found. For example, "ab\ncd" becomes "abcd".
        e.setKeyChar('\b');
        String desc = descText.getText();
        if (desc !=null && (desc.endsWith("\n") || desc.endsWith("\t")))
        descText.setText(desc.substring(0, desc.length()-1));
        else if (desc.indexOf("\n") != -1)
        descText.setText(desc.substring(0, desc.indexOf("\n")) + desc.substring(desc.indexOf("\n")+1,desc.length()));
        else if (desc.indexOf("\t") != -1)
        descText.setText(desc.substring(0, desc.indexOf("\t")) + desc.substring(desc.indexOf("\t")+1,desc.length()));         
        }
        
        }
    };


  private JPanel fieldsPanel = new JPanel();
  private JLabel nameLabel = new JLabel("Name :");
  private JTextField nameText = new JTextField();
  private JLabel descLabel = new JLabel("Description :");
  JTextArea descText = new JTextArea();
  private JScrollPane descScroller = new JScrollPane(descText);
  private JCheckBox activeCheck = new JCheckBox("Active ", true);

  private JPanel buttonPanel = new JPanel();
  private JPanel cancelPanel = new JPanel();
  private JButton cancelButton = new JButton("Cancel");
  private JPanel okPanel = new JPanel();
  private JButton okButton = new JButton("  OK  ");

  private boolean isOkayToExit;

  private ActivitiesFrame manager;

}
