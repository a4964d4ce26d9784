/*
 * Exposes a one-line field and a multi-line area of text that MiniEditor reads and writes back.
 */
package com.obnedor.timestor.guicomponents;

public interface MiniEditable {
    public void setField(String f);

    public void setArea(String a);

    public String getField();

    public String getArea();

}
