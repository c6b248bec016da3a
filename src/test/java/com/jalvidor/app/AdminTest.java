/*
 * Robolectric tests for the admin screens: adding categories, listings with pictures and
 * advertisements. Each test follows the saved data to where it appears, such as the category
 * spinner, a city's listing list or a city's carousel. Screens are driven by visible text: click
 * searches the window for a shown, clickable text view with exactly that text and clicks it. open
 * checks which screen an intent targets before starting it. saveCategories posts categories
 * straight through WebService1 to set up data.
 */
package com.jalvidor.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.java.config.Config1;
import com.java.webservice.WebService1;
import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AdminTest extends ServerTest {

    @Test
    public void adminLogsInAndAddsCategory() throws Exception {
        Config1.city = "Kaij";
        Config1.city_name = "Kaij";
        Login login = Robolectric.setupActivity(Login.class);
        type(login, R.id.edtUsername, "9999999999");
        type(login, R.id.edtPassword, "admin123");
        click(login, "Login");
        AdminPanel panel = open(AdminPanel.class, nextStarted(login));
        click(panel, "Add Category");
        AddCategory add = open(AddCategory.class, nextStarted(panel));
        // The name is typed with surrounding spaces, and the stored category_name is checked to be
        // trimmed.
        type(add, R.id.edit_categoryname, " Xerox ");
        click(add, "Save");
        assertEquals("You have succesffully save data", waitForToast());
        assertTrue(add.isFinishing());
        assertEquals("Xerox", server.records("categories").get(0).get("category_name"));
    }

    @Test
    public void categoryNameMustBeGivenAndNew() throws Exception {
        saveCategories("Xerox");
        AddCategory add = Robolectric.setupActivity(AddCategory.class);
        // A name of only spaces counts as empty and is refused with a toast.
        type(add, R.id.edit_categoryname, "  ");
        click(add, "Save");
        assertEquals("Please provide Category Name", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_categoryname, "Xerox");
        click(add, "Save");
        // The duplicate is reported as a second toast, so the test waits for the count to reach 2
        // before reading it.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Category already exists", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(1, server.records("categories").size());
    }

    @Test
    public void listingWithPicturesAppearsInCityList() throws Exception {
        saveCategories("Doctors", "Xerox");
        AdminPanel panel = Robolectric.setupActivity(AdminPanel.class);
        click(panel, "Add Listing");
        AddListing add = open(AddListing.class, nextStarted(panel));
        Spinner spinner = add.findViewById(R.id.spin_category);
        // A count of 2 means both saved categories reached the spinner, and position 1 is Xerox,
        // as the saved record confirms.
        waitUntil(() -> spinner.getCount() == 2);
        spinner.setSelection(1);
        type(add, R.id.edit_personname, "Ravi Jadhav");
        type(add, R.id.edit_companyname, "Ravi Xerox Centre");
        type(add, R.id.edit_mobile, "9876543210");
        type(add, R.id.edit_telephone, "02445222111");
        type(add, R.id.edit_address, "Bus Stand Road");
        click(add, "Save");
        // All other fields are filled, so the missing map address is the first complaint.
        assertEquals("Please provide Google Map Address", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_mapaddress, "Kaij");
        add.findViewById(R.id.imagePreview1).performClick();
        answerPick(add, pickedImage("front.jpg"));
        add.findViewById(R.id.imagePreview2).performClick();
        answerPick(add, pickedImage("inside.jpg"));
        click(add, "Save");
        waitUntil(add::isFinishing);
        assertEquals("You have successfully saved listing", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> listings = server.records("listings");
        Map<String, String> saved = listings.get(listings.size() - 1);
        assertEquals("Xerox", saved.get("category"));
        assertTrue(saved.get("image1").endsWith("front.jpg"));
        assertTrue(saved.get("image2").endsWith("inside.jpg"));
        // The unused third picture slot is saved empty.
        assertEquals("", saved.get("image3"));

        Config1.city = "Kaij";
        Config1.city_name = "Kaij";
        // The listing is then followed to the Kaij dashboard, where tapping Xerox opens List_Kaij
        // with exactly one row for it.
        Dashboard home = Robolectric.setupActivity(Dashboard.class);
        tap(home.findViewById(R.id.grid_view), "Xerox");
        List_Kaij list = open(List_Kaij.class, nextStarted(home));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertEquals("Ravi Xerox Centre", ((TextView) rows.getChildAt(0).findViewById(R.id.textCategory)).getText());
    }

    @Test
    public void listingWithoutCategoriesAsksForOne() throws Exception {
        AddListing add = Robolectric.setupActivity(AddListing.class);
        // Waits until the latest dialog has closed before filling the form.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Every text field gets the same ten digits, which pass the field checks, so the missing
        // category is what stops the save.
        for (int id : new int[]{R.id.edit_personname, R.id.edit_companyname, R.id.edit_mobile,
                R.id.edit_telephone, R.id.edit_address, R.id.edit_mapaddress}) {
            type(add, id, "9876543210");
        }
        click(add, "Save");
        assertEquals("Please provide Category", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void advertisementShowsOnItsCityCarousel() throws Exception {
        Add_Advertisement add = Robolectric.setupActivity(Add_Advertisement.class);
        ((Spinner) add.findViewById(R.id.spinLocation)).setSelection(1);
        click(add, "Save");
        // Save without an image is refused first.
        assertEquals("Please select advertise image to upload", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.top_seller).performClick();
        answerPick(add, pickedImage("sale.jpg"));
        click(add, "Save");
        waitUntil(add::isFinishing);
        assertEquals("You have successfully saved advertise", ShadowToast.getTextOfLatestToast());
        Map<String, String> ad = server.records("ads").get(0);
        // Location position 1 is stored as Beed in display_section, and the ad then shows on the
        // Beed home screen.
        assertEquals("Beed", ad.get("display_section"));

        Config1.city = "Beed";
        Config1.city_name = "Beed";
        HomeBeed home = Robolectric.buildActivity(HomeBeed.class,
                new Intent().putExtra("city", "Beed")).setup().get();
        CarouselView carousel = home.findViewById(R.id.carouselView);
        waitUntil(() -> carousel.getVisibility() == View.VISIBLE);
        // The carousel's first child is taken as its ViewPager, and the single saved ad gives one
        // page.
        ViewPager pager = (ViewPager) carousel.getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        // Tapping the page starts a screen whose location extra is the image's URL under aduploads
        // on the server.
        assertEquals(server.url() + "/aduploads/" + ad.get("advertise_image"),
                nextStarted(home).getStringExtra("location"));
    }

    private static void saveCategories(String... names) throws Exception {
        for (String name : names) {
            new WebService1().sendCompleteData(new String[]{"category_name"}, new String[]{name}, "category_save");
        }
    }

    /**
     * Fails unless the intent targets the given class, then starts that class with the same intent
     * so its extras arrive.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the shown clickable view that carries this text, as its button would be tapped. */
    static void click(Activity screen, String text) {
        // The search starts at the decor view, so any view in the window can match. A failure
        // names the text that was not found.
        View view = find(screen.getWindow().getDecorView(), text, true);
        if (view == null) {
            fail("no view " + text);
        }
        view.performClick();
    }

    /**
     * Uses the same search as click but also matches views that are not clickable.
     */
    static boolean shows(View root, String text) {
        return find(root, text, false) != null;
    }

    /**
     * Searches depth-first in child order, and the first match wins. Only TextViews and their
     * subclasses, such as Button, can match, and only by exact text, so extra spaces or a
     * different case do not match.
     */
    private static View find(View view, String text, boolean clickable) {
        if (view instanceof TextView && view.isShown() && (!clickable || view.isClickable())
                && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
