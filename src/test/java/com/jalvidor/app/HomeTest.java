/*
 * Walks the city and category navigation that starts at HomePage. The Kaij tile opens Dashboard
 * and every other city opens HomeBeed. Home screens filter their tiles by search text, show an ad
 * carousel fed by the server and open Login. Category tiles open HomeBeedSub or List_Kaij, and the
 * choice is read back from Config1's static fields after each tap. tap builds a tile's row view
 * and clicks it, nextStarted collects the resulting intent, and openCity builds whatever activity
 * that intent names.
 */
package com.jalvidor.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.java.config.Config1;
import com.java.webservice.FileUploader;
import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class HomeTest extends ServerTest {

    /**
     * These are the cities expected to open HomeBeed; Kaij is left out because it opens Dashboard.
     */
    private static final String[] CITIES = {"Beed", "Majalgaon", "Ambajogai", "Parli", "Georai"};
    /**
     * Each entry holds a category, its expected subcategory tile count as a string, and one
     * subcategory to tap; for example {"Doctors", "9", "Dentist"} expects nine tiles and
     * Config1.subcategory "Dentist" after the tap.
     */
    private static final String[][] SUBS = {{"Doctors", "9", "Dentist"}, {"Mobile Shops", "2", "Distributor"},
            {"Tailors", "2", "Ladies"}, {"Hotels", "4", "Lodging"}, {"Classes", "3", "Science"},
            {"Food", "3", "Bakery"}};

    @Test
    public void cityGridOpensEachCityHome() throws Exception {
        HomePage page = Robolectric.setupActivity(HomePage.class);
        GridView grid = page.findViewById(R.id.grid_view);
        // Six tiles means Kaij plus the five entries of CITIES.
        assertEquals(6, grid.getAdapter().getCount());
        tap(grid, "Kaij");
        assertOpens(Dashboard.class, nextStarted(page));
        assertEquals("Kaij", Config1.city);
        for (String city : CITIES) {
            tap(grid, city);
            Intent next = nextStarted(page);
            assertOpens(HomeBeed.class, next);
            assertEquals(city, next.getStringExtra("city"));
            HomeBeed home = Robolectric.buildActivity(HomeBeed.class, next).setup().get();
            assertEquals(city, ((TextView) home.findViewById(R.id.textLogin)).getText().toString());
            // Only Beed is expected to show the bus-location button; the others set it to GONE,
            // not INVISIBLE.
            assertEquals(city.equals("Beed") ? View.VISIBLE : View.GONE,
                    home.findViewById(R.id.btnStLocation).getVisibility());
        }
    }

    @Test
    public void homeScreensShowTilesSearchAdsAndLogin() throws Exception {
        String kaijAd = seedAd("Kaij");
        String beedAd = seedAd("Beed");
        for (String city : new String[]{"Kaij", "Beed"}) {
            Activity home = openCity(city);
            GridView grid = home.findViewById(R.id.grid_view);
            // There are 34 tiles unfiltered and 6 after typing "sho"; the filter lands on a later
            // looper pass, so the count is polled.
            assertEquals(34, grid.getAdapter().getCount());
            ((EditText) home.findViewById(R.id.search)).setText("sho");
            waitUntil(() -> grid.getAdapter().getCount() == 6);
            tap(grid, "Showroom");
            assertOpens(List_Kaij.class, nextStarted(home));
            assertEquals("Showroom", Config1.category);

            CarouselView carousel = home.findViewById(R.id.carouselView);
            // The carousel is polled until it turns visible; each section has one seeded ad, so
            // its pager holds one page.
            waitUntil(() -> carousel.getVisibility() == View.VISIBLE);
            ViewPager pager = (ViewPager) carousel.getChildAt(0);
            assertEquals(1, pager.getAdapter().getCount());
            pager.getChildAt(0).performClick();
            Intent preview = nextStarted(home);
            assertOpens(ImageFullPreview.class, preview);
            // The preview URL is the server URL plus "/aduploads/" plus that city's stored file
            // name, so the Kaij home showing the Beed ad would fail here.
            assertEquals(server.url() + "/aduploads/" + (city.equals("Kaij") ? kaijAd : beedAd),
                    preview.getStringExtra("location"));

            home.findViewById(R.id.imgUserProfile).performClick();
            assertOpens(Login.class, nextStarted(home));
        }
    }

    @Test
    public void categoryTilesOpenSubcategoriesOrLists() throws Exception {
        for (String city : CITIES) {
            Activity home = openCity(city);
            GridView grid = home.findViewById(R.id.grid_view);
            for (String[] sub : SUBS) {
                tap(grid, sub[0]);
                Intent next = nextStarted(home);
                assertOpens(HomeBeedSub.class, next);
                // Every subcategory screen is opened for Beed, but only the Doctors one for the
                // other cities; the identity check works because sub comes from the SUBS array
                // itself.
                if (city.equals("Beed") || sub == SUBS[0]) {
                    checkSubAndTap(next, sub);
                }
            }
            // Lawyers is expected to skip the subcategory screen and open List_Kaij directly.
            tapOpensList(home, "Lawyers");
        }
        Activity kaij = openCity("Kaij");
        GridView grid = kaij.findViewById(R.id.grid_view);
        // For Kaij, Hotels and Food still open subcategory screens, while Doctors and Tailors are
        // expected to go straight to a list.
        for (String[] sub : new String[][]{SUBS[3], SUBS[5]}) {
            tap(grid, sub[0]);
            checkSubAndTap(nextStarted(kaij), sub);
        }
        tapOpensList(kaij, "Doctors");
        tapOpensList(kaij, "Tailors");
    }

    /** Starts the subcategory screen a category tap opened, checks its tiles and taps one. */
    private void checkSubAndTap(Intent next, String[] sub) throws Exception {
        assertOpens(HomeBeedSub.class, next);
        HomeBeedSub screen = Robolectric.buildActivity(HomeBeedSub.class, next).setup().get();
        assertEquals(sub[0], ((TextView) screen.findViewById(R.id.textLogin)).getText().toString());
        GridView grid = screen.findViewById(R.id.grid_view);
        // The expected count is kept as a string in SUBS and parsed here.
        assertEquals(Integer.parseInt(sub[1]), grid.getAdapter().getCount());
        tap(grid, sub[2]);
        assertOpens(List_Kaij.class, nextStarted(screen));
        assertEquals(sub[0], Config1.category);
        assertEquals(sub[2], Config1.subcategory);
    }

    private void tapOpensList(Activity home, String category) throws Exception {
        tap(home.findViewById(R.id.grid_view), category);
        assertOpens(List_Kaij.class, nextStarted(home));
        assertEquals(category, Config1.category);
        // A category that opens a list directly is expected to leave Config1.subcategory as
        // "None".
        assertEquals("None", Config1.subcategory);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Taps the city's tile on HomePage and starts the screen it opens. */
    private Activity openCity(String city) throws Exception {
        HomePage page = Robolectric.setupActivity(HomePage.class);
        tap(page.findViewById(R.id.grid_view), city);
        Intent next = nextStarted(page);
        // The class is taken from the intent, so this returns Dashboard for Kaij and HomeBeed for
        // other cities.
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Posts an ad for the section as Add_Advertisement does; returns its stored file name. */
    private String seedAd(String section) throws Exception {
        // Posts the same multipart form that the ad screen sends and expects the reply "Done". The
        // last record in "ads" is taken as this ad, which holds only if nothing else posts an ad
        // in between.
        FileUploader upload = new FileUploader(Config1.IP + "/ad_save.php", "UTF-8");
        upload.addFormField("display_section", section);
        upload.addFilePart("uploaded_file[]", new File(pickedImage("ad.jpg").getPath()));
        assertEquals("Done", String.join("", upload.finish()));
        List<Map<String, String>> ads = server.records("ads");
        return ads.get(ads.size() - 1).get("advertise_image");
    }
}
