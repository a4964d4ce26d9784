/*
 * Builds the main TimeStor window's menus, buttons and server log panel, and hooks the
 * application's Quit and About commands into it through the MRJ handler API. The constructor
 * passes the manager to StorFrame and then registers the two handlers. initComponents fills the
 * fields that StorFrame declares and wires each control to a StorFrame method or to the manager.
 * It adds the menu bar before calling pack, so the packed size includes every component.
 */
package com.obnedor.timestor.osspecific;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJQuitHandler;
import com.obnedor.timestor.StaticProperties;
import com.obnedor.timestor.StorFrame;
import com.obnedor.timestor.TimeStor;
import com.obnedor.timestor.server.StorServerLog;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public class StorFrameMac extends StorFrame
{   
    /**
     * Any Exception thrown while registering is caught and dropped, so the frame is still built.
     * Quit and About from the application menu then depend only on whatever registration
     * succeeded.
     */
    public StorFrameMac(TimeStor manager)
    {
        super(manager);
        
		// MRJ Application Util Code
		try
		{
			// StorFrameMac.super.quitApp() calls StorFrame's quitApp from inside the anonymous
			// class without virtual dispatch. An override in this class or a subclass is skipped.
			MRJApplicationUtils.registerQuitHandler(new MRJQuitHandler(){
				public void handleQuit()
				{
					StorFrameMac.super.quitApp();
				}});
	    	
			// The About command goes to the same StorFrame method as the Help menu's About item.
			MRJApplicationUtils.registerAboutHandler(new MRJAboutHandler(){
				public void handleAbout()
				{
					StorFrameMac.super.itemAboutActionPerformed();
				}});
		}  		
		catch (Exception e)
		  {
		  }
    }
    
    /**
     * Wires the controls that StorFrame declares. The order matters only where noted: components
     * are added before pack.
     */
    public void initComponents()
    {
        // Applies TimeStor's shared look to the three visible controls before they are placed.
        TimeStor.makeComponentConform(serverInfoArea);
        TimeStor.makeComponentConform(serverToggleButton);
        TimeStor.makeComponentConform(reportButton);
        
        serverInfoArea.setEditable(false);
        serverInfoScroller.setViewportView(serverInfoArea);
         
        // A single column, so the report button added here sits above the server toggle added
        // further down.
        buttonPanel.setLayout(new GridLayout(0, 1));
        buttonPanel.add(reportButton);

        // Passes the toggle's selection state at the moment of the click, so the manager receives
        // true while the button is selected and false once it is cleared.
        serverToggleButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                manager.runServer(serverToggleButton.isSelected());
            }
        });

        reportButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                manager.showReportFrame();
            }
        });

        buttonPanel.add(serverToggleButton);

        // One row and two columns: the button column on the left and the scrolling server info on
        // the right.
        getContentPane().setLayout(new GridLayout(1, 2));
        getContentPane().add(buttonPanel);
        getContentPane().add(serverInfoScroller);

        // Closing the window quits the application through the same StorFrame path as the Quit
        // handler.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                StorFrameMac.super.quitApp();
            }
        });

        activitiesItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showActivities();
            }
        });

        exportActivitiesItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exportActivities();
            }
        });
        
        usersItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showUsers();
            }
        });
        
        importTimeItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                importTime();
            }
        });
        
        createBackupItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                createBackup();
            }
        });

        importBackupItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                importBackup();
            }
        });
          
        fileMenu.setMnemonic(KeyEvent.VK_T);
        activitiesItem.setMnemonic(KeyEvent.VK_S);
        // Accelerators combine a key with StaticProperties.menuKeyMask. Items without a
        // setAccelerator call can only be reached through their mnemonic or the mouse.
        activitiesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SEMICOLON, StaticProperties.menuKeyMask));
        exportActivitiesItem.setMnemonic(KeyEvent.VK_X);
        usersItem.setMnemonic(KeyEvent.VK_U);
        usersItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, StaticProperties.menuKeyMask));
        importTimeItem.setMnemonic(KeyEvent.VK_M);
        importTimeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, StaticProperties.menuKeyMask));
        backupMenu.setMnemonic(KeyEvent.VK_B);
        createBackupItem.setMnemonic(KeyEvent.VK_C);
        importBackupItem.setMnemonic(KeyEvent.VK_I);
        // The backup submenu is filled before it is added as the last entry of the File menu.
        backupMenu.add(createBackupItem);
        backupMenu.add(importBackupItem);
        fileMenu.add(activitiesItem);
        fileMenu.add(exportActivitiesItem);
        fileMenu.add(new JSeparator());
        fileMenu.add(usersItem);
        fileMenu.add(importTimeItem);
        fileMenu.add(new JSeparator());
        fileMenu.add(backupMenu);
        menuBar.add(fileMenu);

        remoteMenu.setMnemonic(KeyEvent.VK_R);
        serverItem.setMnemonic(KeyEvent.VK_S);
        // serverItem and activitiesItem share the mnemonic S, but they sit in different menus.
        serverItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, StaticProperties.menuKeyMask));
        serverItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                serverItemActionPerformed();
            }
        });

        remoteMenu.add(serverItem);

        // Each log item passes a different StorServerLog level to the same StorFrame handler.
        logMenu.setMnemonic(KeyEvent.VK_L);

        messageLogItem.setMnemonic(KeyEvent.VK_M);
        messageLogItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                logItemActionPerformed(StorServerLog.LOG_MESSAGE);
            }
        });

        warningLogItem.setMnemonic(KeyEvent.VK_W);
        warningLogItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                logItemActionPerformed(StorServerLog.LOG_WARNING);
            }
        });

        errorLogItem.setMnemonic(KeyEvent.VK_E);
        errorLogItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                logItemActionPerformed(StorServerLog.LOG_ERROR);
            }
        });

        logMenu.add(messageLogItem);
        logMenu.add(warningLogItem);
        logMenu.add(errorLogItem);
        // The log submenu is nested inside the Remote menu, below the server item.
        remoteMenu.add(logMenu);

        remoteMenu.add(new JSeparator());

        menuBar.add(remoteMenu);

        menuHelp.setMnemonic(KeyEvent.VK_H);

        itemHelpTopics.setMnemonic(KeyEvent.VK_T);
        itemHelpTopics.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, StaticProperties.menuKeyMask));
        itemHelpTopics.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                itemHelpTopicsActionPerformed();
            }
        });

        menuHelp.add(itemHelpTopics);
        menuHelp.add(new JSeparator());

        itemAbout.setMnemonic(KeyEvent.VK_A);
        itemAbout.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, StaticProperties.menuKeyMask));
        itemAbout.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                itemAboutActionPerformed();
            }
        });

        menuHelp.add(itemAbout);

        itemRegister.setMnemonic(KeyEvent.VK_R);
        itemRegister.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                itemRegisterActionPerformed();
            }
        });

        menuHelp.add(itemRegister);

        menuBar.add(menuHelp);

        // pack comes last so the window is sized from the finished menu bar and content pane.
        setJMenuBar(menuBar);
        pack();
    }

}
