/*
 * Forwards an action event to the given preferences frame's OK handler, which parses the port,
 * stores the edits and has them saved.
 */
package com.obnedor.timestor.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener{
 
  private final StorServerPrefsFrame prefsFrame;

  OkButtonListener(StorServerPrefsFrame prefsFrame){
    super();
	
    this.prefsFrame = prefsFrame;

  }
	
  public void actionPerformed(ActionEvent e){
	prefsFrame.okButtonActionPerformed(e);
  }
}
