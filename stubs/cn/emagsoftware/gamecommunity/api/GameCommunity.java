package cn.emagsoftware.gamecommunity.api;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the CMCC game-community SDK: keeps the key it was started with and the
 * scores and achievements reported to it, and opens its screens as activity intents.
 */
public final class GameCommunity {
    public static final String ACTION_COMMUNITY = "cn.emagsoftware.gamecommunity.COMMUNITY";
    public static final String ACTION_RECOMMEND = "cn.emagsoftware.gamecommunity.RECOMMEND";

    /** The application key the SDK was started with; null before initializeSDK and after exit. */
    public static String key;
    /** The last score committed per leaderboard id. */
    public static final Map<String, Integer> scores = new HashMap<>();
    /** The ids of the achievements opened. */
    public static final Set<String> achievements = new HashSet<>();

    public static void initializeSDK(Activity activity, String appName, String key, String secret,
            String appId, String packageName) {
        GameCommunity.key = key;
    }

    public static void exit() {
        key = null;
    }

    /** No challenge runs in this stand-in. */
    public static String getCurrentChallengeId() {
        return null;
    }

    public static String getCurrentChallengeCrossId() {
        return null;
    }

    public static void openAchievement(String id) {
        achievements.add(id);
    }

    public static void commitScore(String leaderboardId, int score) {
        scores.put(leaderboardId, score);
    }

    public static void launchGameCommunity(Activity activity) {
        activity.startActivity(new Intent(ACTION_COMMUNITY));
    }

    public static void launchGameRecommend(Activity activity) {
        activity.startActivity(new Intent(ACTION_RECOMMEND));
    }
}
