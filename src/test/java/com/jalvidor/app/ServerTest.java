package com.jalvidor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalvidor.stub.ApiServer;
import com.java.config.Config1;
import com.java.webservice.FileUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        Config1.IP = server.url();
        Config1.city = "";
        Config1.city_name = "";
        Config1.userType = "";
        Config1.userID = "";
        Config1.page = "";
        Config1.category = "";
        Config1.subcategory = "";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for replies that land from other threads. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next activity that the screen starts, waiting for it. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String waitForToast() throws InterruptedException {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A small JPEG on disk, as a gallery pick would give it. */
    protected static Uri pickedImage(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Clicks the grid tile with that name, as the grid's own row view. */
    protected static void tap(GridView grid, String name) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, grid);
            if (((TextView) row.findViewById(R.id.textview)).getText().toString().equals(name)) {
                row.findViewById(R.id.rowItem).performClick();
                return;
            }
        }
        fail("no tile " + name);
    }

    /** Posts a listing with its pictures as the registration and listing screens do; returns its record. */
    protected Map<String, String> postListing(String page, String[] fields, int files) throws Exception {
        FileUploader upload = new FileUploader(Config1.IP + "/" + page, "UTF-8");
        for (int i = 0; i < fields.length; i += 2) {
            upload.addFormField(fields[i], fields[i + 1]);
        }
        for (int i = 0; i < files; i++) {
            upload.addFilePart("uploaded_file[]", new File(pickedImage("p" + i + ".jpg").getPath()));
        }
        assertEquals("Done", String.join("", upload.finish()));
        List<Map<String, String>> listings = server.records("listings");
        return listings.get(listings.size() - 1);
    }

    /** Answers the picker that the screen opened with the picked image. */
    protected static void answerPick(Activity activity, Uri uri) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
