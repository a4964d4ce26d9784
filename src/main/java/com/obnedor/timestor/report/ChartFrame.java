/*
 * A report window that shows one chart canvas in a scroll pane under a bar of Print and Save
 * buttons. Both buttons share one listener, and outputChart chooses a ReportPrinter or a
 * ReportSaver from the button's component name. It then hands that handler the canvas as a
 * PrintableCanvas. graphResized pushes a new width to every registered GraphFormatListener and
 * asks it to repaint.
 */
package com.obnedor.timestor.report;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.timestor.ImageCan;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ChartFrame extends JFrame
{
    /**
     * These names are set on the buttons and are the only values that outputChart matches.
     */
    private final String PRINT = "print";
    private final String SAVE = "save";

    private final int startWidth = 600;

    private Canvas canvas;
    private ScrollPane scroller = new ScrollPane(ScrollPane.SCROLLBARS_ALWAYS);
    private List graphFormatListeners = new ArrayList();

    private JTextField widthText = new JTextField(4);
    private JLabel widthLabel = new JLabel(" Chart width:");
    private JPanel controlPanel = new JPanel();
    private JButton printButton = new JButton("Print", new ImageIcon(ImageCan.printerImage));
    private JButton saveButton = new JButton("Save", new ImageIcon(ImageCan.saveImage));

    private ActionListener outputListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            outputChart(e);
        }
    };

    public ChartFrame(String title)
    {
        super("TimeStor: " + title);
        initComponents();
        setIconImage(ImageCan.reportImage);
    }

    public void initComponents()
    {
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
               closeMe();
            }
        });

        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        controlPanel.setBorder(new EmptyBorder(4, 8, 4, 8));

        controlPanel.add(Box.createHorizontalGlue());

        printButton.setName(PRINT);
        printButton.addActionListener(outputListener);
        controlPanel.add(printButton);

        saveButton.setName(SAVE);
        saveButton.addActionListener(outputListener);
        controlPanel.add(saveButton);

        getContentPane().add(controlPanel, BorderLayout.NORTH);
    }

    public void makeComponentStandard(Component comp)
    {
        comp.setFont(ImageCan.standardFont);
        comp.setForeground(ImageCan.darkGreyColor);
    }

    public void makeComponentMini(Component comp)
    {
        comp.setFont(ImageCan.miniFont);
        comp.setForeground(ImageCan.darkGreyColor);
    }

    /**
     * An empty or non-numeric width field throws NumberFormatException, which is ignored, so
     * nothing is resized. The computed 3/4 height is passed on, but graphResized forwards only the
     * width.
     */
    public void setWidth()
    {
        try
        {
            int newWidth = Integer.parseInt(widthText.getText());
            graphResized(newWidth, newWidth * 3 / 4);
        }
        catch (NumberFormatException e)
        {
        }
    }

    /**
     * Hides the frame and then releases its native window resources; the window listener calls
     * this on close.
     */
    public void closeMe()
    {
        setVisible(false);
        dispose();
    }

    public void showFrame()
    {
        setVisible(true);
    }

    public void graphResized(int newWidth, int newHeight)
    {
        GraphFormatListener current;
        Iterator graphs = graphFormatListeners.iterator();

        // Each listener gets the new width followed by a repaint, in the order the listeners were
        // registered.
        while (graphs.hasNext())
        {
            current = (GraphFormatListener) graphs.next();
            current.setGraphWidth(newWidth);
            current.repaint();
        }
    }

    public void addGraphFormatListener(GraphFormatListener graph)
    {
        graphFormatListeners.add(graph);
    }

    public void removeGraphFormatListener(GraphFormatListener graph)
    {
        graphFormatListeners.remove(graph);
    }

    /**
     * Replaces any earlier scroll content with the new canvas wrapped in a Panel. The canvas is
     * kept for outputChart, and the frame is then sized and the width field applied.
     */
    public void setCanvas(Canvas canvas, Dimension size)
    {
        this.canvas = canvas;
        scroller.removeAll();
        Container scrollContainer = new Panel();
        scrollContainer.add(canvas);
        scroller.add(scrollContainer);
        getContentPane().add(scroller, BorderLayout.CENTER);
        setSize(size);
        setWidth();
    }

    public void outputChart(ActionEvent e)
    {
        // The button's name, not its label, decides which output to produce.
        String name = ((Component) e.getSource()).getName();

        if (name == null)
        {
            return;
        }

        ReportHandler hand = null;

        if (name.equals(PRINT))
        {
            hand = new ReportPrinter();
        }
        else if (name.equals(SAVE))
        {
            hand = new ReportSaver(this);
        }

        try
        {
            // The canvas must implement PrintableCanvas. Any exception from the cast or the
            // handler is shown to the user and printed rather than thrown out of the event.
            hand.handleReport( (PrintableCanvas) canvas);
        } catch (Exception e2)
        {
            ExceptionManager.showException(e2);
            e2.printStackTrace();
        }
    }
}
