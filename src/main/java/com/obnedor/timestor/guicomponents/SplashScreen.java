/*
 * Builds an undecorated window with a heading image above a version line and a status line, plus
 * an optional read-only wrapped legal notice at the bottom. The window is packed to its content
 * and placed near screen centre, but neither constructor shows it. Callers update the status line
 * through say. A mouse press on the window, or a direct call to sayGoodbye, hides and disposes it,
 * first telling the TimeStor set by setManager through nullMe.
 */
package com.obnedor.timestor.guicomponents;

import com.obnedor.timestor.TimeStor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.EtchedBorder;

/**
 * This class represents the GUI credits/info window, mostly a glorified
 * JLabel. It can optionally show a scrolling legal notice.
 */
public class SplashScreen extends JWindow {
    JLabel titleLabel;
    /**
     * Two spaces rather than empty text, so pack() gives each label a text row's height before
     * real text arrives.
     */
    JLabel versionLabel = new JLabel("  ");
    JLabel statusLabel = new JLabel("  ");
    JPanel mainPanel = new JPanel();

    /**
     * Optional, and null until setManager is called; sayGoodbye then skips the nullMe callback.
     */
    TimeStor manager;

    private final String LEGAL_TEXT = "Copyright (c) 2002 Sample Developer. All rights reserved.\n\n"
            + "This software is provided \"as is.\" The developer and distributor of this software makes no "
            + "expressed or implied warranties of the merchantability or fitness of this software for any particular "
            + "purpose. The developer and distributor of this software shall not be liable for any damages "
            + "suffered by the user arising in any way out of the use of this software."
            + "\n\nContact the developer/distributor at http://www.software-vendor.example/timestor";

    /**
     * Always built, but only filled and added to the window when showLegal is true.
     */
    JTextArea legalArea = new JTextArea();
    JScrollPane legalScroller = new JScrollPane(legalArea);

    public SplashScreen(Image myImage, String t, String versionDate, java.awt.Font f) {
        // Delegates with showLegal false, so no legal notice is shown.
        this(myImage, t, versionDate, f, -1, -1, -1, -1, false);
    }

    public SplashScreen(Image myImage, String t, String versionDate, java.awt.Font f, int x, int y, int width,
            int height, boolean showLegal) {
        getContentPane().setLayout(new GridLayout(1, 1));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));

        ImageIcon headingImage = null;

        if (myImage != null) {
            headingImage = new ImageIcon(myImage);
        }

        // With a null image the heading label has neither icon nor text.
        titleLabel = new JLabel("", headingImage, JLabel.CENTER);

        if (f != null) {
            versionLabel.setFont(f);
        }

        versionLabel.setForeground(new Color(51, 51, 51));

        if (versionDate != null) {
            versionLabel.setText(versionDate);
        }

        statusLabel.setFont(f);
        statusLabel.setForeground(new Color(102, 102, 102));

        JPanel layoutPanel = new JPanel();
        layoutPanel.setLayout(new GridLayout(2, 1));
        layoutPanel.setBackground(Color.white);

        mainPanel.setBackground(Color.white);
        getContentPane().setBackground(Color.white);

        if (showLegal) {
            legalArea.setFont(f);
            legalArea.setRows(4);
            legalArea.setColumns(40);
            legalArea.setEditable(false);
            legalArea.setText(LEGAL_TEXT);
            legalArea.setLineWrap(true);
            legalArea.setWrapStyleWord(true);

            // Moving the caret to 0 after setText keeps the scroller showing the start of the
            // notice.
            legalArea.setCaretPosition(0);
        }

        layoutPanel.add(versionLabel);
        layoutPanel.add(statusLabel);

        mainPanel.add(titleLabel, BorderLayout.NORTH);
        mainPanel.add(layoutPanel, BorderLayout.CENTER);

        if (showLegal) {
            mainPanel.add(legalScroller, BorderLayout.SOUTH);
        }

        getContentPane().add(mainPanel);
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // The offsets are fixed rather than taken from the packed size; e.g. a 1920 by 1080 screen
        // puts the top-left corner at (760, 426).
        setLocation(screenSize.width / 2 - 200, screenSize.height / 2 - 114);

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                sayGoodbye();
            }
        });

    }

    public void setManager(TimeStor tp) {
        manager = tp;
    }

    public void say(String s) {
        statusLabel.setText(s);
    }

    public void sayGoodbye() {
        // The order is hide, tell the manager, then dispose.
        setVisible(false);

        if (manager != null) {
            manager.nullMe(this);
        }

        dispose();
    }
}
