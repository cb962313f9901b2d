/*
 * Holds an array of Player objects, stored and returned by reference without copying.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public class Room extends Model {
    private Player[] players;

    public void setPlayers(Player[] players) {
        this.players = players;
    }

    public Player[] getPlayers() {
        return players;
    }
}
