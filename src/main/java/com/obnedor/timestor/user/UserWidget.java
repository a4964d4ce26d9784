package com.obnedor.timestor.user;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.timestor.ImageCan;
import com.obnedor.timestor.TimeStor;
import com.obnedor.timestor.TimeWriter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * This is the row in the list of users which the UserFrame manages.
 */
public class UserWidget extends JPanel
  implements UserStatusListener
{

  private final String TEXT_OFFLINE = " ";
  private final String TEXT_ONLINE = "*";

  private final String MSG_OFFLINE = "User is not online";
  private final String MSG_ONLINE = "User is online";

  // ---[ Text components]
  private JTextField
    idText
    ,pwdText
    ,nameText
    ;

  private JLabel
    onlineLabel=new JLabel(TEXT_OFFLINE)
    ,idLabel = new JLabel(" ID")
    ,pwdLabel = new JLabel(" Password")
    ,nameLabel = new JLabel(" Fullname")
    ;

  private JButton
    saveButton=new JButton(" Save ")
    ,cancelButton=new JButton("Cancel")
    ;

  // If this is null, no user is defined yet.
  private User user;

  private UserFrame manager;

  private final EmptyBorder emptyBorder = new EmptyBorder(2,2,2,2);

  private final EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED);

  public UserWidget(UserFrame manager) {
    this(null, manager);
  }

  /**
   * A null user makes a blank row for a new user. For an existing user, this widget is registered
   * for online changes.
   */
  public UserWidget(User user, UserFrame manager) {
    this.user=user;

    if (this.user != null) {
      this.user.addUserStatusListener(this);
    }

    this.manager = manager;
    initComponents();
    fillFields();
  }

  /**
   * Return the user, if any, which I represent.
   */
  public User getUser() {
    return user;
  }

  public void initComponents() {

    TimeStor.makeComponentConform(this);

    idText = new JTextField(7);
    pwdText = new JTextField(7);
    nameText = new JTextField(10);

    TimeStor.makeComponentConform(idText);
    TimeStor.makeComponentConform(pwdText);
    TimeStor.makeComponentConform(nameText);

    TimeStor.makeComponentConform(idLabel);
    TimeStor.makeComponentConform(pwdLabel);
    TimeStor.makeComponentConform(nameLabel);

    TimeStor.makeComponentConform(saveButton);
    TimeStor.makeComponentConform(cancelButton);

    onlineLabel.setFont(ImageCan.largeMonospaceFont);
    onlineLabel.setForeground(ImageCan.activeColor);

    idText.addKeyListener(kl);
    pwdText.addKeyListener(kl);
    nameText.addKeyListener(kl);

    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveUser();
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelAction();
      }
    });

    saveButton.setEnabled(false);
    cancelButton.setEnabled(false);

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    add(onlineLabel);
    add(idLabel);
    add(idText);
    add(pwdLabel);
    add(pwdText);
    add(nameLabel);
    add(nameText);

    add(saveButton);
    add(cancelButton);

    // Rows start unselected; a mouse click selects one.
    setSelected(false);

    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        setSelected(true);
        tellSelected(true);
      }
    });

    // Show the user's state as it is now, since the listener only hears later changes.
    checkUserOnline();
  }

  /**
   * What is the current state of the user?
   */
  public void checkUserOnline() {
    if (user == null) {
      onlineLabel.setText(TEXT_OFFLINE);
    } else {
      userOnline(user.isCurrentlyOnline());
    }
  }

  /**
   * Called by the user when the online status changes.
   */
  public void userOnline(boolean b) {

    if (b) {
      onlineLabel.setText(TEXT_ONLINE);
      onlineLabel.setToolTipText(MSG_ONLINE);
    } else {
      onlineLabel.setText(TEXT_OFFLINE);
      onlineLabel.setToolTipText(MSG_OFFLINE);
    }
  }

  /**
   * Give this widget a different look to make it more obvious which one is "selected."
   *
   * b true to make it look like I'm selected.
   */
  public void setSelected(boolean b) {
    if (b) {
      setBorder(etchedBorder);
      setBackground(ImageCan.salmonColor);
    } else {
      setBorder(emptyBorder);
      setBackground(Color.white);
    }
  }

  /**
   * Inform my UserFrame that this has been selected.
   * @param b true if this widget was selected
   */
  public void tellSelected(boolean b) {
    // Only a selection is passed on; false is ignored.
    if (b) {
      manager.setSelectedWidget(this);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  //   --- Saving/filling User field/definitions.
  //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Display my user's information in my fields.
   */
  public void fillFields() {

    if (user == null) {
      idText.setText("");
      pwdText.setText("");
      nameText.setText("");
    } else {
      idText.setText(user.getUserId());
      pwdText.setText(user.getPassword());
      nameText.setText(user.getFullname());
    }
  }

  /**
   * Save my information as a user.
   */
   public void saveUser() {

    // A null user means this row has not been saved yet. Saving creates the user and registers it
    // with UserManager.
    if (user == null) {

      // New user!

      try {
        // The constructor checks that the id is unique. On a clash no user is kept and the row
        // stays unsaved.
        user = new User(
          idText.getText(),
          pwdText.getText(),
          nameText.getText()
        );

        // Listen before adding, so this row hears the user's online changes.
        user.addUserStatusListener(this);
        manager.addUser(user);

      } catch (IdNotUniqueException e) {
        ExceptionManager.showException(e);
      }

    } else {

      // User has changed.  Make the change effective.

      try {
        // The old id is kept so the folder can be renamed below.
        String oldId = user.getUserId();
        // If the new id is taken, this throws before the password or name is changed.
        user.setUserId(idText.getText());
        user.setPassword(pwdText.getText());
        user.setFullname(nameText.getText());

        // A new ID takes the user's folder, time data included, along with it.
        new File(TimeWriter.baseDir, oldId).renameTo(new File(TimeWriter.baseDir, user.getUserId()));
        // This rewrites the data file with the new details inside the renamed folder.
        UserManager.userDirectory(user, true);

      } catch (IdNotUniqueException e) {
        ExceptionManager.showException(e);
      }
    }

    // This runs even after a failed save, so Save stays off until the next key press.
    manager.say(" ");
    cancelButton.setEnabled(false);
    saveButton.setEnabled(false);
  }

  /**
   * Discard edits and refill the fields from the user.
   */
  public void cancelAction() {
    manager.say(" ");
    // Refilling from a null user clears all three fields.
    fillFields();
   }


  ///////////////////////////////////////////////////////////////////////////
  //
  //   --- Keys
  //
  ///////////////////////////////////////////////////////////////////////////

  KeyListener kl = new KeyAdapter() {
    // keyReleased comes after the field has taken the key, so the lengths checked in changeMade
    // are current.
    public void keyReleased(KeyEvent ke) {
      changeMade();
    }
  };

  /**
   * Something changed, so some buttons may have to be activated/deactivated.
   */
  public void changeMade() {

    cancelButton.setEnabled(true);

    // Save needs all three fields non-empty, while Cancel is enabled after any key.
    saveButton.setEnabled(
      idText.getText().length() > 0
      && pwdText.getText().length() > 0
      && nameText.getText().length() > 0
    );
  }

}
