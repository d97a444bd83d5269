/*
 * Exercises GameTracker on the platform that PlatformTestBase starts. Tracked events are stored in
 * the EVENT table of igame_event.db and logged under Passport.TAG as they reach the collector.
 * Events that have been collected leave the table. collected reads the log, and stored counts the
 * rows left.
 */
package com.meltalix.support.components;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.meltalix.nat.stub.Passport;
import com.meltalix.platform.components.PlatformTestBase;
import com.meltalix.support.db.SupportDBManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** GameTracker as a game uses it, on the platform as MainActivity starts it. */
public class GameTrackerTest extends PlatformTestBase {

    @Test
    public void tenTrackedEventsReachTheCollectorAndLeaveTheEventTable() throws Exception {
        GameTracker.onCreate(activity);
        for (int i = 0; i < 10; i++) {
            GameTracker.trackEvent("level_" + i, "{\"level\":" + i + "}");
            // The 5 ms pause gives the events distinct timestamps, though the last test shows that
            // equal ones are kept too.
            Thread.sleep(5);
        }
        await(() -> collected().size() == 10 && stored() == 0);
        // Each line must read like Event level_3 = {"level":3} at 1234: name, JSON, then a
        // timestamp.
        assertEquals(10, collected().stream().filter(e -> e.matches("Event level_\\d = \\{\"level\":\\d} at \\d+")).count());
    }

    @Test
    public void aTrackedEventIsStoredWithNoCursorLeftOpen() throws Exception {
        GameTracker.onCreate(activity);
        GameTracker.trackEvent("level_1", "{\"level\":1}");
        // The wait also requires that no close-guard error mentions AbstractCursor.close.
        await(() -> stored() == 1 && ShadowCloseGuard.getErrors().stream()
                .noneMatch(e -> String.valueOf(e.getMessage()).contains("AbstractCursor.close")));
    }

    @Test
    public void eventsTrackedInTheSameMillisecondAreAllKept() {
        SupportDBManager manager = new SupportDBManager(activity, "igame_event.db", "EVENT");
        manager.eventReplace("level_1", "{\"level\":1}", 1000L);
        manager.eventReplace("level_2", "{\"level\":2}", 1000L);
        // Same timestamp and a repeated name still give three rows, so neither makes one row
        // replace another.
        manager.eventReplace("level_2", "{\"level\":3}", 1000L);
        manager.closeDB();
        assertEquals(3, stored());
    }

    private static List<String> collected() {
        return ShadowLog.getLogsForTag(Passport.TAG).stream().map(l -> l.msg).filter(m -> m.startsWith("Event "))
                .collect(Collectors.toList());
    }

    private int stored() {
        SupportDBManager manager = new SupportDBManager(activity, "igame_event.db", "EVENT");
        // getTopEvents(10) caps the count at 10, the most any test stores; the cursor and database
        // are closed every time.
        Cursor cursor = manager.getTopEvents(10);
        int count = cursor.getCount();
        cursor.close();
        manager.closeDB();
        return count;
    }
}
