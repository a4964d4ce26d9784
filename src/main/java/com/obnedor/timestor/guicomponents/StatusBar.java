/*
 * Shows one line of text in a panel with a lowered bevel border, capped at 220 by 20 pixels;
 * setStatusText replaces the text and clearStatusText blanks it.
 */
package com.obnedor.timestor.guicomponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * This component represents a faux "statusbar" showing a single line of
 * status text.
 */
public class StatusBar extends JPanel {
    private Font font;
    private JLabel leftStatusLabel;

    public StatusBar(Font f) {
        this.setMaximumSize(new Dimension(220, 20));
        font = f;
        initComponents();
    }

    private void initComponents() {
        leftStatusLabel = new JLabel();

        // A 1 by 1 grid makes the single label fill the whole panel.
        setLayout(new GridLayout(1, 1));
        setBorder(new BevelBorder(BevelBorder.LOWERED));
        setMaximumSize(new Dimension(220, 20));
        leftStatusLabel.setText(" ");
        leftStatusLabel.setForeground(Color.darkGray);

        if (font != null) {
            leftStatusLabel.setFont(font);
        }

        this.add(leftStatusLabel);

    }

    public void setStatusText(String text) {
        leftStatusLabel.setText(text);
        leftStatusLabel.repaint();
    }

    public void clearStatusText() {
        // A single space rather than an empty string keeps the label's height.
        setStatusText(" ");
    }
}
