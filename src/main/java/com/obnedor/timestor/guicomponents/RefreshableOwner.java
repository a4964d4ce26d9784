/*
 * Declares one callback, refreshMe, which is handed a JPanel.
 */
package com.obnedor.timestor.guicomponents;

public interface RefreshableOwner {
    public void refreshMe(javax.swing.JPanel tp);
}
