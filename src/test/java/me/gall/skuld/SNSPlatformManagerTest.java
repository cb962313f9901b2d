/*
 * Exercises SNSPlatformManager end to end under Robolectric. Each test writes the adapter name
 * into the application meta-data, calls init with the game id and a key/id/appSecret map, then
 * drives the adapter that getAdapter returns. Scores, achievements and screens are checked on the
 * static state of GameCommunity and WebNetInterface, and on activities the shadow records as
 * started. Billing results reach the shared callback, which appends them to answers so a test can
 * compare the exact sequence of outcomes.
 */
package me.gall.skuld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import cn.emagsoftware.gamecommunity.api.GameCommunity;
import com.tencent.webnet.WebNetInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import me.gall.skuld.adapter.CMCCGameCommunityAdapter;
import me.gall.skuld.adapter.QQGameCenterAdapter;
import me.gall.skuld.adapter.QQGameCenterAdapter.SMSPaymentActivity;
import me.gall.skuld.adapter.SNSPlatformAdapter;
import org.ixbefen.models.skuld.Achievement;
import org.ixbefen.models.skuld.Billing;
import org.ixbefen.models.skuld.Score;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SNSPlatformManagerTest {
    private Activity activity;
    /**
     * Outcomes of the billing callback in arrival order: "paid " plus the billing id on success,
     * the bare message on failure.
     */
    private final List<String> answers = new ArrayList<>();
    private final SNSPlatformAdapter.AsyncResultCallback<Billing> callback =
            new SNSPlatformAdapter.AsyncResultCallback<Billing>() {
                public void onSuccess(Billing billing) {
                    answers.add("paid " + billing.getId());
                }

                public void onFailure(String message) {
                    answers.add(message);
                }
            };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts with billing failing in WebNetInterface; only the paid and back-button
        // tests switch it on before init.
        WebNetInterface.setBillingSucceeds(false);
    }

    private SNSPlatformAdapter init(String adapterName) {
        Bundle meta = new Bundle();
        meta.putString(SNSPlatformManager.META_TAG_SKULD_ADAPTER_NAME, adapterName);
        // SNSPlatformManager takes the adapter name from the application's meta-data, so the
        // Bundle is installed on the shadowed package info before init runs.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
        SNSPlatformManager.init(activity, "ssty", Map.of("key", "123", "id", "7", "appSecret", "s"));
        // The adapter is fetched after init, so each call reflects the latest init.
        return SNSPlatformManager.getAdapter();
    }

    @Test
    public void managerBuildsTheAdapterTheManifestNames() {
        // A name that matches no adapter makes init throw NullPointerException; the exact names
        // QQGameCenter and CMCCGameCommunity select the two adapter classes.
        assertThrows(NullPointerException.class, () -> init("QQGame"));
        assertTrue(init("QQGameCenter") instanceof QQGameCenterAdapter);
        assertTrue(init("CMCCGameCommunity") instanceof CMCCGameCommunityAdapter);
        // The CMCC init handed the SDK the key 123 widened to twelve digits with leading zeros.
        assertEquals("000000000123", GameCommunity.key);
    }

    @Test
    public void lifecycleReachesTheAdapterOnlyAfterAGoodInit() {
        assertThrows(NullPointerException.class, () -> init("QQGame"));
        // After the failed init, onResume does not pass the activity on to WebNetInterface; after
        // a good QQ init, onDestroy clears it and onResume sets it again.
        SNSPlatformManager.onResume();
        assertNotSame(activity, WebNetInterface.activity);
        init("QQGameCenter");
        SNSPlatformManager.onDestroy();
        assertNull(WebNetInterface.activity);
        SNSPlatformManager.onResume();
        assertSame(activity, WebNetInterface.activity);
    }

    @Test
    public void cmccReportsToTheCommunity() {
        SNSPlatformAdapter adapter = init("CMCCGameCommunity");
        Score score = new Score();
        score.setLeaderboardId("board");
        score.setScore(42);
        adapter.updateScore(score);
        Achievement achievement = new Achievement();
        achievement.setId("first");
        adapter.updateAchievement(achievement);
        assertEquals(Integer.valueOf(42), GameCommunity.scores.get("board"));
        assertTrue(GameCommunity.achievements.contains("first"));

        ShadowActivity screens = shadowOf(activity);
        // Views 0 and 1 start the community and recommend screens; view 2 starts nothing.
        adapter.launchView(0);
        assertEquals(GameCommunity.ACTION_COMMUNITY, screens.getNextStartedActivity().getAction());
        adapter.launchView(1);
        assertEquals(GameCommunity.ACTION_RECOMMEND, screens.getNextStartedActivity().getAction());
        adapter.launchView(2);
        assertNull(screens.getNextStartedActivity());
    }

    @Test
    public void qqReportsToTheGameCenter() {
        SNSPlatformAdapter adapter = init("QQGameCenter");
        Score score = new Score();
        score.setId("3");
        score.setScore(42);
        // The QQ adapter reports with numeric ids, so score id "3" and achievement id "5" arrive
        // as the integers 3 and 5.
        adapter.updateScore(score, null);
        Achievement achievement = new Achievement();
        achievement.setId("5");
        adapter.updateAchievement(achievement, null);
        assertEquals(Integer.valueOf(42), WebNetInterface.scores.get(3));
        assertTrue(WebNetInterface.achievements.contains(5));

        adapter.launchView(2);
        // The QQ adapter opens its screen with the view number in the page extra.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("page", 0));
    }

    private Billing smsBilling() {
        Billing billing = new Billing();
        billing.setId("9");
        // Type 1 is what these tests treat as a billing paid by one SMS.
        billing.type = 1;
        return billing;
    }

    @Test
    public void unpaidSmsBillingIsRefused() {
        // With billing failing, the callback gets the fee-description failure and no payment
        // screen opens.
        init("QQGameCenter").updateBilling(smsBilling(), callback);
        assertEquals(List.of("Could not get fee description."), answers);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidSmsBillingIsConfirmedAndSent() {
        WebNetInterface.setBillingSucceeds(true);
        init("QQGameCenter").updateBilling(smsBilling(), callback);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        // The payment screen is built from the intent the adapter started, so it sees the billing
        // it was sent for.
        SMSPaymentActivity payment = Robolectric.buildActivity(SMSPaymentActivity.class, shown).setup().get();
        TextView content = (TextView) SMSPaymentActivity.findViewByName(payment,
                payment.getWindow().getDecorView(), "skuld_view_content");
        // The message text carries the billing id, here 9.
        assertEquals("Billing point 9 is charged by one SMS.", content.getText().toString());

        SMSPaymentActivity.findViewByName(payment, payment.getWindow().getDecorView(), "skuld_view_confirm")
                .performClick();
        assertEquals(List.of("paid 9"), answers);
    }

    @Test
    public void backOnTheSmsScreenCancelsTheBilling() {
        WebNetInterface.setBillingSucceeds(true);
        init("QQGameCenter").updateBilling(smsBilling(), callback);
        Robolectric.buildActivity(SMSPaymentActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().onBackPressed();
        assertEquals(List.of("用户取消计费"), answers);
    }
}
