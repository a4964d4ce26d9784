/*
 * Opens a small fixed-size window that edits the two strings of a MiniEditable, with the area in a
 * wrapping text area and the field in a one-line text field. The caller supplies a
 * MiniEditorManager, which decides whether a new field value is a duplicate and is told the
 * outcome. OK copies both texts back into the editable, notifies the manager and disposes the
 * window. Cancel only notifies and closes, leaving the editable untouched. A shared key listener
 * on both inputs answers a typed newline or tab with a beep and strips it out.
 */
package com.obnedor.timestor.guicomponents;

import com.obnedor.exception.ExceptionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.text.JTextComponent;

public class MiniEditor extends JFrame {
    MiniEditorManager manager;
    /**
     * Field value when the editor opened; OK compares against it so that keeping the original
     * value never triggers the duplicate check.
     */
    String givenField;
    JTextArea textArea;

    public MiniEditor(int x, int y, final MiniEditable editable, final String fieldLabel, String title,
            String disclaimer, Font font, Color fontColor, MiniEditorManager manager) {

        this.manager = manager;

        givenField = editable.getField();

        setLocation(x, y);

        getRootPane().setBackground(Color.white);
        getRootPane().setBorder(new BevelBorder(BevelBorder.RAISED));

        textArea = new JTextArea(editable.getArea());

        if (font != null) {
            textArea.setFont(font);
        }

        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // keyListener is an instance field, initialized before this constructor body runs, so it
        // is already non-null here even though it is declared further down.
        textArea.addKeyListener(keyListener);

        JScrollPane scroller = new JScrollPane(textArea);

        final JTextField fieldField = new JTextField(editable.getField());
        fieldField.setFont(font);
        fieldField.addKeyListener(keyListener);

        JButton okButton = new JButton(" OK ");
        JButton cancelButton = new JButton("Cancel");

        if (font != null) {
            okButton.setFont(font);
            cancelButton.setFont(font);
        }

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The duplicate check runs only when the editor opened with a non-null field and
                // the text now differs; e.g. opening with "Lunch" and leaving it skips the
                // manager, while changing it to "Tea" asks isDuplicateField("Tea").
                if (givenField != null && !givenField.equals(fieldField.getText())) {
                    // the field has changed
                    if (MiniEditor.this.manager.isDuplicateField(fieldField.getText())) {
                        ExceptionManager.showException("The " + fieldLabel + " " + fieldField.getText()
                                + " is already in use. Please choose a different one.");
                        // Returning here leaves the window open and the editable unchanged, so the
                        // user can pick another value.
                        return;
                    }
                }
                // Field and area are both written before the manager is notified, so the manager
                // sees the new values.
                editable.setField(fieldField.getText());
                editable.setArea(textArea.getText());
                MiniEditor.this.manager.notifyMiniEditableChanged(editable);
                dispose();
                MiniEditor.this.setVisible(false);
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Nothing is written back, so any typed text is discarded.
                MiniEditor.this.manager.notifyMiniEditableCancelled(editable);
                closeMe();
            }
        });

        JPanel okPanel = new JPanel();
        okPanel.add(okButton);

        JPanel cancelPanel = new JPanel();
        cancelPanel.add(cancelButton);

        JPanel buttonPanel = new JPanel();
        // GridLayout(1, 2) gives the buttons equal halves, Cancel on the left and OK on the right,
        // each centred in its own default FlowLayout panel.
        buttonPanel.setLayout(new GridLayout(1, 2));
        buttonPanel.add(cancelPanel);
        buttonPanel.add(okPanel);

        JComponent titleComp = new javax.swing.JLabel(title + ": ");

        JComponent label = new JLabel(fieldLabel + ": ");
        JComponent disclaimerComp = new JLabel(disclaimer);

        titleComp.setFont(font);

        label.setFont(font);

        // The disclaimer always uses its own bold 10-point Dialog font in white on dark grey,
        // whatever font and colour were passed in.
        disclaimerComp.setFont(new Font("Dialog", Font.BOLD, 10));
        disclaimerComp.setForeground(Color.white);

        titleComp.setForeground(fontColor);

        label.setForeground(fontColor);

        disclaimerComp.setOpaque(true);
        disclaimerComp.setBackground(new Color(51, 51, 51));

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout());

        centerPanel.add(titleComp, BorderLayout.NORTH);
        centerPanel.add(scroller, BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new javax.swing.BoxLayout(bottomPanel, BoxLayout.X_AXIS));
        bottomPanel.add(label);
        bottomPanel.add(fieldField);

        centerPanel.add(bottomPanel, BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(disclaimerComp, BorderLayout.NORTH);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The size is fixed and resizing is off; showing and raising the window is the last step,
        // so the caller gets back a visible editor.
        setSize(160, 160);
        setResizable(false);
        setVisible(true);
        toFront();
    }

    public void closeMe() {
        setVisible(false);
        dispose();
    }

    // Rejects newlines and tabs typed into the editor's fields
    KeyListener keyListener = new KeyAdapter() {
        public void keyTyped(KeyEvent ke) {
            // Any other key returns at once and is handled normally by the text component.
            if (ke.getKeyChar() == '\n' || ke.getKeyChar() == '\t') {
                Toolkit.getDefaultToolkit().beep();
            } else {
                return;
            }

            // The typed character is swapped for a backspace before the text component handles the
            // event.
            ke.setKeyChar('\b');

            JTextComponent field = (JTextComponent) ke.getSource();
            String text = field.getText();

            // If the text ends with a newline or tab, only that last character is dropped;
            // otherwise the first newline, or failing that the first tab, is cut out, e.g.
            // "ab\ncd" becomes "abcd". At most one such character goes per key press.
            if (text != null && (text.endsWith("\n") || text.endsWith("\t"))) {
                // trim off the last character
                field.setText(text.substring(0, text.length() - 1));
            } else if (text.indexOf("\n") != -1) {
                field.setText(text.substring(0, text.indexOf("\n"))
                        + text.substring(text.indexOf("\n") + 1, text.length()));
            } else if (text.indexOf("\t") != -1) {
                field.setText(text.substring(0, text.indexOf("\t"))
                        + text.substring(text.indexOf("\t") + 1, text.length()));
            }
        }
    };

}
