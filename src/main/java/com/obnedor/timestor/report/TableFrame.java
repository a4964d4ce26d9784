package com.obnedor.timestor.report;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.timestor.ImageCan;

import java.awt.Component;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
* A TableFrame is basically a JFrame which holds a spreadsheet, which is
* connected to some table model underneath.
*<p>
*
* It also allows exporting the table contents as tab-delimited text.
*<p>
*
*/

public class TableFrame extends JFrame {
	
	
	private final String PRINT = "print";
	private final String SAVE = "save";
	
	/**
	* The organization here is very simple, with a desginated table and a JScrollPane to put it
	* in, plus a panel above holding the increment description and the save button.
	*/
	
	private JTable table;
	
	private JLabel incLabel;
	
	private JScrollPane scroller = new JScrollPane();
	
	private String incrementDescription;
	private JButton saveButton = new JButton("Save as Tab-Delimited", new ImageIcon(ImageCan.saveImage));
	
	/**
	* This listens for the actions within the table frame, and handles
	* the export to file.
	*/
	
	private ActionListener outputListener = new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			outputReport(evt);
		}
	};

	
	/**
	* Creates the frame with the given title and increment description.
	*/
	
	public TableFrame(String title, String incrementDescription) {
		super("TimeStor: " + title);
		this.incrementDescription = incrementDescription;
		initComponents();
		setIconImage(ImageCan.reportImage);
	}
	
	
	/**
	* Sets up all the GUI stuff here.
	*/
	
	public void initComponents() {
		
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeMe();
			}
		});
		
		JPanel northPanel = new JPanel();
		
		northPanel.setBorder(new EmptyBorder(2,2,2,2));
		northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.X_AXIS));
		
		incLabel = new JLabel(incrementDescription);
		incLabel.setFont(ReportStatics.normalFont);
		incLabel.setForeground(ImageCan.darkGreyColor);
		northPanel.add(incLabel);
		
		northPanel.add(Box.createHorizontalGlue());
		
		saveButton.setName(SAVE);
		saveButton.addActionListener(outputListener);
		northPanel.add(saveButton);
		
		// Cells hold components themselves, so the renderer returns the cell value
		// as the component, falling back to a label for anything else.
		
		table = new JTable() {
			// A new renderer is built for every cell. Model values that are Components are drawn
			// directly after being restyled. Anything else fails the cast, and the exception sends
			// it to a plain label.
			public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex) {
				
				return new TableCellRenderer() {
				
					public Component getTableCellRendererComponent(JTable jtable, Object value, 
					boolean isSelected, boolean hasFocus, int row, int column) {
						
						Component retValue;
						
				
				       try {
							Component c = (Component)value;
		
							c.setFont(ReportStatics.normalFont);
							c.setForeground(ImageCan.darkGreyColor);
							
							retValue = c;
				      } catch (Exception ex) {
							
							JLabel thisLabel = new JLabel(String.valueOf(value));
							thisLabel.setFont(ReportStatics.normalFont);
							thisLabel.setBorder(ReportStatics.initialCellBorder);
							thisLabel.setForeground(ImageCan.darkGreyColor);
							
							retValue = thisLabel;
				      }
						
						return retValue;
					}
				};
			}
		};
		
		table.getTableHeader().setFont(ReportStatics.normalBoldFont);
		
		table.setForeground(ImageCan.darkGreyColor);
		scroller.setViewportView(table);
		
		this.getContentPane().add(northPanel, "North");
		this.getContentPane().add(scroller, "Center");
	}
	
	public void closeMe() {
		this.setVisible(false);
		dispose();
	}
	
	public void setModel(final TableModel model) {
		table.setModel(model);
		scroller.setViewportView(table);
		scroller.setSize(table.getSize());
	}
	
	
	public void open() {
		pack();
		setVisible(true);
	}
	
	
	/**
	* Uses the ReportHandler to pass spreadsheet data on, saving it
	* as a tab-delimited file.
	*/
	
	public void outputReport(ActionEvent evt) {
		// Only components named through setName reach a handler; a null name is ignored.
		String actionName = ((java.awt.Component)evt.getSource()).getName();
		
		if (actionName == null)
			return;
			
		ReportHandler agent = null;
		
		// SAVE is the only name mapped to a handler; any other name leaves agent null.
		if (actionName.equals(SAVE)) {
			agent = new ReportSaver(this);
		}
		
		// The data is saved as formatted by the table model, not raw.
		
		String text = makeDelimited(table.getModel(), "\t"); 
		
		try {
			agent.handleReport(text);
		} catch (Exception ex) {
			ExceptionManager.showException(ex);
			ex.printStackTrace();
		}
	}
	
	
	/**
	* Turns the table model into a delimited text buffer, which contains only the
	* output that could go into a delimited text file.
	*/
	
	public static String makeDelimited(TableModel tableData, String delimiter) {
		
		// To export the data, we convert the data into text-delimited format
		
		final int columns = tableData.getColumnCount();
		// Each cell is followed by the delimiter, including the last one in a row. For example,
		// two columns "a" and "b" give "a\tb\t" plus a line separator.
		final int rows = tableData.getRowCount();
		
		StringBuffer toWrite = new StringBuffer();
		
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				
				Object outObject = tableData.getValueAt(row, col);
				
				// Labels contribute only their text, so the JLabels from SpreadsheetFormat export
				// as their plain values.
				if (outObject instanceof String) {
					toWrite.append((String) outObject);
				}
				else if (outObject instanceof Label) {
					Label awtout = (Label) outObject;
					toWrite.append(awtout.getText());
				}
				else if (outObject instanceof JLabel) {
					toWrite.append(((JLabel) outObject).getText());
				}
				else {
					// Other objects go through StringBuffer.append, which writes "null" for a null
					// cell.
					toWrite.append(outObject);
				}
				
				toWrite.append(delimiter);
			}
			
			toWrite.append(System.getProperty("line.separator","\n"));
		}
		
		return toWrite.toString();
	}

	
}
