package com.obnedor.timestor.report;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * Model for displaying a table with data arranged as records.
 */
class ImportableTableModel extends AbstractTableModel {
    /**
     * Each row is a three-element List of Strings: datum label, key, and the number as text.
     */
    List actualRows;
    int maxCols;
    String keyName;
    String secondName;
    private Object obj;
    private JLabel jlbl;
    private final ReportDatum[] datums;
    private final ImportableFormat format;

    /**
     * Constructor. Takes an array of ReportDatum objects and constructs the Table.
     */
    ImportableTableModel(ImportableFormat importableFormat, ReportDatum[] datums) {
        this.format = importableFormat;
        this.datums = datums;
        actualRows = new ArrayList();
        maxCols = 0;
        keyName = "";
        secondName = "";

        // convert internal format to rows of Lists
        for (int x = 0; x < this.datums.length; x++) {
            ReportDatum datum = this.datums[x];
            String name = datum.getLabel();
            // Column headers come from the first datum only, so all datums are expected to share
            // key and column names.
            if (x == 0) {
                keyName = datum.getKeyName();
                secondName = datum.getColumnsName();
            }

            Enumeration keys = datum.getNumbers().keys();
            while (keys.hasMoreElements()) {
                List currentRow = new ArrayList();
                String key = (String) keys.nextElement();
                currentRow.add(name);
                currentRow.add(key);
                Integer i = datum.getNumber(key);
                // A key with no number is shown as "0" rather than left blank.
                currentRow.add(i == null ? "0" : String.valueOf(i));
                actualRows.add(currentRow);
            }
        }
        // Fixed at three columns: label, key, number.
        maxCols = 3;
        obj = new Object();
        jlbl = new JLabel();
    }

    /**
     * From abstract class.
     */
    public int getRowCount() {
        return actualRows.size();

    }

    /**
     * Needed by abstract class to do Javax.swing.table stuff.
     */
    public int getColumnCount() {
        return maxCols;
    }

    /**
     * From abstract class.
     */
    public String getColumnName(int column) {
        // Any column past 1 is the number column, which is headed "Time".
        if (column == 0) {
            return keyName;
        } else if (column == 1) {
            return secondName;
        }
        return "Time";
    }

    /**
     * From abstract class.
     */
    public Class getColumnClass(int columnIndex) {
        // The first column is declared as JLabel, the rest as Object
        if (columnIndex == 0) {
            // Column 0 reports JLabel and the rest Object, though getValueAt returns a JLabel for
            // every column.
            return jlbl.getClass();
        }
        return obj.getClass();
    }

    /**
     * From abstract class.
     */
    public Object getValueAt(int row, int column) {
        // Rows past the end answer "0" instead of throwing.
        if (row > (getRowCount() - 1)) {
            return "0";
        }
        List currentRow = (List) actualRows.get(row);

        // The first column always has the key value
        if (column == 0) {
            JLabel jlbl = new JLabel((String) currentRow.get(0));
            jlbl.setFont(ReportStatics.normalItalFont);
            jlbl.setBorder(ReportStatics.initialCellBorder);
            return jlbl;
        }
        // Here onward, we're displaying numbers
        String s = (String) currentRow.get(column);
        // Columns 1 and 2 are read straight from the row list, so column must stay below maxCols.
        JLabel jlbl = new JLabel(s);
        jlbl.setFont(ReportStatics.normalFont);
        jlbl.setBorder(ReportStatics.initialCellBorder);
        return jlbl;
    }

    /**
     * From abstract class.
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }



}
