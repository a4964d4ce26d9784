/*
 * Non-modal dialog titled "Searching..." that reports a caller's progress with a bar and a text
 * line, placed over the parent frame. The caller sets the range with setNumberOfIncrements, then
 * moves the bar with setCurrentIncrement and updates the text with setLabel or announceFile.
 * Pressing Cancel shows "Cancelling...", calls cancelProgress on the ProgressListener given at
 * construction, and closes the dialog. The close box does nothing, so Cancel or a call to closeMe
 * closes it.
 */
package com.obnedor.timestor.guicomponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class ProgressFrame extends JDialog {
    private JProgressBar progressBar;
    private JLabel progressLabel;
    private JButton cancelButton;
    private JPanel buttonPanel;
    private JPanel contentPanel;

    private ProgressListener manager;

    public ProgressFrame(ProgressListener m, JFrame parent) {
        super(parent, "Searching...", false);

        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        progressLabel = new JLabel("Readying search...           ");

        cancelButton = new JButton("Cancel");
        buttonPanel = new JPanel();
        contentPanel = new JPanel();

        manager = m;

        initComponents();

        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        progressLabel.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
        progressLabel.setForeground(new Color(51, 51, 51));

        // GridLayout ignores the BorderLayout constraints used below, so rows follow add order,
        // with the bar on top and the label beneath it.
        contentPanel.setLayout(new GridLayout(2, 1));
        contentPanel.setBorder(new EmptyBorder(10, 4, 1, 4));
        contentPanel.add(progressBar, BorderLayout.CENTER);
        contentPanel.add(progressLabel, BorderLayout.NORTH);

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelSearch();
            }
        });

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setSize(200, 100);
    }

    public void setNumberOfIncrements(int n) {
        progressBar.setMinimum(0);
        progressBar.setMaximum(n);
    }

    /**
     * Values above the maximum are cut to it; e.g. with 10 increments, a value of 15 shows as 10,
     * a full bar.
     */
    public void setCurrentIncrement(int rn) {
        if (rn > progressBar.getMaximum()) {
            rn = progressBar.getMaximum();
        }
        progressBar.setValue(rn);

        repaint();
    }

    public void cancelSearch() {
        setLabel("Cancelling...");

        manager.cancelProgress();

        closeMe();
    }

    public void setLabel(String message) {
        progressLabel.setText(message);
        repaint();
    }

    public void announceFile(String fileName) {
        setLabel("searching " + fileName + "...");
    }

    public void closeMe() {
        dispose();
        setVisible(false);
    }

    /**
     * Overrides the dialog's setFont so that only the status label's font changes.
     */
    public void setFont(Font f) {
        progressLabel.setFont(f);
    }

    public void setFontColor(Color c) {
        progressLabel.setForeground(c);
    }

}
