/*
 * Dialog for editing the list of activity types held in a PrefsContainer. The constructor copies
 * the container's types into activityTypeList and builds one row per entry. Each row has a
 * checkbox that sets the type's active flag and an "edit" label that opens a single MiniEditor. OK
 * is enabled only while the list holds at least two entries. addActivityType appends a list entry
 * and its row together. OK writes the list back to the container and has the PrefsManager notify
 * and save; Cancel, enabled only for an existing container, closes without writing the list.
 */
package com.obnedor.timestor;

import com.obnedor.timestor.guicomponents.MiniEditable;
import com.obnedor.timestor.guicomponents.MiniEditor;
import com.obnedor.timestor.guicomponents.MiniEditorManager;
import com.obnedor.timestor.guicomponents.RowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Implements MiniEditorManager so the pop-up editor can report a finished or cancelled edit back
 * through notifyMiniEditableChanged and notifyMiniEditableCancelled.
 */
public class ActivitiesFrame extends JDialog implements MiniEditorManager
{
    private PrefsManager manager;
    private PrefsContainer prefsContainer;
    private String warningMessage="At least one activity type is required";
    private String helpString;
    private Frame parent;
    /**
     * Working copy of the types in display order; the readiness check counts it and OK turns it
     * into an array for the container.
     */
    private ArrayList activityTypeList = new ArrayList();

    /**
     * Row backgrounds handed out in turn by getRowColor; the counter is never reset, so rows added
     * later continue the alternation.
     */
    private Color[] rowColors = new Color[]{Color.white,ImageCan.salmonColor};
    private int rowColorCount = 0;

    /**
     * Order matters: setValues fills the list before initComponents builds rows from it.
     * initComponents also writes warningMessage into the labels, so checkForReadiness runs again
     * afterwards to show the real state. The Swing fields used along the way already exist because
     * instance field initializers run before this body.
     */
    public ActivitiesFrame(final Frame parent,boolean modal,PrefsManager manager,PrefsContainer prefsContainer)
    {
        super(parent,modal);
        this.manager  = manager;
        this.prefsContainer = prefsContainer;
        this.parent = parent;
        setValues();
        initComponents();
        setModal(modal);
        setSize(250,300);
        checkForReadiness();
        setResizable(false);
        setLocation(100,50);
    }

    public void setManager(PrefsManager manager)
    {
        this.manager  = manager;
    }

    public void setPrefsContainer(PrefsContainer prefsContainer)
    {
        this.prefsContainer = prefsContainer;
    }
    
    /**
     * With no container it returns at once, leaving the list empty. Otherwise Cancel is enabled
     * only when the container isExisting, the list is replaced by the container's types in array
     * order, and readiness is rechecked.
     */
    public void setValues()
    {
        if( prefsContainer == null) return;
        this.setIsOkayToCancel(prefsContainer.isExisting());
        ActivityType[] activityTypes                     = prefsContainer.getActivityTypes();
        activityTypeList.clear();
        activityTypeList.ensureCapacity(activityTypes.length);
        for(int i=0;i<activityTypes.length;i++) activityTypeList.add(activityTypes[i]);
        checkForReadiness();
    }

    /**
     * Adds both the list entry and its row. Hiding and then showing the dialog forces the new row
     * to lay out and paint; readiness is checked first, since showing a modal dialog blocks.
     */
    public void addActivityType(ActivityType newActType)
    {
        activityTypeList.add(newActType);
        createActivityTypeButton(buttonPanel,newActType);
        checkForReadiness();
        setVisible(false);
        setVisible(true);
    }

    public void checkForReadiness()
    {
        // Make sure we have enough stuff...
        if(activityTypeList.size()<2) // must have at least one besides Off-clock
        {
            // With a single entry, such as only Off-clock, OK stays disabled and warningMsg is
            // shown.
            setWarning(warningMsg);
            setIsOkayToExit(false);
        }
        else
        {
            setWarning("");
            setIsOkayToExit(true);
        }
    }

    /**
     * Spreads a message over two labels. A message longer than 45 characters is split at the first
     * space at or after index 45, and that space is dropped. warningMsg has a space at index 45,
     * so it shows as "You have no activity types stored, and should" over "create some now. See
     * Help->Help Topics.". A null or blank message sets both labels to one space.
     */
    public void setWarning(final String msg)
    {
        final int maxLineLength = 45;
        if( msg == null || msg.trim().equals(""))
        {
            warningText.setText(" ");
            warningText2.setText(" ");
        }
        else
        {
            if( msg.length()>maxLineLength)
            {
                int length = msg.indexOf(" ",maxLineLength);
                String part1 = msg.substring(0,length);
                String part2 = msg.substring(length+1,msg.length());
                warningText.setText(part1);
                warningText2.setText(part2);
            }
            else
            {
                warningText.setText(msg);
                warningText2.setText(" ");                
            }
        }
    }

    /**
     * Also re-registers OK as the root pane's default button, so Enter triggers it whenever it is
     * enabled.
     */
    public void setIsOkayToExit(boolean okayToExit)
    {
        okButton.setEnabled(okayToExit);
        getRootPane().setDefaultButton(okButton);
    }

    public void setIsOkayToCancel(boolean okayToCancel)
    {
        cancelButton.setEnabled(okayToCancel);
    }

    /**
     * Stacks a titled panel (scrolling rows plus the new-type button) above a bottom panel that
     * holds the red warning lines over Cancel and OK. Closing from the window frame does nothing,
     * so only the buttons leave the dialog.
     */
    private void initComponents()
    {
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        setTitle("TimeStor Activities");
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        buttonSuperPanel.setLayout(new BorderLayout());
        buttonSuperPanel.setBorder(new TitledBorder ( new EtchedBorder(EtchedBorder.RAISED), "Manage Activity Types", TitledBorder.LEFT, TitledBorder.TOP, ImageCan.miniFont ));

        setTypes();
        typeScroller.setViewportView(buttonPanel);
        typeScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        typeScroller.setPreferredSize(new Dimension(250,150));
        buttonSuperPanel.add(typeScroller,BorderLayout.CENTER);
        newButton.setFont(ImageCan.miniFont);
        newButton.setMnemonic(KeyEvent.VK_N);
        newButton.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(java.awt.event.ActionEvent e) { makeNewActivityType(); }});
        newPanel.add(newButton);
        buttonSuperPanel.add(newPanel,BorderLayout.SOUTH);
        
        getContentPane().add(buttonSuperPanel);
        
        bottomPanel.setLayout(new GridLayout(2,1));

        // display accrued warnings...
        setWarning(warningMessage);
        warningText.setForeground(Color.red);
        warningText.setFont(ImageCan.miniFont);
        warningText2.setForeground(Color.red);
        warningText2.setFont(ImageCan.miniFont);

        JPanel warningPanel = new JPanel();
        warningPanel.setBorder(new CompoundBorder (new BevelBorder(BevelBorder.LOWERED),new EmptyBorder(1,4,1,4)));
        warningPanel.setLayout(new GridLayout(2,1));
        warningPanel.add(warningText);
        warningPanel.add(warningText2);

        bottomPanel.add(warningPanel);

        buttonsPanel.setLayout(new GridLayout(1,2));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(java.awt.event.ActionEvent e) { cancelButtonActionPerformed(e); }});
        cancelPanel.add(cancelButton);
        buttonsPanel.add(cancelPanel);
        okButton.setText("   OK   ");
        okButton.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(java.awt.event.ActionEvent e) { okButtonActionPerformed(); }});
        okPanel.add(okButton);
        buttonsPanel.add(okPanel);

        bottomPanel.add(buttonsPanel);

        getContentPane().add(bottomPanel);
        getRootPane().setDefaultButton(okButton);
    }
    /**
     * Appends one row per list entry in list order, stacked by RowLayout; existing rows are not
     * removed first.
     */
    public void setTypes()
    {
        buttonPanel.setLayout(new RowLayout(0,true));
        // now for the activities themselves
        for(int i = 0;i<activityTypeList.size();i++)
        {
            ActivityType actType = (ActivityType) activityTypeList.get(i);
            createActivityTypeButton(buttonPanel,actType);
        }
    }

    /**
     * Builds one row: a checkbox labelled with the type's key and checked when it is active, plus
     * a red edit label that shows an etched border while hovered. The local buttonPanel is this
     * row, not the field of the same name; rows go into the panel argument.
     */
    private void createActivityTypeButton(JPanel panel,final ActivityType actType)
    {
        JPanel buttonPanel = new JPanel();
        // All rows share one GridBagLayout and one constraints object. setConstraints stores a
        // copy, so changing the constraints for the next component leaves earlier components
        // unchanged.
        buttonPanel.setLayout(gridbag);
        buttonPanel.setBackground(getRowColor());

        // allow users to change check sate (Active?) for all but locked (ie non-Edit) activities
        final JCheckBox thisBox = new JCheckBox(actType.getKey(),actType.isActive());
        if( actType.isLocked()) thisBox.setEnabled(false);
        thisBox.setFont(ImageCan.standardFont);
        thisBox.setOpaque(false);
        thisBox.setForeground(ImageCan.darkGreyColor);
        thisBox.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent a)
        {
            // Toggling changes the ActivityType object in the working list directly; the locked
            // test repeats the guard already given by disabling the box.
            if( !actType.isLocked()) actType.setActive(thisBox.isSelected());
        }});
        // The checkbox takes 70% of the spare width, anchored left; the edit label takes 30%,
        // anchored right.
        constraints.weightx = 0.7;
        constraints.insets = new Insets(0,2,0,0);
        constraints.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(thisBox,constraints);
        buttonPanel.add(thisBox);
        
        // allow all activities to be edited
        final EmptyBorder empty = new EmptyBorder(2,2,2,2);
        final EtchedBorder etched = new EtchedBorder(EtchedBorder.LOWERED);
        final  JLabel l = new JLabel("  edit...  ");
        l.setBorder(empty);
        l.setFont(ImageCan.miniFont);
        l.setForeground(Color.red);
        l.addMouseListener(new MouseAdapter(){
      	   public void mouseClicked(MouseEvent e) {
      		  editActivityType(actType,e);
          }
          public void mouseEntered(MouseEvent e) {
      		  l.setBorder(etched);
          }
          public void mouseExited(MouseEvent e) {
      		  l.setBorder(empty);
          }
        });
        
        constraints.weightx = 0.3;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0,0,0,2);
        gridbag.setConstraints(l, constraints);
        buttonPanel.add(l);

        panel.add(buttonPanel);
    }

    private void helpButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        if( helpIsShowing) hideHelp();
        else showHelp();
    }

    private void showHelp()
    {
        getContentPane().add(helpScrollPane);
        helpIsShowing = true;
        helpButton.setText(HIDE_HELP);
        pack();
        helpText.setText(helpString);
        helpText.setCaretPosition(0);
    }

    private void hideHelp()
    {
        getContentPane().remove(helpScrollPane);
        helpIsShowing = false;
        helpButton.setText(SHOW_HELP);
        helpText.setText("");
        setSize(250,300);
    }

    private void makeNewActivityType()
    {
        new NewActivityTypeCreator(this,TimeStor.getInstance().getMasterFrame());
    }

    /**
     * Only one MiniEditor is open at a time: while one exists, clicking any edit label just brings
     * it to the front, even for a different type. A new editor opens 10 pixels up and left of the
     * click in screen coordinates. For example, a click at (5,8) on a label located at (300,200)
     * places it at (295,198).
     */
    final void editActivityType(ActivityType actType,MouseEvent e)
    {
   	   Component c = (Component)e.getSource();
   	   if( lilWin==null)
   	   {
   		   Point p = c.getLocationOnScreen();
   		   
   		   int xint = e.getX() + p.x -10;
   		   int yint = e.getY() + p.y -10;
   		   lilWin = new MiniEditor(xint,yint,actType,"Nickname","Description","Edit " + actType.getKey(),ImageCan.miniFont,ImageCan.darkGreyColor,this);
   		   lilWin.setVisible(true);
   	   }
   	   lilWin.toFront();
    }

    /**
     * The list is stored in the container before the notify and save calls, so the saved prefs
     * include it; only then is the manager told the frame is finished.
     */
    public void okButtonActionPerformed ()
    {
        setVisible(false);
        prefsContainer.setActivityTypes(makeActivityTypeArray(activityTypeList));
	    manager.notifyPrefsHaveChanged();
    	manager.savePrefs();
        manager.cancelFrame();
        dispose();
    }
    
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        killSelf();
    }

    /**
     * Alternates the two colours: counts 0, 1, 2 give white, salmon, white.
     */
    public Color getRowColor()
    {
        return(rowColors[rowColorCount++%2]);
    }

    /**
     * Cancel path: closes any open editor together with the dialog. The list is not written back,
     * and active flags toggled on the rows are not reverted.
     */
    private void killSelf()
    {
        setVisible(false);
   	    if(lilWin!=null)
   	    {
   		    lilWin.closeMe();
   		    lilWin = null;
   	    }
        setWarning("");
        dispose();
        manager.cancelFrame();
    }
    /**
     * Forget the editor so the next click opens a fresh one, then notify and save at once instead
     * of waiting for OK.
     */
    public void notifyMiniEditableChanged(MiniEditable editable)
    {
        lilWin = null;
	    manager.notifyPrefsHaveChanged();
    	manager.savePrefs();
    }

    /**
     * Only the editor reference is dropped; nothing is saved.
     */
    public void notifyMiniEditableCancelled(MiniEditable editable)
    {
        lilWin = null;        
    }

    /**
     * Linear scan of the working list for an exact, case-sensitive key match; an empty list gives
     * false.
     */
    public boolean isDuplicateActivityType(String key)
    {
        boolean retVal = false;
        for(int i=0;i<activityTypeList.size();i++)
        {
            ActivityType type = (ActivityType)activityTypeList.get(i);
            if( type.getKey().equals(key))
            {
                retVal = true;
                break;
            }
        }
        return(retVal);
    }

    /**
     * Same scan, comparing nicknames, which are what ActivityType exposes as the editor's field.
     */
    public boolean isDuplicateField(String fieldName)
    {
        boolean retVal = false;
        for(int i=0;i<activityTypeList.size();i++)
        {
            ActivityType type = (ActivityType)activityTypeList.get(i);
            if( type.getNickName().equals(fieldName))
            {
                retVal = true;
                break;
            }
        }
        return(retVal);
    }

    /**
     * Copies the list into an array of equal length, keeping its order.
     */
    private ActivityType[] makeActivityTypeArray(ArrayList activityTypeList)
    {
        ActivityType[] retArray = new ActivityType[activityTypeList.size()];
        Iterator it = activityTypeList.iterator();
        for(int i=0;it.hasNext();i++)
        {
            retArray[i] = (ActivityType)it.next();
        }
        return(retArray);
    }
    private JPanel buttonSuperPanel = new JPanel();
    /**
     * Container for the type rows, shown as the view of typeScroller.
     */
    private JPanel buttonPanel = new JPanel();
    private JScrollPane typeScroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    private ButtonGroup group = new ButtonGroup();
    private JPanel bottomPanel = new JPanel();
    /**
     * The two warning lines set by setWarning; each holds at least a space.
     */
    private JLabel warningText = new JLabel(" ");
    private JLabel warningText2 = new JLabel(" ");
    private JPanel buttonsPanel = new JPanel();
    private JButton newButton = new JButton("new activity type...");
    private JPanel newPanel = new JPanel();
    private JPanel helpPanel = new JPanel();
    private JButton helpButton = new JButton();
    private JPanel cancelPanel = new JPanel();
    private JButton cancelButton = new JButton();
    private JPanel okPanel = new JPanel();
    private JButton okButton = new JButton();
    private GridBagLayout gridbag = new GridBagLayout();
    private GridBagConstraints constraints = new GridBagConstraints();
    private String newString = "( New... )";
    private boolean helpIsShowing = false;

    private StringBuffer helpSb = new StringBuffer(1048);
    
    private JTextArea helpText;
    private JScrollPane helpScrollPane = new JScrollPane();
    private final String SHOW_HELP = "+ Help";
    private final String HIDE_HELP = "- Help";
    private final String warningMsg = "You have no activity types stored, and should create some now. See Help->Help Topics.";
    /**
     * The open MiniEditor, or null when none is open.
     */
    private MiniEditor lilWin;
}
