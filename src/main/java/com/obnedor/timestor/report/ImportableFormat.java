package com.obnedor.timestor.report;

/**
 * Outputs report data as a table that can be copied into a spreadsheet or other software where it can be manipulated
 * or saved as a separate file. What makes it so importable is that it outputs the data in a record format as opposed
 * to a two dimensional table, so it is easily understandable by programs or parsing utilities.
 */
public class ImportableFormat implements ReportFormat {
    /**
     * Held by setData but never read here; execute builds its table from the array it is given.
     */
    private ReportDatum[] datums;

    public ImportableFormat() {
    }

    public void setData(ReportDatum[] datums) {
        this.datums = datums;
    }

    public String getLabel() {
        return "Importable";
    }

    public String getDescription() {
        return "Data best suited for importing as a delimited file";
    }

    public void execute(ReportDatum[] data) {
        execute(data, "", "");
    }

    /**
     * Each call opens a new table window; title and description go to the frame as given.
     */
    public void execute(ReportDatum[] data, String title, String description) {
        TableFrame displayTable = new TableFrame(title, description);
        displayTable.setModel(new ImportableTableModel(this, data));
        displayTable.open();
    }
}
