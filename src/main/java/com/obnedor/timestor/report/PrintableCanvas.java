package com.obnedor.timestor.report;

import java.awt.Graphics;

/**
 * A kind of Canvas that can be told the size of printing margins and reports its own printed size.
 */
public interface PrintableCanvas {

    /**
     * Implementations paint at an origin moved by whatever margins they were last given.
     */
    public abstract void paint(Graphics g);

    /**
     * Margins are in drawing units and may be truncated to whole pixels.
     */
    public void setPrintMargins(double xMargin, double yMargin);

    public int getPrintWidth();

    public int getPrintHeight();

}
