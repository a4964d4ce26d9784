/*
 * Forwards an action event to the given preferences frame's cancel handler, which hides the frame
 * without storing any edits.
 */
package com.obnedor.timestor.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener{
 
  private final StorServerPrefsFrame prefsFrame;

  CancelButtonListener(StorServerPrefsFrame prefsFrame){
    super();
	
    this.prefsFrame = prefsFrame;
  }
	
  public void actionPerformed(ActionEvent e){
	prefsFrame.cancelButtonActionPerformed(e);
  }
}
