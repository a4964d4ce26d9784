package com.obnedor.timestor.report;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
* Presents the data in a TableFrame, a frame holding a spreadsheet
* for showing the data. All the data is put into an anonymous table model
* which gives access to cell data and labels.
*<p>
*/

public class SpreadsheetFormat implements ReportFormat {
	
	private ReportDatum[] datums;
	
	public void setData(ReportDatum[] data) {
		datums = data;
	}
	
	public String getLabel() {
		return "Spreadsheet";
	}
	
	public String getDescription() {
		return "Data listed in a table";
	}
	
	
	public void execute(ReportDatum[] data) {
		execute(data, "", "");
	}
	
	
	public void execute(final ReportDatum[] data, String reportLabel, String incLabel) {
		
		TableFrame tf = new TableFrame(reportLabel, incLabel);
		
		tf.setModel(new AbstractTableModel() {
			
			List rowNames;
			
			/**
			* Checks the columns and retrieves a list of all the
			* row members.
			*/
			
			{
				// Row names are the union of keys across all datums, in first-seen order, with
				// duplicates skipped; a row missing from one datum shows "0" in that column.
				rowNames = new ArrayList();
				
				/*
				* Scan columns for row names to assemble the member list.
				*/
				
				for (int i = 0; i < data.length; i++) {
					Enumeration en = data[i].getNumbers().keys();
					
					while (en.hasMoreElements()) {
						String rowName = (String) en.nextElement();
						if (!rowNames.contains(rowName))
							rowNames.add(rowName);
					}
				}
			}
			
			private Object obj = new Object();
			
			// Rows obvious
			
			public int getRowCount() {
				return rowNames.size();
			}
			
			// Columns, again, obvious
			
			public int getColumnCount() {
				// One extra column for the row names, so data column c maps to data[c-1].
				return data.length + 1;
			}
			
			/**
			* Gives the name to the heading, the row titles being nameless.
			*/
			
			public String getColumnName(int index) {
				if (index == 0)
					return " ";
				return data[index-1].getLabel(); 
			}
			
			private JLabel jlbl = new JLabel();
			
			/**
			* We need to give JLabels, since their renderer will apply to
			* the appearance of all the cells -- this makes it a bit easier to
			* do that.
			*/
			
			public Class getColumnClass(int index) {
				// Column 0 reports JLabel so its labels render as components; the other columns
				// also hold JLabels but report Object.
				if (index == 0)
					return jlbl.getClass();
					
				return obj.getClass();	
			}
			
			/** 
			* Gets the value at a cell.
			*/
			
			public Object getValueAt(int
			rowIndex, int columnIndex) {
			
				// Out-of-range rows give "0" instead of throwing from rowNames.get.
				if (rowIndex > (getRowCount() - 1))
					return "0";
					
				String rowName = (String) rowNames.get(rowIndex);
				
				// If the columnIndex is zero, we get the row name -- the name we would have displayed
				// in the first column. Else we index the data string using this and report its
				// values.
				
				if (columnIndex == 0) {
					JLabel toReturn = new JLabel(rowName);
					toReturn.setFont(ReportStatics.normalItalFont);
					toReturn.setBorder(ReportStatics.initialCellBorder);
					return toReturn;
				}
				else {
					Integer n = data[columnIndex-1].getNumber(rowName);
					String numberAsStr;
					
					// A datum without this row counts as zero.
					if (n == null)
						numberAsStr = "0";
					else
						numberAsStr = String.valueOf(n);
					
					JLabel numberLabel = new JLabel(numberAsStr);
					numberLabel.setFont(ReportStatics.normalFont);
					numberLabel.setBorder(ReportStatics.initialCellBorder);
					return numberLabel;
				}
			}
			
			public boolean isCellEditable(int
			rowIndex, int columnIndex) {
				return false;
			}
		});
		
		tf.open();
	}
	
}
