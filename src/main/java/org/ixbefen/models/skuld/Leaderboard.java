/*
 * Holds leaderboard settings: an entry cap, a sort order code, a label and a period code. All are
 * public fields with matching accessors and no validation.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public final class Leaderboard extends Model {
    public int maxEntries;
    /**
     * sortOrder and period are raw ints whose meanings are not defined in this class; both default
     * to 0, as does maxEntries.
     */
    public int sortOrder;
    public String label;
    public int period;

    public void setMaxEntries(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMaxEntries() {
        return maxEntries;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getLabel() {
        return label;
    }

    public int getPeriod() {
        return period;
    }
}
