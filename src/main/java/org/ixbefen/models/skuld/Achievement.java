/*
 * Adds unlock state, visibility and a point value to Model. The fields are public as well as
 * behind accessors, so code can change them without the setters.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public final class Achievement extends Model {
    public boolean unlocked;
    public boolean hidden;
    /**
     * An int with no range check, so negative values are stored as given.
     */
    public int points;

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getPoints() {
        return points;
    }
}
