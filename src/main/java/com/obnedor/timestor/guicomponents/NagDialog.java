/*
 * Modal dialog that shows a message with its only button disabled and labelled " wait... ", then
 * after a delay replaces the message with a fixed registration prompt and enables the button as
 * OK. doIt starts a background thread whose run sleeps for waitMillis and then calls enableButton.
 * The close box is set to do nothing, so the enabled button, which disposes the dialog, is the
 * only way out.
 */
package com.obnedor.timestor.guicomponents;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class NagDialog extends JDialog implements Runnable {

    public NagDialog(java.awt.Dialog parent, String title, String message, int timeSeconds) {
        super(parent, title, true);
        initComponents(message);
    }

    public NagDialog(java.awt.Frame parent, String title, String message, int timeSeconds) {
        super(parent, title, true);
        initComponents(message);
    }

    public NagDialog(java.awt.Dialog parent, String title, String message, Font f, int waitMillis) {
        super(parent, title, true);
        initComponents(message);
        this.waitMillis = waitMillis;
    }

    public NagDialog(java.awt.Frame parent, String title, String message, Font f, int waitMillis) {
        super(parent, title, true);
        initComponents(message);
        this.waitMillis = waitMillis;
    }

    public void setButtonText(String s) {
        okButton.setText(s);
    }

    public void enableButton() {
        messageLabel.setText("Please register.");
        setButtonText("  OK  ");
        okButton.setEnabled(true);
    }

    /**
     * An interrupted sleep is ignored, and the button is enabled straight away.
     */
    public void run() {
        try {
            Thread.sleep(waitMillis);
        } catch (Exception pe) {
        }
        enableButton();
    }

    /**
     * Because the dialog is modal and cannot be closed until the button is enabled, call this
     * before setVisible(true) on the same thread; setVisible blocks, so a later call would never
     * be reached.
     */
    public void doIt() {
        new Thread(this).start();
    }

    /**
     * Created by a field initializer, which runs right after super(...) and so before
     * initComponents uses it.
     */
    private JButton okButton = new JButton(" wait... ");
    private JLabel messageLabel;
    private Font labelFont;
    /**
     * Defaults to 0; the constructors taking a Font and a millisecond count overwrite it after
     * initComponents.
     */
    private int waitMillis = 0;

    private void initComponents(String message) {
        JPanel topPanel = new JPanel();
        topPanel.setBorder(new EmptyBorder(11, 11, 11, 11));
        messageLabel = new JLabel(message);
        if (labelFont != null) {
            messageLabel.setFont(labelFont);
        }
        okButton.setEnabled(false);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(new EmptyBorder(7, 1, 1, 1));
        buttonPanel.setLayout(new FlowLayout());

        // As the default button, it can be pressed with Enter once it is enabled.
        getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        buttonPanel.add(okButton);

        topPanel.setLayout(new BorderLayout());
        topPanel.add(messageLabel, BorderLayout.CENTER);
        topPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(topPanel);

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        pack();
        setResizable(false);
    }
}
