/*
 * Lets the user edit the server port and whether the web server starts with the program. The
 * manager hands in its preferences container, then showSelf copies its values into the fields. OK
 * parses the port, writes both values back into that container and asks the manager to save, while
 * Cancel only hides the window and leaves the container untouched. checkForOk runs on every key
 * release in the port field and keeps OK disabled, with Cancel as the Enter default, while the
 * field is blank.
 */
package com.obnedor.timestor.server;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.timestor.ImageCan;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StorServerPrefsFrame extends JFrame{
	
    private JCheckBox webserverStartBox = new JCheckBox("Web Server starts when program starts");
    private JLabel portLabel = new JLabel("Port Number:");
    private JTextField portField = new JTextField();
    private JPanel bottomContentPanel = new JPanel();
	
	private JButton okButton = new JButton("  OK  ");
	private JButton cancelButton = new JButton("Cancel");	
	private JPanel contentPanel = new JPanel();
	private JPanel okPanel = new JPanel();
	private JPanel cancelPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	
	/**
	 * Set through setPrefsContainer before showSelf; while it is null, setValues leaves the fields
	 * as they were.
	 */
	private StorServerPrefsContainer prefsContainer;
	private StorServerManager manager;
	
	public StorServerPrefsFrame(StorServerManager manager){
		super("Web Server");
		
		this.manager = manager;
		
		portLabel.setFont(ImageCan.standardBoldFont);
		portLabel.setForeground(ImageCan.darkGreyColor);
		
		portField.setFont(ImageCan.standardFont);
		portField.setColumns(6);
		portField.addKeyListener(
			new KeyAdapter(){
				public void keyReleased(KeyEvent e){
					checkForOk();
				}
			}
		);
			
		webserverStartBox.setFont(ImageCan.standardBoldFont);
		webserverStartBox.setForeground(ImageCan.darkGreyColor);
		
		GridBagLayout gridBagLayout = new GridBagLayout();
    	bottomContentPanel.setLayout(gridBagLayout);
    	
    	GridBagConstraints constraints = new GridBagConstraints();
    	// A 6-pixel left inset spaces each cell from its left edge.
    	constraints.insets = new Insets(0,6,0,0);

    	gridBagLayout.setConstraints(portLabel,constraints);
    	bottomContentPanel.add(portLabel);
    	// REMAINDER ends the row after the port field, so the check box sits on its own row below
    	// the label and field.
    	constraints.gridwidth = GridBagConstraints.REMAINDER;
    	constraints.anchor = GridBagConstraints.WEST;
    	gridBagLayout.setConstraints(portField,constraints);
    	bottomContentPanel.add(portField);    	    	
	    // The constraints object is reused, so gridwidth REMAINDER still applies here; only a
	    // 6-pixel bottom gap and centring are added.
	    constraints.insets = new Insets(0,6,6,0);
    	constraints.anchor = GridBagConstraints.CENTER;
    	gridBagLayout.setConstraints(webserverStartBox,constraints);
    	bottomContentPanel.add(webserverStartBox);
    	
	    contentPanel.add(bottomContentPanel);

	    getContentPane().add(contentPanel,BorderLayout.CENTER);
		
		// Stays disabled until checkForOk sees a non-blank port.
		okButton.setEnabled(false);
	    okButton.addActionListener(
	        new ActionListener(){
        	  public void actionPerformed(ActionEvent e){
	            okButtonActionPerformed(e);
    	      }
	        }
	    );
	    okPanel.add(okButton);
	    
		cancelButton.addActionListener(
		    new ActionListener(){
		      public void actionPerformed(ActionEvent e){
		        cancelButtonActionPerformed(e);
		      }
		    }
	    );
	    cancelPanel.add(cancelButton);
	    
	    buttonPanel.setLayout(new GridLayout(1,2));
	    buttonPanel.add(cancelPanel);
	    // Cancel sits on the left and OK on the right, in a grid of two equal cells.
	    buttonPanel.add(okPanel);
	    
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
	    
	    // Enter cancels until a port is typed; checkForOk then moves the default to OK.
	    getRootPane().setDefaultButton(cancelButton);
	    
	    setIconImage(ImageCan.serverImage);
	      
	    setResizable(false);
	    setLocation(10,10);
	    
	    pack();
	}
		
	public void setPrefsContainer(StorServerPrefsContainer prefsContainer){
		this.prefsContainer = prefsContainer;
	}
	
	public void showSelf(){
		setValues();
		setVisible(true);
		toFront();
	}
	
	/**
	 * Runs on every show, so edits left by a cancelled session are replaced by the stored values.
	 */
	public void setValues(){
		if(prefsContainer != null){
			webserverStartBox.setSelected(prefsContainer.webserverStarts());
			portField.setText(""+prefsContainer.getPort());
		}
		checkForOk();
	}
	
	final void checkForOk(){
		// Only blankness is checked here: a non-numeric port still enables OK and is rejected when
		// OK is pressed.
		if(portField.getText() == null || portField.getText().trim().equals("")){
			okButton.setEnabled(false);
			getRootPane().setDefaultButton(cancelButton);
		}else{
			okButton.setEnabled(true);
			getRootPane().setDefaultButton(okButton);
		}
	}
	
	final void cancelButtonActionPerformed(ActionEvent event){
		setVisible(false);
	}
  
	/**
	 * For example, "8080" is stored as port 8080, while " 8080" passes checkForOk after trimming
	 * but fails parseInt, so an error is shown and the window stays open with nothing stored.
	 */
	final void okButtonActionPerformed(ActionEvent event){
		int port = 0;
		try{
			port = Integer.parseInt(portField.getText());
		}catch(NumberFormatException e){
			ExceptionManager.showException("The port number must be a number.",e);
			return;
		}
		// The values go into the container shared with the manager, and savePrefs then refreshes
		// the static port and writes the file.
		setVisible(false);
		prefsContainer.setWebserverStarts(webserverStartBox.isSelected());
		prefsContainer.setPort(port);
		manager.savePrefs();
    }
}
