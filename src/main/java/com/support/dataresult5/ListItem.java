/*
 * Holds a primary and secondary display string plus a label; PaginatedAdapter picks each row's
 * layout by whether the label is null.
 */
package com.support.dataresult5;

public class ListItem {
    private String primary;
    private String secondary;
    private String label;

    public ListItem(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public String getPrimary() {
        return primary;
    }

    public String getLabel() {
        return label;
    }

    public String getSecondary() {
        return secondary;
    }
}
