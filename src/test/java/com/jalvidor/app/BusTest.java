/*
 * Reaches ST_Bus_TimeTable from several entry points: the HomeBeed button through BeedDirection,
 * the ST_Locations tiles opened from Dashboard or HomeBeedSub, and STLocationAdapter rows on a
 * bare Activity. Each timetable is expected to show the chosen place upper-cased in its toolbar
 * and rows loaded from the server. Config1's static fields are set before each screen is built,
 * because ServerTest clears them before every test. The helpers work as a chain: nextStarted takes
 * the intent, open checks its target and builds the timetable, and title and rows read it. A last
 * test checks that FullScreenImageAdapter pages start an image load and that their close button
 * finishes the host.
 */
package com.jalvidor.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.java.adapter.FullScreenImageAdapter;
import com.java.adapter.STLocationAdapter;
import com.java.config.Config1;
import com.java.custom.TouchImageView;
import com.java.model.ListCategories;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BusTest extends ServerTest {

    @Test
    public void beedRoutesOpenTheirTimetables() throws Exception {
        Config1.city = "Beed";
        HomeBeed home = Robolectric.buildActivity(HomeBeed.class).setup().get();
        home.findViewById(R.id.btnStLocation).performClick();
        Intent routes = nextStarted(home);
        assertEquals(BeedDirection.class.getName(), routes.getComponent().getClassName());

        BeedDirection direction = Robolectric.buildActivity(BeedDirection.class, routes).setup().get();
        List<Button> buttons = new ArrayList<>();
        collectButtons(direction.findViewById(android.R.id.content), buttons);
        // collectButtons descends every nested group under the content view, so any added Button
        // anywhere in the layout changes this count of seven.
        assertEquals(7, buttons.size());
        for (Button button : buttons) {
            button.performClick();
            // nextStarted consumes the queued intent, so each click must be matched by exactly one
            // nextStarted before the next click, or intents pair with the wrong button.
            ST_Bus_TimeTable table = open(nextStarted(direction));
            assertEquals(button.getText().toString().toUpperCase(), title(table));
            // The button's text is the assertion message, so a failure names the route with no
            // rows.
            assertFalse(button.getText().toString(), rows(table).isEmpty());
        }
        // Clicking the first button again pins its exact rows, each shown as "time origin -
        // destination type".
        buttons.get(0).performClick();
        assertEquals(Arrays.asList("06:00 Beed - Aurangabad Express", "09:30 Beed - Aurangabad Ordinary",
                "14:15 Beed - Aurangabad Shivshahi"), rows(open(nextStarted(direction))));
    }

    @Test
    public void locationTilesOpenTheCityTimetables() throws Exception {
        Config1.city = "Kaij";
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The click handler is called directly with a null View instead of through a layout click.
        dashboard.onBusTimeTable(null);
        ST_Locations kaij = Robolectric.buildActivity(ST_Locations.class, nextStarted(dashboard)).setup().get();
        // Each pair is a clickable tile id and the id of the TextView naming that place; the label
        // is read from the screen rather than hard-coded.
        int[][] tiles = {{R.id.linearlatoor, R.id.textLatoor}, {R.id.linearDharor, R.id.textDharor},
                {R.id.linearKalam, R.id.textKalam}, {R.id.linearAurangabad, R.id.textAurangabad}};
        for (int[] tile : tiles) {
            kaij.findViewById(tile[0]).performClick();
            ST_Bus_TimeTable table = open(nextStarted(kaij));
            String label = ((TextView) kaij.findViewById(tile[1])).getText().toString();
            assertEquals(label.toUpperCase(), title(table));
            assertFalse(label, rows(table).isEmpty());
        }
        kaij.findViewById(R.id.linearlatoor).performClick();
        assertEquals(Arrays.asList("06:00 Kaij - Latur Express", "11:30 Kaij - Latur Ordinary"),
                rows(open(nextStarted(kaij))));

        // The same four tiles are checked on ST_Locations opened from HomeBeedSub with Beed
        // selected; here only non-empty rows are required.
        Config1.city = "Beed";
        Config1.subcategory = "Doctors";
        HomeBeedSub sub = Robolectric.buildActivity(HomeBeedSub.class).setup().get();
        sub.onBusTimeTable(null);
        ST_Locations beed = Robolectric.buildActivity(ST_Locations.class, nextStarted(sub)).setup().get();
        for (int[] tile : tiles) {
            beed.findViewById(tile[0]).performClick();
            assertFalse(rows(open(nextStarted(beed))).isEmpty());
        }
        // For Beed, the tile with id linearKalam is expected to give the Beed - Telgaon rows, so
        // tile ids do not match the destination text.
        beed.findViewById(R.id.linearKalam).performClick();
        assertEquals(Arrays.asList("08:15 Beed - Telgaon Ordinary", "13:00 Beed - Telgaon Express"),
                rows(open(nextStarted(beed))));
    }

    @Test
    public void locationRowOpensItsTimetable() throws Exception {
        // A plain Activity hosts the list so the adapter runs outside any app screen; row clicks
        // then start activities from this host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        list.setAdapter(new STLocationAdapter(host,
                Arrays.asList(new ListCategories("Dharur"), new ListCategories("latur"))));
        // ListView creates child views only during layout on the looper, so waitUntil idles until
        // both rows exist.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("latur", ((TextView) list.getChildAt(1).findViewById(R.id.textCategory)).getText());

        // Config1.city is still "" here, as ServerTest left it, yet the Dharur row is expected to
        // give Kaij - Dharur rows.
        list.getChildAt(0).performClick();
        ST_Bus_TimeTable table = open(nextStarted(host));
        assertEquals("DHARUR", title(table));
        assertEquals(Arrays.asList("07:45 Kaij - Dharur Ordinary", "14:30 Kaij - Dharur Ordinary"), rows(table));
        // The lower-case label "latur" is expected to become the title "LATUR".
        list.getChildAt(1).performClick();
        table = open(nextStarted(host));
        assertEquals("LATUR", title(table));
        assertEquals(Arrays.asList("06:00 Kaij - Latur Express", "11:30 Kaij - Latur Ordinary"), rows(table));
    }

    @Test
    public void fullScreenPagerShowsImagesAndCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        // pickedImage writes a 40x30 JPEG to the app's files directory, and the same path backs
        // both pages.
        String path = pickedImage("page.jpg").getPath();
        pager.setAdapter(new FullScreenImageAdapter(host, new ArrayList<>(Arrays.asList(path, path))));
        // ViewPager's default offscreen limit of one means both pages of a two-item adapter are
        // created once layout runs.
        waitUntil(() -> pager.getChildCount() == 2);

        TouchImageView image = (TouchImageView) pager.getChildAt(0).findViewById(R.id.imgDisplay);
        // Glide keeps its Request as the target view's tag, so a Request tag shows a load was
        // started on this image.
        assertTrue(image.getTag() instanceof Request);
        pager.getChildAt(0).findViewById(R.id.btnClose).performClick();
        assertTrue(host.isFinishing());
    }

    private static ST_Bus_TimeTable open(Intent intent) {
        assertEquals(ST_Bus_TimeTable.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume so its views exist before
        // they are read.
        return Robolectric.buildActivity(ST_Bus_TimeTable.class, intent).setup().get();
    }

    private static String title(ST_Bus_TimeTable table) {
        return ((TextView) table.findViewById(R.id.toolbartext1)).getText().toString();
    }

    /** The timetable's rows as shown, once the reply has landed. */
    private static List<String> rows(ST_Bus_TimeTable table) throws InterruptedException {
        // The adapter is expected to be null until the timetable reply arrives, so waiting for it
        // marks the load. Each row is built with getView and a null convertView rather than read
        // from the screen, so rows outside the visible area are included; an empty adapter gives
        // an empty list.
        ListView list = (ListView) table.findViewById(R.id.listviewCategory);
        waitUntil(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.textCategory)).getText().toString());
        }
        return rows;
    }

    /**
     * Collects Buttons depth-first in child order, so index 0 is the first Button in layout order;
     * it does not search inside a Button's own children.
     */
    private static void collectButtons(ViewGroup group, List<Button> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Button) {
                out.add((Button) group.getChildAt(i));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                collectButtons((ViewGroup) group.getChildAt(i), out);
            }
        }
    }
}
