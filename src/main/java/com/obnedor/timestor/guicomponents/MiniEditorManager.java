/*
 * Receives a MiniEditor's OK or Cancel outcome and judges whether a new field value is a
 * duplicate.
 */
package com.obnedor.timestor.guicomponents;

public interface MiniEditorManager {
    public void notifyMiniEditableChanged(MiniEditable me);

    public void notifyMiniEditableCancelled(MiniEditable me);

    public boolean isDuplicateField(String s);

}
