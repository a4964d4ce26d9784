/*
 * Gets told when the user presses Cancel in a ProgressFrame.
 */
package com.obnedor.timestor.guicomponents;

public interface ProgressListener {
    public void cancelProgress();
}
