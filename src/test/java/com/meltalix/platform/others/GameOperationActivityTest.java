/*
 * Drives the social operation screen the way a game calls it. Each test calls a
 * GamePlatform.Social method with callbacks that append a labelled status to results. open then
 * takes the intent that call started from game and builds GameOperationActivity from it. Buttons
 * are clicked on that screen, and the test checks the recorded statuses, the next activity the
 * screen started and whether the screen is finishing.
 */
package com.meltalix.platform.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meltalix.platform.R;
import com.meltalix.platform.components.GamePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameOperationActivityTest {
    /**
     * Shared by the callbacks and the assertions; JUnit makes a new instance for each test method,
     * so every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The activity the platform calls start from; its shadow records the started intent that open
     * reads.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void fiveStarReviewOpensTheStoreAndReports() {
        GamePlatform.Social.openFiveStarReview(game, (status, message) -> results.add("rating " + status));
        GameOperationActivity screen = open("APP_RATING");
        screen.findViewById(R.id.btn_operation_confirm).performClick();

        assertEquals("[rating 0]", results.toString());
        // Confirming starts the store page for game's own package name, and the screen closes
        // after reporting status 0 once.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=" + game.getPackageName(), store.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookOperationReportsShareAndLogout() {
        GamePlatform.Social.openFacebookOperation(game, true, true,
                (status, message) -> results.add("share " + status),
                (status, message) -> results.add("logout " + status));
        GameOperationActivity screen = open("FACEBOOK_OPERATION");
        screen.findViewById(R.id.btn_operation_share).performClick();
        screen.findViewById(R.id.btn_operation_logout).performClick();

        assertEquals("[share 0, logout 0]", results.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linePromotionReportsWhenClosed() {
        GamePlatform.Social.openLINEPromotion(game, (status, message) -> results.add("line " + status));
        GameOperationActivity screen = open("LINE_PROMOTION");
        // Closing without acting reports status 1, while the confirm path in the next test reports
        // 0.
        screen.findViewById(R.id.ib_operation_close).performClick();

        assertEquals("[line 1]", results.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linePromotionAddFriendOpensTheActivityPageAndReports() throws Exception {
        GamePlatform.Social.openLINEPromotion(game, (status, message) -> results.add("line " + status));
        GameOperationActivity screen = open("LINE_PROMOTION");
        screen.findViewById(R.id.btn_operation_confirm).performClick();

        assertEquals("[line 0]", results.toString());
        String link = shadowOf(screen).getNextStartedActivity().getDataString();
        // The started link is fetched for real and must answer HTTP 200, so this test needs
        // network access.
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
    }

    /**
     * Checks that the platform call started GameOperationActivity with the expected activityType
     * extra, then creates the screen from that same intent so it reads its extras as delivered.
     * getNextStartedActivity removes the intent from the queue, so each platform call can be
     * opened only once.
     */
    private GameOperationActivity open(String activityType) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GameOperationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activityType, intent.getStringExtra("activityType"));
        return Robolectric.buildActivity(GameOperationActivity.class, intent).setup().get();
    }
}
