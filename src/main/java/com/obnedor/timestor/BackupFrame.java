/*
 * Shows a small window where the user picks a destination file for a backup and then starts the
 * backup through the TimeStor manager. Pressing the select button opens a native save dialog,
 * stores the chosen file, shows its path and enables OK. OK, or Enter through the default button,
 * passes that file to the manager's performBackup and then closes the window. Cancel and the
 * window's close box both lead to closeSelf, which hides the frame, tells the manager through
 * nullMe and disposes it.
 */
package com.obnedor.timestor;

import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class BackupFrame extends JFrame {
	
	/**
	 * initComponents must run before pack, so pack sizes the window to the finished layout; the
	 * window then opens fixed at screen position 20,20 and cannot be resized.
	 */
	public BackupFrame(TimeStor manager) {
		super("Create Backup");
		this.manager=manager;
		initComponents();
		pack();
		this.setLocation(20,20);
		this.setIconImage(ImageCan.backupImage);
		this.setResizable(false);
	}
	
	private void initComponents() {
		selectPanel.setBorder(selectBorder);
		GridBagLayout selectGridBag=new GridBagLayout();
		GridBagConstraints selectGridBagConstraints=new GridBagConstraints();
		
		selectPanel.setLayout(selectGridBag);
		
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				chooseFile();
			}
		});
		selectButton.setFont(ImageCan.standardBoldFont);
		
		// The button gets weight 0.1 and the field 0.9, so almost all extra width goes to the
		// field; REMAINDER on the field ends the row.
		selectGridBagConstraints.insets=new Insets(2,1,2,1);
		selectGridBagConstraints.weightx=0.1;
		selectGridBagConstraints.gridwidth=1;
		selectGridBagConstraints.anchor=GridBagConstraints.EAST;
		selectGridBag.setConstraints(selectButton,selectGridBagConstraints);
		selectPanel.add(selectButton);
		
		selectField.setFont(ImageCan.standardFont);
		selectField.setColumns(20);
		// The field is read-only, so its text changes only through chooseFile, which keeps it in
		// step with backupFile.
		selectField.setEditable(false);
		selectGridBagConstraints.weightx=0.9;
		selectGridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
		selectGridBagConstraints.anchor=GridBagConstraints.CENTER;
		selectGridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
		
		selectGridBag.setConstraints(selectField,selectGridBagConstraints);
		selectPanel.add(selectField);
	
		// OK starts disabled so createBackup cannot run while backupFile is still null.
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				createBackup();
			}
		});
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				closeSelf();
			}
		});
		
		cancelPanel.add(cancelButton);
		okPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(okButton);
		
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		
		getContentPane().add(selectPanel);
		getContentPane().add(buttonsPanel);
		
		this.getRootPane().setDefaultButton(okButton);
		
		// Routing the close box to closeSelf gives it the same manager notification as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				closeSelf();
			}
		});
	}
	
	public void showSelf() {
		setVisible(true);
	}
	
	/**
	 * The order matters: hide first, let the manager drop its reference through nullMe, then
	 * release the native window resources.
	 */
	public void closeSelf() {
		setVisible(false);
		manager.nullMe(this);
		dispose();
	}
	
	/**
	 * The window closes only after performBackup returns.
	 */
	public void createBackup() {
		manager.performBackup(backupFile);
		this.closeSelf();
	}
	
	/**
	 * A SAVE FileDialog is modal, so setVisible blocks until the user dismisses it; on cancel
	 * getFile is null and nothing changes.
	 */
	private void chooseFile() {
		FileDialog importDialog=new FileDialog(this,"Create Backup File",FileDialog.SAVE);
		importDialog.setVisible(true);
		String directory=importDialog.getDirectory();
		String file=importDialog.getFile();
		if((file!=null)&&(directory!=null)) {
			backupFile=new File(directory,file);
			selectField.setText(backupFile.getPath());
			checkForReadiness();
		}
	}
	
	private void filenameFieldKeyReleased(KeyEvent event) {
		checkForReadiness();
	}
	
	/**
	 * OK is enabled only for non-blank text; a field holding only spaces keeps it disabled.
	 */
	private void checkForReadiness() {
		if((selectField.getText()!=null)&&!(selectField.getText().trim().equals(""))) {
			okButton.setEnabled(true);
		} else
			okButton.setEnabled(false);
	}
	
	private JButton selectButton=new JButton("Backup File:");
	private JTextField selectField=new JTextField();
	
	private JButton okButton=new JButton(" OK ");
	private JButton cancelButton=new JButton("Cancel");
	
	private JPanel selectPanel=new JPanel();
	private JPanel buttonsPanel=new JPanel();
	private JPanel okPanel=new JPanel();
	private JPanel cancelPanel=new JPanel();

	private final EmptyBorder selectBorder=new EmptyBorder(2,2,2,2);
	
	private TimeStor manager;
	/**
	 * Stays null until chooseFile receives both a directory and a file name.
	 */
	private File backupFile;
}
