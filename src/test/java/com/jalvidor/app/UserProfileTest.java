package com.jalvidor.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.java.config.Config1;
import com.java.custom.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static com.jalvidor.app.AdminTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class UserProfileTest extends ServerTest {
    private static final String MOBILE = "9822011223";

    @Test
    public void userSeesOwnDetailsAndVisitorCount() throws Exception {
        String id = register("Beed");
        ProfileDetailView visit = Robolectric.buildActivity(ProfileDetailView.class,
                new Intent().putExtra("listingid", id)).setup().get();
        waitUntil(() -> text(visit, R.id.name).equals("Asha Patil"));

        UserProfile profile = logIn("Beed").get();
        assertEquals("Asha Tailors", text(profile, R.id.companynname));
        assertEquals(MOBILE, text(profile, R.id.mobile));
        assertEquals("02442222333", text(profile, R.id.telephone));
        assertEquals("Main Road", text(profile, R.id.address));
        assertEquals("1", text(profile, R.id.visitorCount));
    }

    @Test
    public void pictureTapsOpenReplacingPreviewsAndLogOutEndsSession() throws Exception {
        String id = register("Beed");
        UserProfile profile = logIn("Beed").get();
        profile.findViewById(R.id.imagePreview1).performClick();
        Intent preview = nextStarted(profile);
        assertEquals(ImageFullPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(server.url() + "/beed/uploads/" + listing(id).get("profile_pic"), preview.getStringExtra("location"));
        assertEquals("beed/listing_update", preview.getStringExtra("page"));
        assertEquals(id, preview.getStringExtra("uniqueid"));
        click(profile, "Image 2");
        preview = nextStarted(profile);
        assertEquals("beed/listing_pic2", preview.getStringExtra("page"));
        assertEquals(id, preview.getStringExtra("uniqueid"));
        click(profile, "Add Image");
        assertEquals(AddImage.class.getName(), nextStarted(profile).getComponent().getClassName());

        click(profile, "Log Out");
        assertTrue(profile.isFinishing());
        assertEquals("", Config1.userType);
        assertEquals("", Config1.userID);
    }

    @Test
    public void addedImageShowsInProfileAndDetail() throws Exception {
        String id = register("Beed");
        ActivityController<UserProfile> controller = logIn("Beed");
        UserProfile profile = controller.get();
        click(profile, "Add Image");
        AddImage add = Robolectric.buildActivity(AddImage.class, nextStarted(profile)).setup().get();
        ((EditText) add.findViewById(R.id.editName)).setText("Blouse");
        ((EditText) add.findViewById(R.id.editPrice)).setText("250");
        ((EditText) add.findViewById(R.id.editSize)).setText("M");
        add.findViewById(R.id.imgPreview).performClick();
        answerPick(add, pickedImage("blouse.jpg"));
        View save = add.findViewById(R.id.btnSave);
        save.performClick();
        assertEquals(View.GONE, save.getVisibility());
        waitUntil(() -> save.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, add.findViewById(R.id.mText).getVisibility());
        Map<String, String> image = server.records("images").get(0);
        assertEquals(id, image.get("listingid"));
        assertEquals("250", image.get("price"));
        assertEquals("M", image.get("size"));

        controller.pause().resume();
        assertShowsImage(profile.findViewById(R.id.listView));
        ProfileDetailView detail = Robolectric.buildActivity(ProfileDetailView.class,
                new Intent().putExtra("listingid", id)).setup().get();
        assertShowsImage(detail.findViewById(R.id.listView));
    }

    @Test
    public void imageNeedsNameAndPicture() throws Exception {
        register("Beed");
        UserProfile profile = logIn("Beed").get();
        click(profile, "Add Image");
        AddImage add = Robolectric.buildActivity(AddImage.class, nextStarted(profile)).setup().get();
        EditText name = add.findViewById(R.id.editName);
        click(add, "Save");
        assertEquals("Name cannot be blank.", String.valueOf(name.getError()));
        name.setText("Blouse");
        click(add, "Save");
        waitUntil(() -> AdminTest.shows(add.getWindow().getDecorView(), "Please select Image"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.btnSave).getVisibility());
        assertTrue(server.records("images").isEmpty());

        add.findViewById(R.id.imgPreview).performClick();
        answerPick(add, pickedImage("blouse.jpg"));
        Config1.IP = "http://127.0.0.1:1";
        click(add, "Save");
        waitUntil(() -> add.findViewById(R.id.btnSave).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, add.findViewById(R.id.mText).getVisibility());
        assertEquals("Unexpected error has occurred...Please try again", text(add, R.id.mText));
    }

    @Test
    public void previewReplacesPictureOnlyForLoggedInUser() throws Exception {
        String id = register("Kaij");
        String before = listing(id).get("profile_pic");
        UserProfile profile = logIn("Kaij").get();
        profile.findViewById(R.id.imagePreview1).performClick();
        Intent intent = nextStarted(profile);
        assertEquals("listing_update", intent.getStringExtra("page"));
        ImageFullPreview preview = Robolectric.buildActivity(ImageFullPreview.class, intent).setup().get();
        View image = preview.findViewById(R.id.imgDisplay);
        assertTrue(image instanceof TouchImageView);
        click(preview, "Update");
        answerPick(preview, pickedImage("new.jpg"));
        assertEquals(View.INVISIBLE, image.getVisibility());
        waitUntil(() -> image.getVisibility() == View.VISIBLE);
        String after = listing(id).get("profile_pic");
        assertNotEquals(before, after);
        click(preview, "Close");
        assertTrue(preview.isFinishing());

        ActivityController<ImageFullPreview> left = Robolectric.buildActivity(ImageFullPreview.class, intent).setup();
        click(left.get(), "Update");
        answerPick(left.get(), pickedImage("third.jpg"));
        View leftImage = left.get().findViewById(R.id.imgDisplay);
        left.destroy();
        waitUntil(() -> leftImage.getVisibility() == View.VISIBLE);
        after = listing(id).get("profile_pic");

        click(profile, "Log Out");
        preview = Robolectric.buildActivity(ImageFullPreview.class, intent).setup().get();
        click(preview, "Update");
        answerPick(preview, pickedImage("other.jpg"));
        View other = preview.findViewById(R.id.imgDisplay);
        waitUntil(() -> other.getVisibility() == View.VISIBLE);
        assertEquals(after, listing(id).get("profile_pic"));
    }

    /** Registers a User account as Registration (Kaij) or BRegister (other cities) posts it. */
    private String register(String city) throws Exception {
        String[] fields = {"person_name", "Asha Patil", "mobile", MOBILE, "telephone", "02442222333",
                "address", "Main Road", "map_address", "Main Road", "companyname", "Asha Tailors",
                "category", "Tailors", "password", "pass123", "subcategory", "Ladies", "location_name", city};
        return postListing(city.equals("Kaij") ? "listing_save.php" : "customers.php", fields, 1).get("listingid");
    }

    /** Logs in through Login as the user does, and starts the profile it opens. */
    private ActivityController<UserProfile> logIn(String city) throws Exception {
        Config1.city = city;
        Config1.city_name = city;
        Login login = Robolectric.setupActivity(Login.class);
        ((EditText) login.findViewById(R.id.edtUsername)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.edtPassword)).setText("pass123");
        click(login, "Login");
        Intent next = nextStarted(login);
        assertEquals(UserProfile.class.getName(), next.getComponent().getClassName());
        ActivityController<UserProfile> controller = Robolectric.buildActivity(UserProfile.class, next).setup();
        waitUntil(() -> text(controller.get(), R.id.name).equals("Asha Patil"));
        return controller;
    }

    private Map<String, String> listing(String id) {
        for (Map<String, String> r : server.records("listings")) {
            if (r.get("listingid").equals(id)) {
                return r;
            }
        }
        throw new AssertionError("no listing " + id);
    }

    private static void assertShowsImage(RecyclerView list) throws Exception {
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Blouse", ((TextView) row.findViewById(R.id.productTitle)).getText().toString());
        assertEquals("Size : M | Price : 250", ((TextView) row.findViewById(R.id.productSubtitle)).getText().toString());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
