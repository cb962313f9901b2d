/*
 * Records a score, a bonus and a level tied to the leaderboard named by leaderboardId. No total is
 * computed here; combining the three is left to callers.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public final class Score extends Model {
    public int score;
    /**
     * Unlike the three public int fields, leaderboardId is private, so it is reached only through
     * its accessors.
     */
    private String leaderboardId;
    public int bonus;
    public int level;

    public void setScore(int score) {
        this.score = score;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLeaderboardId(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public int getScore() {
        return score;
    }

    public int getBonus() {
        return bonus;
    }

    public int getLevel() {
        return level;
    }
}
