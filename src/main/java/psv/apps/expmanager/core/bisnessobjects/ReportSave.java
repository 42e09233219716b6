/*
 * Stores a saved report definition: group, field and filter strings, a default flag, a chart type
 * and a stack of PathStep entries. The stack and the serialized string are kept in step, with
 * setEntries rewriting serialized from the stack and setSerialized rebuilding the stack from the
 * string. Natural ordering puts reports flagged default first.
 */
package psv.apps.expmanager.core.bisnessobjects;

import java.util.Stack;

import psv.apps.expmanager.core.tables.ReportSaveDataTable;

import unnamed.ByteCodec;
import unnamed.DataEntity;
import unnamed.DataTable;
import unnamed.DecodingException;
import unnamed.PathStep;

public class ReportSave extends DataEntity {

    private String groups;
    private String fields;
    private String filters;
    /**
     * Starts empty so that a new instance holds no entries; setSerialized(null) would fail in
     * parseEntries at trim().
     */
    private String serialized = "";
    private int defaultFlag;
    private int chartType;
    private Stack<PathStep> entries = new Stack<PathStep>();

    public ReportSaveDataTable getDataTable() {
        return ReportSaveDataTable.getInstance();
    }

    @Override
    public DataTable getTable() {
        return getDataTable();
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getGroups() {
        return groups;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getFields() {
        return fields;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    public String getFilters() {
        return filters;
    }

    public void setSerialized(String serialized) {
        this.serialized = serialized;
        parseEntries();
    }


    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    // Default flag 1 sorts before 0; other combinations are equal
    public int compareByDefaultFlag(DataEntity other) {
        ReportSave entity = (ReportSave) other;
        if (this.defaultFlag == 1 && entity.getDefaultFlag() == 0) {
            return -1;
        } else if (this.defaultFlag == 0 && entity.getDefaultFlag() == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compareTo(Object another) {
        return compareByDefaultFlag((DataEntity) another);
    }

    public void setEntries(Stack<PathStep> entries) {
        this.entries = entries;
        serializeEntries();
    }

    /**
     * Returns the live stack; pushing onto it does not update serialized until setEntries is
     * called again.
     */
    public Stack<PathStep> getEntries() {
        return entries;
    }

    public String getSerialized() {
        return serialized;
    }

    private void serializeEntries() {
        StringBuilder ser = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            if (ser.length() > 0) {
                ser.append(",");
            }
            // Each entry is written as {first:encoded-second}, and the entries are joined by
            // commas. The second string is turned into bytes with the platform default charset
            // before encoding, and parseEntries decodes with the same default.
            ser.append('{').append(entries.get(i).first).append(':')
                    .append(ByteCodec.encode(entries.get(i).second.getBytes()))
                    .append('}');
        }
        serialized = ser.toString();
    }

    private void parseEntries() {
        entries = new Stack<PathStep>();
        if (serialized.trim().length() > 0) {
            for (final String s : serialized.split(",")) {
                // Drops the first and last character of each piece, the braces, then splits on ':'
                // while keeping trailing empty parts.
                String ds[] = s.substring(1, s.length() - 1).split(":", -1);
                try {
                    entries.push(new PathStep(Integer.valueOf(ds[0]), new String(
                            ByteCodec.decode(ds[1]))));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (DecodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
