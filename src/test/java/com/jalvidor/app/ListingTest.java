/*
 * Seeds listings through the multipart pages the app posts to, then checks the screens built on
 * them. List_Kaij shows only the city's category, narrows it by search, and opens photo and detail
 * screens from its rows. Photos for cities other than Kaij come from a per-city folder, and the
 * loading dialog closes when the list is destroyed. Rows far down a long list get a fixed
 * animation offset, and both detail views load their listing and dial only once CALL_PHONE is
 * granted. post builds the form fields, row waits for a single filtered row, and next reads the
 * next started intent as a class name or a data URI.
 */
package com.jalvidor.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.java.adapter.ContactAdapter;
import com.java.adapter.STLocationAdapter;
import com.java.config.Config1;
import com.java.model.ListCategories;
import com.java.model.ModelProgress;
import com.java.webservice.FileUploader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListingTest extends ServerTest {

    /** Posts a listing as Registration/BRegister (with password) or AddListing (without) do; returns its record. */
    private Map<String, String> post(String page, String city, String name, String mobile, String category,
                                     String password, int files) throws Exception {
        // Fields alternate key and value. The telephone is "02445" followed by the mobile from
        // index 5, so "9876500001" gives "0244500001"; a mobile shorter than five characters would
        // throw. The company name is the person's name plus " Clinic".
        String[] kv = {"person_name", name, "mobile", mobile, "telephone", "02445" + mobile.substring(5),
                "address", "Main Road", "map_address", "", "companyname", name + " Clinic", "category", category,
                "subcategory", "None", "password", password, "location_name", city};
        return postListing(page, kv, files);
    }

    /**
     * Waits until the adapter holds exactly one item and the bound holder at position 0 shows the
     * name; checking the count alone could catch a row not yet rebound after the asynchronous
     * search.
     */
    private static View row(RecyclerView list, String name) throws InterruptedException {
        waitUntil(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
            return list.getAdapter().getItemCount() == 1 && h != null
                    && ((TextView) h.itemView.findViewById(R.id.textViewSubCategory)).getText().toString().equals(name);
        });
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity consumes the intent. The result is null when nothing started, the
        // class name for explicit intents, or the data string such as "tel:+91..." for a dial
        // intent.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    @Test
    public void listShowsCategoryOfCityAndSearchNarrowsIt() throws Exception {
        // Three Kaij listings go through listing_save.php, two Doctors and one Medicals, plus a
        // Beed Doctors listing through customers.php. Expecting two rows means only same-city,
        // same-category listings appear.
        Map<String, String> ravi = post("listing_save.php", "Kaij", "Ravi Patil", "9876500001", "Doctors", "pw", 1);
        post("listing_save.php", "Kaij", "Sunil More", "9876500002", "Doctors", "pw", 1);
        post("listing_save.php", "Kaij", "Amit Shah", "9876500003", "Medicals", "pw", 1);
        post("customers.php", "Beed", "Anil Rao", "9876500004", "Doctors", "pw", 1);
        Config1.city = "Kaij";
        Config1.city_name = "Kaij";
        Dashboard home = Robolectric.setupActivity(Dashboard.class);
        GridView grid = home.findViewById(R.id.grid_view);
        // Tile 0 is clicked through its rowItem, the same view the grid's own click reaches
        // through tap.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.rowItem).performClick();

        List_Kaij screen = Robolectric.buildActivity(List_Kaij.class, nextStarted(home)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) screen.findViewById(R.id.search)).setText("RAVI");
        View row = row(list, "Ravi Patil");
        assertEquals("Ravi Patil Clinic", ((TextView) row.findViewById(R.id.textCategory)).getText().toString());

        row.findViewById(R.id.imgView_row).performClick();
        Intent photo = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageFullPreview.class.getName(), photo.getComponent().getClassName());
        // For Kaij the photo URL is Config1.IP + "/uploads/" + the stored profile_pic name.
        assertEquals(Config1.IP + "/uploads/" + ravi.get("profile_pic"), photo.getStringExtra("location"));
        // Clicking the row itself, not its image, opens ProfileDetailView with the listing's id as
        // an extra.
        row.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileDetailView.class.getName(), detail.getComponent().getClassName());
        assertEquals(ravi.get("listingid"), detail.getStringExtra("listingid"));
    }

    @Test
    public void leavingTheListWhileItLoadsClosesItsDialog() {
        // Only create() runs, so the list request is still in flight and the latest dialog is its
        // loading dialog; destroying the activity must dismiss it.
        ActivityController<List_Kaij> leaving = Robolectric.buildActivity(List_Kaij.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        leaving.destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void rowsFarDownALongListAnimateWithinASecond() {
        List_Kaij screen = Robolectric.setupActivity(List_Kaij.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Forty-one items let position 40 be bound; the adapter is built directly and never
        // attached to the list.
        ContactAdapter rows = new ContactAdapter(list, Collections.nCopies(41, new ModelProgress()), screen);
        RecyclerView.ViewHolder far = rows.createViewHolder(list, 0);
        rows.bindViewHolder(far, 40);
        // Position 40 is expected to start its animation after exactly 1000 ms, and
        // STLocationAdapter below is held to the same value.
        assertEquals(1000, far.itemView.getAnimation().getStartOffset());
        STLocationAdapter places = new STLocationAdapter(screen, Collections.nCopies(41, new ListCategories("latur")));
        assertEquals(1000, places.getView(40, null, list).getAnimation().getStartOffset());
    }

    @Test
    public void otherCityPhotoComesFromItsFolder() throws Exception {
        Map<String, String> anil = post("customers.php", "Majalgaon", "Anil Rao", "9876500004", "Medicals", "pw", 1);
        Config1.city = "Majalgaon";
        Config1.city_name = "Majalgaon";
        Config1.category = "Medicals";
        Config1.subcategory = "None";
        List_Kaij screen = Robolectric.setupActivity(List_Kaij.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        row(list, "Anil Rao").findViewById(R.id.imgView_row).performClick();
        // For Majalgaon the photo URL is expected to include the lower-case city folder:
        // "/majalgaon/uploads/".
        assertEquals(Config1.IP + "/majalgaon/uploads/" + anil.get("profile_pic"),
                shadowOf(screen).getNextStartedActivity().getStringExtra("location"));
    }

    @Test
    public void profileShowsCustomerAndImagesAndDialsWithPermission() throws Exception {
        String id = post("listing_save.php", "Kaij", "Ravi Patil", "9876500001", "Doctors", "pw", 1).get("listingid");
        // Posts one product image linked to the new listing's id; this reply is not checked.
        FileUploader up = new FileUploader(Config1.IP + "/images.php", "UTF-8");
        String[] kv = {"image_name", "Shirt", "price", "250", "size", "M", "location_name", "Kaij", "listingid", id};
        for (int i = 0; i < kv.length; i += 2) {
            up.addFormField(kv[i], kv[i + 1]);
        }
        up.addFilePart("uploaded_file[]", new File(pickedImage("shirt.jpg").getPath()));
        up.finish();
        Config1.city = "Kaij";

        ProfileDetailView view = Robolectric.buildActivity(ProfileDetailView.class,
                new Intent().putExtra("listingid", id)).setup().get();
        TextView name = view.findViewById(R.id.name);
        RecyclerView images = view.findViewById(R.id.listView);
        // Polls until both the name and the single image row are shown, since the two may land on
        // different looper passes.
        waitUntil(() -> name.getText().toString().equals("Ravi Patil") && images.getAdapter().getItemCount() == 1);
        assertEquals("Ravi Patil Clinic", ((TextView) view.findViewById(R.id.companynname)).getText().toString());
        // Opening the detail screen is expected to have raised the profileviews count on the
        // server's listing record at index 1 to "1".
        assertEquals("1", server.records("listings").get(1).get("profileviews"));

        // With CALL_PHONE denied, onMobile must start nothing and request that permission instead;
        // the handler is called with a null View.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        view.onMobile(null);
        assertNull(next(view));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(view).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        view.onMobile(null);
        // Once granted, the mobile is dialled as "tel:+91" followed by the stored number.
        assertEquals("tel:+919876500001", next(view));
        view.onTelephone(null);
        // The telephone from post, "0244500001", becomes "tel:+910244500001".
        assertEquals("tel:+910244500001", next(view));
    }

    @Test
    public void companyDetailShowsListingAndOpensItsImages() throws Exception {
        // An empty password and two files are sent, so image2 exists and image3 does not.
        Map<String, String> shop = post("listing_save.php", "Kaij", "Sunil More", "9876500002", "Hotels", "", 2);
        Config1.city = "Kaij";
        CompanyDetailView view = Robolectric.buildActivity(CompanyDetailView.class,
                new Intent().putExtra("listingid", shop.get("listingid"))).setup().get();
        waitUntil(() -> ((TextView) view.findViewById(R.id.name)).getText().toString().equals("Sunil More"));
        assertEquals("9876500002", ((TextView) view.findViewById(R.id.mobile)).getText().toString());

        view.findViewById(R.id.img2).performClick();
        Intent preview = shadowOf(view).getNextStartedActivity();
        assertEquals(ImageFullPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(Config1.IP + "/uploads/" + shop.get("image2"), preview.getStringExtra("location"));
        view.findViewById(R.id.img3).performClick();
        // The third image slot has no upload, so clicking it is expected to start nothing.
        assertNull(next(view));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // The denied check uses onTelephone here, and the granted dial uses onMobile.
        view.onTelephone(null);
        assertNull(next(view));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(view).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        view.onMobile(null);
        assertEquals("tel:+919876500002", next(view));
    }
}
