package com.obnedor.timestor;

import com.obnedor.timestor.server.ServerStateListener;
import com.obnedor.timestor.server.StorServerLog;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 *  The GUI of TimeStor's Main Application
 */
public class StorFrame extends JFrame implements ApplicationScreen, ServerStateListener {

	
	// Fields
	protected TimeStor manager;
	
	// Button panel fields
	protected JTextArea 		serverInfoArea 		= new JTextArea(3, 20);
	protected JScrollPane		serverInfoScroller	= new JScrollPane();
	/**
	 * Building the frame needs the ImageCan images to be available already.
	 */
	protected JButton 			reportButton 		= new JButton("Run Report", new ImageIcon(ImageCan.reportImage));
	protected JToggleButton 	serverToggleButton 	= new JToggleButton("Start Server", new ImageIcon(ImageCan.serverImage));
	protected JPanel			buttonPanel 		= new JPanel();
	
	// Menubar stuff
	protected JMenuBar	menuBar 			= new JMenuBar();
	protected JMenu 	fileMenu 			= new JMenu("Time");
	protected JMenuItem activitiesItem 		= new JMenuItem("Activity Types...");
	protected JMenuItem exportActivitiesItem = new JMenuItem("Export Types...");
	protected JMenuItem usersItem 			= new JMenuItem("Users...");
	protected JMenuItem importTimeItem 		= new JMenuItem("Import User Time File...");
	protected JMenu		backupMenu			= new JMenu(" Backup");
	protected JMenuItem createBackupItem	= new JMenuItem("Create Backup...");
	protected JMenuItem importBackupItem	= new JMenuItem("Import Backup...");
	protected JMenuItem exitItem;
	
	
	protected JMenu helpMenu			= new JMenu("Help");
	protected JMenuItem topicsItem 		= new JMenuItem("Help Topics");
	
	// The Server menu.
	protected JMenu remoteMenu			= new JMenu("Server");
	protected JMenuItem serverItem		= new JMenuItem("Server Settings...");
	protected JMenu logMenu				= new JMenu("Show Server Log");
	protected JMenuItem errorLogItem	= new JMenuItem("Errors...");
	protected JMenuItem messageLogItem	= new JMenuItem("Messages...");
	protected JMenuItem warningLogItem	= new JMenuItem("Warnings...");
	
	// A menu on the app.
    protected JMenu menuHelp			= new JMenu("Help");
    protected JMenuItem itemHelpTopics	= new JMenuItem(" Help Topics...");
    protected JMenuItem itemAbout		= new JMenuItem(" About TimeStor...");
    protected JMenuItem itemRegister	= new JMenuItem(" Register...");

	// Various fields
	protected int port; // The port the server is running on
	
	// Constants
	protected static final String SERVER_ON			= "Stop Server ";
	protected static final String SERVER_OFF		= "Start Server";
	protected static final String SERVER_NOT_RUNNING= "Server not running";
	protected static final String SERVER_RUNNING 	= "Server running";
	
	/**
	 * Create a new StorFrame.
	 * @param manager  A manager of this class
	 */
	public StorFrame(TimeStor manager) {
		super("TimeStor");
		this.manager = manager;
		
		// Initialize frame components
		this.initComponents();
		
		this.setIconImage(ImageCan.storImage);
		
		// Add this as a serve state listener.
		this.manager.addServerStateListener(this);
	}
	
	
	/**
	 * Set up the GUI for the frame.
	 */
	public void initComponents() {
		
		// Set up the central buttons panel
		TimeStor.makeComponentConform(serverInfoArea);
		TimeStor.makeComponentConform(serverToggleButton);
		TimeStor.makeComponentConform(this.reportButton);
		serverInfoArea.setEditable(false);
		serverInfoScroller.setViewportView(serverInfoArea);
		
		// This is a single column with as many rows as there are buttons added, here two.
		buttonPanel.setLayout(new GridLayout(0,1));
		buttonPanel.add(reportButton);

		serverToggleButton.addActionListener(new ActionListener() {
			
			/**
			 * Respond to the on/off server button being pressed.
			 * @param event
			 */
			public void actionPerformed(ActionEvent event) {
				// The toggle's new selected state is passed to the manager. serverIsRunning later
				// sets the button to match the real state.
				manager.runServer(serverToggleButton.isSelected());
			}
			
		});
		
		// Add an action listener to the "reportButton"
		reportButton.addActionListener(new ActionListener() {

			/**
			 * Respond to the report button being pressed.
			 * @param event
			 */
			public void actionPerformed(ActionEvent event) {
				manager.showReportFrame();
			}
			
		});
		
		buttonPanel.add(serverToggleButton);

		// Arrange the components in the content pane of this JFrame
		this.getContentPane().setLayout(new GridLayout(1,2));
		this.getContentPane().add(buttonPanel);
		// The content pane is one row of two cells: buttons on the left and server info on the
		// right.
		this.getContentPane().add(serverInfoScroller);
		
		// Set up closing
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				// Closing the window exits at once without calling saveActivityTypesBackup, unlike
				// quitApp.
				System.exit(0);
			}
		});
		
		// Add menu items
		// First the Time menu
		
		activitiesItem.addActionListener(new ActionListener() {
			
			/**
			 * Respond to when the "activities" item is selected.
			 * @param event		The event that was generated
			 */
			public void actionPerformed(ActionEvent event) {
				showActivities();
			}
			
		});
		
		exportActivitiesItem.addActionListener(new ActionListener() {
			
			/**
			 * Respond to when the "exportActivities" item is selected.
			 * @param event		The event that was generated
			 */
			public void actionPerformed(ActionEvent event) {
				exportActivities();
			}
			
		});
		
		usersItem.addActionListener(new ActionListener() {
			
			/**
			 * Respond to the "usersItem" being selected by the user.
			 * @param event		The event that was generated
			 */
			public void actionPerformed(ActionEvent event) {
				showUsers();
			}
			
		});
		
		importTimeItem.addActionListener(new ActionListener() {
			
			/**
			 * Respond to the "importTimeItem" being selected.
			 * @param event	The event that was generated
			 */
			public void actionPerformed(ActionEvent event) {
				importTime();
			}
			
		});
		
		// Backup menu items stuff
		
		// The createBackupItem listener
		createBackupItem.addActionListener(new ActionListener() {
			
			/**
			 * Respond to the createBackupItem being selected.
			 * @param event	The event that was generated
			 */
			public void actionPerformed(ActionEvent event) {
				createBackup();
			}
			
		});
		
		importBackupItem.addActionListener(new ActionListener() {
			
			/**
			 * Respond to the importBackupItem being selected.
			 * @param event	The event that was generated
			 */
			public void actionPerformed(ActionEvent event) {
				importBackup();
			}
			
		});
		
		exitItem = new JMenuItem("Exit");
		exitItem.addActionListener(new ActionListener() {

			/**
			 * Respond to user selection of the Exit menuItem.
			 * @param event   The event that was generated when the menuItem 
			 *                was selected.
			 */
			public void actionPerformed(ActionEvent event) {
				quitApp();
			}
		});
		
		fileMenu.setMnemonic('T');
		
		activitiesItem.setMnemonic('S');
		// Each accelerator uses menuKeyMask so that it follows the platform's shortcut modifier.
		activitiesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SEMICOLON, StaticProperties.menuKeyMask));
		exportActivitiesItem.setMnemonic('P');
		
		usersItem.setMnemonic('U');
		usersItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, StaticProperties.menuKeyMask));
		importTimeItem.setMnemonic('M');
		importTimeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, StaticProperties.menuKeyMask));
		// Backup items
		backupMenu.setMnemonic('B');
		createBackupItem.setMnemonic('C');
		importBackupItem.setMnemonic('I');
		
		
		exitItem.setMnemonic('X');
		
		// Assemble the menus
		backupMenu.add(createBackupItem);
		backupMenu.add(importBackupItem);
		
		fileMenu.add(activitiesItem);
		fileMenu.add(exportActivitiesItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(usersItem);
		fileMenu.add(importTimeItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(backupMenu);
		fileMenu.add(new JSeparator());
		fileMenu.add(exitItem);
		menuBar.add(fileMenu);
		
		// Now the server menu:

		// Set up the Server menu.
		remoteMenu.setMnemonic('R');
		// Mnemonics only need to be unique inside each menu, so 'S' can appear here and also on
		// the activities item.
		serverItem.setMnemonic('S');
		serverItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, StaticProperties.menuKeyMask));
		serverItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				serverItemActionPerformed();
			}
		});
		remoteMenu.add(serverItem);
		logMenu.setMnemonic('L');
		messageLogItem.setMnemonic('M');
		messageLogItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The log type codes are 0 for messages, 1 for warnings and 2 for errors. They are
				// passed through to showWebServerLog unchanged.
				logItemActionPerformed(StorServerLog.LOG_MESSAGE);
			}
		});

		warningLogItem.setMnemonic('W');		
		warningLogItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logItemActionPerformed(StorServerLog.LOG_WARNING);
			}
		});

		errorLogItem.setMnemonic('E');
		errorLogItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logItemActionPerformed(StorServerLog.LOG_ERROR);
			}
		});
		
		logMenu.add(this.messageLogItem);
		logMenu.add(this.warningLogItem);
		logMenu.add(this.errorLogItem);

		remoteMenu.add(this.logMenu);
		// This separator is the last entry in the Server menu.
		remoteMenu.add(new JSeparator());
		
		menuBar.add(remoteMenu);
		
		// Help menu
		// Set up the Help menu.
        menuHelp.setMnemonic('H');
        itemHelpTopics.setMnemonic('T');
        itemHelpTopics.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,StaticProperties.menuKeyMask));
        // This menu named menuHelp is the one placed on the menu bar. The helpMenu and topicsItem
        // fields are never added to it.
        itemHelpTopics.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
				itemHelpTopicsActionPerformed();
			}
		});
		menuHelp.add(itemHelpTopics);
		menuHelp.add(new JSeparator());
        itemAbout.setMnemonic('A');
        itemAbout.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,StaticProperties.menuKeyMask));
        itemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
				itemAboutActionPerformed();
			}
		});
		menuHelp.add(itemAbout);
        itemRegister.setMnemonic('R');
        itemRegister.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
				itemRegisterActionPerformed();
			}
		});
		menuHelp.add(itemRegister);
		menuBar.add(menuHelp);
		this.setJMenuBar(menuBar);
		// pack is called after the menu bar is set, so the frame's size includes the menu bar.
		this.pack();
	}

	protected void itemHelpTopicsActionPerformed() {
		this.manager.showHelpFrame();
	}


	protected void itemAboutActionPerformed() {
		this.manager.showAbout();
	}


	protected void itemRegisterActionPerformed() {
		this.manager.showRegisterFrame();
	}
	
    protected void logItemActionPerformed(int type) {
    	this.manager.showWebServerLog(type);
    }


	protected void serverItemActionPerformed() {
    	this.manager.showServerPrefsFrame();
    }

    
	/**
	 * Set the port.
	 * @param port - the new port
	 */
	public void setPort (int port) {
		// Only the stored port is changed. The displayed text is refreshed on the next
		// serverIsRunning(true).
		this.port = port;
	}
	
	
	protected void createBackup() {
		manager.createBackup();
	}
	
	
	protected void importBackup() {
		manager.importBackup();
	}
	
	/**
	 * Show that the server is running (or not running)
	 */
	public void serverIsRunning(boolean running) {
		// Keeps the toggle in step with the real server state, including when the change did not
		// come from the button.
		serverToggleButton.setSelected(running);
		if(running) {
			serverInfoArea.setText(this.getServerOnMessage());
			// SERVER_ON has a trailing space so its length matches SERVER_OFF, both 12 characters.
			serverToggleButton.setText(SERVER_ON);
		} else {
			serverInfoArea.setText(SERVER_NOT_RUNNING);
			serverToggleButton.setText(SERVER_OFF);
		}
	}
	
	
	protected String getServerOnMessage() {
		StringBuffer sb = new StringBuffer(SERVER_RUNNING);
		sb.append("\n");
		
		// A port of 0 means no port has been set.
		if(port == 0) {
			sb.append("Server address unavailable");
		} else {
			String inetAddr;
			
			try {
				inetAddr = InetAddress.getLocalHost().getHostAddress();
				// A loopback result means the host's network address could not be found, so only a
				// hint is shown.
				if(inetAddr.equals("127.0.0.1")) {
					sb.append("Sorry, unable to determine server's IP address. Check your computer's control panels.");
				} else {
					sb.append("  Address: ");
					sb.append(inetAddr);
					sb.append("\n  Port: ");
					sb.append(String.valueOf(port));
				}
			} catch (Exception e) {
				sb.append("An error has occurred in trying to obtain the server's IP address:\n");
				sb.append(e.getMessage());
			}
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Respond to the user's request to quit the app.
	 */
	public void quitApp() {
		// The activity types backup is saved before the JVM exits. The Exit menu item goes through
		// here.
		manager.saveActivityTypesBackup();
		System.exit(0);
	}
	
	/**
	 * Respond to a request to show the Activities frame.
	 */
	public void showActivities() {
		manager.showActivitiesFrame();
	}
	
	/**
	 * Respond to when we know that the program is registered.
	 */
	public void handleProgramIsRegistered() {
		// Renames and disables the Register item so that registration cannot be requested again.
		itemRegister.setLabel(" Registered"); 
		itemRegister.setEnabled(false);
	}
	
	/**
	 * Export the activity types.
	 */
	public void exportActivities() {
		manager.exportActivities();
	}

	/**
	 * Show the users frame.
	 */
	public void showUsers() {
		manager.showUsersFrame();
	}
	
	
	/**
	 * Import a time file.
	 */
	public void importTime() {
		manager.importTimeFile();
	}
	
	public JFrame getFrame() {
		return this;
	}
}
