/*
 * Builds the user window: one UserWidget row per known user inside a vertical scroll pane, Add and
 * Delete buttons above, and a status bar below. A clicked row calls setSelectedWidget, which
 * records the selection and enables Delete, and deleteUser then acts on that row. Storing and
 * removing users is left to UserManager, and closing the window clears UserManager's reference so
 * the next request builds a fresh frame.
 */
package com.obnedor.timestor.user;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.timestor.ImageCan;
import com.obnedor.timestor.TimeStor;
import com.obnedor.timestor.guicomponents.RowLayout;
import com.obnedor.timestor.guicomponents.StatusBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Display and change users.
 */
public class UserFrame extends JFrame {

  // ---[ UserWidget panels.

  private List userWidgets = new ArrayList();

  // ---[ Container widgets]

  private JScrollPane scroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  private JPanel userPanel = new JPanel();
  private JPanel buttonPanel = new JPanel();

  // ---[ Top panel buttons]
  private JButton
    addButton = new JButton("Add User")
    ,deleteButton = new JButton("Delete...")
    ;

  // Status messages.
  private StatusBar statusBar = new StatusBar(ImageCan.miniFont);

  // Currently selected UserWidget
  private UserWidget selectedWidget;

  /**
   * Create a new user-change window.
   */
  public UserFrame() {
    super("Users");
    initComponents();

    setIconImage(ImageCan.storImage);
  }

  public void initComponents() {

    userPanel.setLayout(new RowLayout());

    List users = UserManager.getUsers();

    // With no users yet, a single blank row is shown so the first user can be entered; its widget
    // holds a null user until saved.
    if (users.size() > 0) {
      for (Iterator i=users.iterator(); i.hasNext();) {
        User user = (User)i.next();
        UserWidget widget = new UserWidget(user, this);
        userWidgets.add(widget);
        userPanel.add(widget);
      }
    } else {
      UserWidget widget = new UserWidget(this);
      userWidgets.add(widget);
      userPanel.add(widget);
      say("Please fill out the blank boxes above for your first user...");
    }

    // Stays disabled until a row is selected, because deleteUser reads selectedWidget directly.
    deleteButton.setEnabled(false);
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteUser();
      }
    });

    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        beginNewUser();
      }
    });

    buttonPanel.add(addButton);
    buttonPanel.add(deleteButton);

    getContentPane().add(buttonPanel, BorderLayout.NORTH);

    scroller.setViewportView(userPanel);

    getContentPane().add(scroller, BorderLayout.CENTER);

    getContentPane().add(statusBar, BorderLayout.SOUTH);

    // Closing the window runs killMe.
    addWindowListener(new WindowAdapter() {
      public void windowClosing (WindowEvent e) {
        killMe();
      }
    });


    doSize();
  }

  /**
   * Reasonable size for this window...
   */
  private void doSize() {
    pack();

    Dimension d = getSize();

    // Height is fixed at 220 and width kept at least 410; for example a packed size of 380 by 300
    // becomes 410 by 220.
    d.height=220;
    if (d.width<410)
      d.width=410;

    setSize(d);
  }

  /**
   * Delete the current user.
   */
  void deleteUser() {

    User user = selectedWidget.getUser();

    say("Deleting a user also deletes ALL that user's data, except for any back-ups.");


    // A row that was never saved has no User, so it is described as the new user;
    // UserManager.removeUser returns early on null, leaving only the row to drop.
    String uid = user==null?"the new user":"user '"+user.getUserId()+"'";

    // Are you sure?
    JOptionPane pane = new JOptionPane(
      "Delete "+uid+"?  ALL of that user's information will be deleted!",
      JOptionPane.QUESTION_MESSAGE,
      JOptionPane.YES_NO_OPTION
    );

    JDialog dlg = pane.createDialog(this, "Confirm Delete");
    dlg.show();
    // getValue is null when the dialog is closed without pressing a button, which cancels the
    // delete; otherwise it holds the chosen option as an Integer.
    Object selectedValue = pane.getValue();

    if (selectedValue == null)
      return;
    else {

      try {
        int answer = ((Integer)selectedValue).intValue();

        if (answer == JOptionPane.YES_OPTION) {
          // Removing the row from both the panel and the list keeps later selection passes from
          // visiting it.
          userPanel.remove(selectedWidget);
          userWidgets.remove(selectedWidget);
          UserManager.removeUser(user);
          setSelectedWidget(null);
        }
      } catch (Exception e) {
        ExceptionManager.showException("Unable to delete "+uid, e);
        e.printStackTrace();
      }
    }

    // Re-setting the viewport view makes the scroll pane lay out the changed rows.
    scroller.setViewportView(userPanel);
    repaint();
  }

  /**
   * Close the frame and release references to me.
   */
  public void killMe() {
    // Lets UserManager.showUserFrame create a new window next time instead of reusing this
    // disposed one.
    UserManager.nullMe(this);
    this.dispose();
    this.setVisible(false);
  }

  /**
   * Display on the status bar.
   */
  public void say(String s) {
    statusBar.setStatusText(s);
  }

  /**
   * Begin filling out a new user with a new UserWidget.
   */
  public void beginNewUser() {

    // Unregistered copies are limited to a single user.
    if (!TimeStor.getInstance().isRegistered() && UserManager.getUsers().size()>=1) {
      say("You must register before you can add any more users.");
      return;
    }

    // The new row has no User until its Save button is pressed, when UserWidget calls addUser.
    UserWidget newest = new UserWidget(this);
    userWidgets.add(newest);
    userPanel.add(newest);

    scroller.setViewportView(userPanel);

    say("Please fill out the blank boxes above for the new user...");
  }

  /**
   * Add a user to the list of users.
   */
  public void addUser(User usr) {
    // UserManager stores the user, writes its directory and data file, and notifies its listeners.
    UserManager.addUser(usr);
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  //   ---[ UserWidget Interaction
  //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Remember which widget has been selected.
   */
  public void setSelectedWidget(UserWidget b) {
    selectedWidget=b;
    deleteButton.setEnabled(b!=null);

    // Every other row is drawn unselected; the clicked row has already set its own selected look,
    // and passing null deselects all rows.
    for (Iterator i=userWidgets.iterator(); i.hasNext();) {

      UserWidget widget = (UserWidget)i.next();

      if (!widget.equals(b))
        widget.setSelected(false);
    }
  }

}
