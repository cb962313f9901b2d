package com.tencent.webnet;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the QQ web-net SDK: keeps the scores and achievements reported to it, opens its
 * web pages as activity intents, and bills unpaid (no SMS is sent) unless a test lets it succeed.
 */
public final class WebNetInterface {
    /** Opens the SDK's web pages; a page other than the default is its "page" extra. */
    public static final String ACTION_WEB = "com.tencent.webnet.WEB";

    /** The activity the SDK works in; null before Init and after Destroy. */
    public static Activity activity;
    /** The last score reported per leaderboard id. */
    public static final Map<Integer, Integer> scores = new HashMap<>();
    /** The ids of the achievements reported. */
    public static final Set<Integer> achievements = new HashSet<>();

    private static WebNetEvent listener;
    private static boolean billingSucceeds;

    /** For tests only: lets the pre-billing check and the SMS charge succeed. */
    public static void setBillingSucceeds(boolean succeeds) {
        billingSucceeds = succeeds;
    }

    public static void Init(Activity activity, WebNetEvent listener) {
        WebNetInterface.activity = activity;
        WebNetInterface.listener = listener;
    }

    public static void SetCurActivity(Activity activity) {
        WebNetInterface.activity = activity;
    }

    public static void Destroy() {
        activity = null;
        listener = null;
    }

    public static void UpdateAchievement(int id) {
        achievements.add(id);
    }

    public static void UpdateScore(int id, int score) {
        scores.put(id, score);
    }

    public static PreSMSReturn PreSMSBillingPoint(int id) {
        PreSMSReturn answer = new PreSMSReturn();
        answer.m_bSuccess = billingSucceeds;
        answer.m_contents = billingSucceeds ? "Billing point " + id + " is charged by one SMS." : "Billing is not available.";
        return answer;
    }

    /** Reports 1040 (paid) to the listener when billing succeeds, else 1041 (the SMS was not sent). */
    public static void SMSBillingPoint(int id, String mark) {
        listener.e(billingSucceeds ? 1040 : 1041, mark);
    }

    public static void StartWeb(Activity activity) {
        activity.startActivity(new Intent(ACTION_WEB));
    }

    public static void StartWeb(Activity activity, int page) {
        activity.startActivity(new Intent(ACTION_WEB).putExtra("page", page));
    }
}
