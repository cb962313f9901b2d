/*
 * Extends Group with a minimum and maximum player count, both 0 until set.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Group;

public class Lobby extends Group {
    private int minPlayers;
    private int maxPlayers;

    /**
     * No check that maxPlayers is at least minPlayers; each setter stores its value alone.
     */
    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public void setMinPlayers(int minPlayers) {
        this.minPlayers = minPlayers;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public int getMinPlayers() {
        return minPlayers;
    }
}
