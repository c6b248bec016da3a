/*
 * Robolectric tests for the account screens: login, the two city-specific registration forms and
 * the forgotten-password SMS. Each test sets Config1.city first, because which form opens and
 * which account can log in depend on it. Helpers fill fields and clear their errors, run a login,
 * and select a category to read the subcategories offered. The assertions then check field errors,
 * toasts, started activities, the listing records in server and the SMS sent.
 */
package com.jalvidor.app;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.java.config.Config1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ServerTest {

    /**
     * Clears any error left from an earlier check, so a later error() read shows only the next
     * validation's result.
     */
    private static EditText field(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.setText(text);
        e.setError(null);
        return e;
    }

    /**
     * Returns the field's current error as text, or null when none is set.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static String nextClass(Activity a) throws InterruptedException {
        return nextStarted(a).getComponent().getClassName();
    }

    /**
     * With opens given, asserts that the login starts that screen and returns null. With null,
     * returns the toast text shown instead. Toasts are reset first so an older toast is never
     * returned.
     */
    private static String login(String mobile, String password, Class<?> opens) throws Exception {
        ShadowToast.reset();
        Login login = Robolectric.setupActivity(Login.class);
        field(login, R.id.edtUsername, mobile);
        field(login, R.id.edtPassword, password);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // drop what earlier screens started (e.g. the picker)
        }
        login.onLogin(null);
        if (opens != null) {
            assertEquals(opens.getName(), nextClass(login));
            return null;
        }
        return waitForToast();
    }

    /** Selects a category and returns the subcategory list the screen then offers. */
    private static List<String> pick(Activity a, String category) throws InterruptedException {
        Spinner cat = a.findViewById(R.id.spin_category);
        Spinner sub = a.findViewById(R.id.spin_category2);
        // Running pending main-thread work first lets the spinner's initial selection settle, so
        // the adapter saved next is the one that will be replaced.
        shadowOf(Looper.getMainLooper()).idle();
        SpinnerAdapter before = sub.getAdapter();
        List<String> names = Arrays.asList(a.getResources().getStringArray(R.array.grid_names));
        // The category must be an entry of R.array.grid_names, because its index there is the
        // spinner position chosen.
        cat.setSelection(names.indexOf(category));
        // Waiting for a different adapter, not just any adapter, makes sure the list read belongs
        // to the chosen category.
        waitUntil(() -> sub.getAdapter() != null && sub.getAdapter() != before);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < sub.getAdapter().getCount(); i++) {
            items.add(sub.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /**
     * Fills every field with valid values. Tests then break one field, or reuse a mobile, to
     * provoke one specific result.
     */
    private static void fill(Activity a, String mobile) {
        field(a, R.id.edit_personname, "Ravi Patil");
        field(a, R.id.edit_mobile, mobile);
        field(a, R.id.edit_password, "secret1");
        field(a, R.id.edit_telephone, "0244522222");
        field(a, R.id.edit_address, "Main Road");
        field(a, R.id.edit_companyname, "Ravi Hotel");
    }

    @Test
    public void adminLoginOpensAdminPanel() throws Exception {
        Config1.city = "Kaij";
        login("9999999999", "admin123", AdminPanel.class);
        assertEquals("Admin", Config1.userType);
    }

    @Test
    public void loginChecksFieldsAndRejectsWrongPassword() throws Exception {
        Config1.city = "Beed";
        Login login = Robolectric.setupActivity(Login.class);
        // The checks run in order: an empty mobile, then a mobile that is not 10 digits, then an
        // empty password. Each stops before any screen starts.
        login.onLogin(null);
        assertEquals("Please provide 10-digit Mobile", error(login, R.id.edtUsername));
        field(login, R.id.edtUsername, "98765");
        login.onLogin(null);
        assertEquals("Please provide 10-digit valid Mobile", error(login, R.id.edtUsername));
        field(login, R.id.edtUsername, "9999999999");
        login.onLogin(null);
        assertEquals("Please provide Password", error(login, R.id.edtPassword));
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // The right mobile with the wrong password gets past the field checks and is refused with
        // a toast.
        assertEquals("Either user/passwod is incorrect", login("9999999999", "wrong", null));
    }

    @Test
    public void accountLinksOpenTheCityForm() throws Exception {
        // Majalgaon opens BRegister and Kaij opens Registration, both from the create-account link
        // and from onSave.
        for (String[] c : new String[][]{{"Majalgaon", BRegister.class.getName()}, {"Kaij", Registration.class.getName()}}) {
            Config1.city = c[0];
            Login login = Robolectric.setupActivity(Login.class);
            login.findViewById(R.id.createAccount).performClick();
            assertEquals(c[1], nextClass(login));
            login.onSave(null);
            assertEquals(c[1], nextClass(login));
        }
    }

    @Test
    public void registrationUploadsKaijAccountAndRefusesItsMobileAgain() throws Exception {
        Config1.city = "Kaij";
        Registration form = Robolectric.setupActivity(Registration.class);
        fill(form, "9876511111");
        // Hotels offers four subcategories, and selecting position 1 next picks Pure Veg, which
        // the saved record confirms.
        assertEquals(Arrays.asList("Restaurants", "Pure Veg", "Lodging", "Chinese"), pick(form, "Hotels"));
        ((Spinner) form.findViewById(R.id.spin_category2)).setSelection(1);
        form.findViewById(R.id.imgProfile).performClick();
        // A profile picture is required; without one, save is refused, as the next test shows.
        answerPick(form, pickedImage("face.jpg"));
        form.onSave(null);
        assertEquals("You have successfully saved listing", waitForToast());
        assertTrue(form.isFinishing());
        // Index 1 is the record this save adds, because the listings hold one record before any
        // form is saved, as the next test asserts.
        Map<String, String> r = server.records("listings").get(1);
        assertEquals(Arrays.asList("Kaij", "Hotels", "Pure Veg", "User", "secret1"),
                Arrays.asList(r.get("city"), r.get("category"), r.get("subcategory"), r.get("user_type"), r.get("password")));
        assertTrue(r.get("profile_pic").endsWith(".jpg"));

        ShadowToast.reset();
        // A second form with the same mobile is refused and stays open.
        Registration again = Robolectric.setupActivity(Registration.class);
        fill(again, "9876511111");
        again.findViewById(R.id.imgProfile).performClick();
        answerPick(again, pickedImage("face.jpg"));
        again.onSave(null);
        assertEquals("Mobile Number aready exist!. Please provide another Mobile Number ", waitForToast());
        assertFalse(again.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void registrationChecksFieldsSubcategoriesAndPicture() throws Exception {
        Config1.city = "Kaij";
        Registration form = Robolectric.setupActivity(Registration.class);
        Spinner categories = form.findViewById(R.id.spin_category);
        TextView row = categories.getAdapter().getView(0, null, categories).findViewById(R.id.txtRow);
        // Under the xhdpi qualifier dp and pixels differ, so this equality shows the row's text
        // size comes from R.dimen.dropdown_text.
        assertEquals(form.getResources().getDimension(R.dimen.dropdown_text), row.getTextSize(), 0.1);
        // Each row holds a field id as a string, the text to give that field and the error
        // expected on it.
        String[][] checks = {
                {"" + R.id.edit_mobile, "", "Please provide 10-digit Mobile"},
                {"" + R.id.edit_mobile, "12345", "Please provide 10-digit valid Mobile"},
                {"" + R.id.edit_password, "", "Please provide Password"},
                {"" + R.id.edit_personname, "", "Please provide Person Name"},
                {"" + R.id.edit_companyname, "", "Please provide Company Name"},
                {"" + R.id.edit_telephone, "", "Please provide Telephone"},
                {"" + R.id.edit_address, "", "Please provide Address"}};
        for (String[] c : checks) {
            // All fields are refilled before each row, so only that row's field is invalid and
            // carries the error.
            fill(form, "9876511111");
            int id = Integer.parseInt(c[0]);
            field(form, id, c[1]);
            form.onSave(null);
            assertEquals(c[2], error(form, id));
        }
        assertEquals(Arrays.asList("Bakery", "Cake Shop", "Ice Cream Parlour"), pick(form, "Food"));
        // Registration offers only None under Doctors, while BRegister offers the doctor_sub list.
        assertEquals(Arrays.asList("None"), pick(form, "Doctors"));
        fill(form, "9876511111");
        form.onSave(null);
        // Without a picture, save stops at a toast, and the listings still hold only the one
        // record present from the start.
        assertEquals("Please provide profile picture", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.records("listings").size());
    }

    @Test
    public void bRegisterAccountLogsInFromItsCityOnly() throws Exception {
        Config1.city = "Majalgaon";
        BRegister form = Robolectric.setupActivity(BRegister.class);
        fill(form, "9876522222");
        assertEquals(Arrays.asList("Distributor", "Mobile Repair"), pick(form, "Mobile Shops"));
        assertEquals(Arrays.asList(form.getResources().getStringArray(R.array.doctor_sub)), pick(form, "Doctors"));
        form.findViewById(R.id.imgProfile).performClick();
        answerPick(form, pickedImage("face.jpg"));
        form.onSave(null);
        assertEquals("You have successfully saved listing", waitForToast());
        assertTrue(form.isFinishing());
        Map<String, String> r = server.records("listings").get(1);
        // The subcategory was never chosen, so the first Doctors entry, General Physician, is
        // saved.
        assertEquals("Majalgaon|Doctors|General Physician", r.get("city") + "|" + r.get("category") + "|" + r.get("subcategory"));

        login("9876522222", "secret1", UserProfile.class);
        // A successful login stores the account's listing id in Config1.userID.
        assertEquals(r.get("listingid"), Config1.userID);
        Config1.city = "Beed";
        // The same credentials are refused once the city is Beed, so a login only matches accounts
        // of the current city.
        assertEquals("Either user/passwod is incorrect", login("9876522222", "secret1", null));
    }

    @Test
    public void forgotPasswordTextsItToARegisteredNumber() throws Exception {
        Config1.city = "Kaij";
        ForgotPassword screen = Robolectric.setupActivity(ForgotPassword.class);
        field(screen, R.id.edtUsername, "9999999999");
        screen.onLogin(null);
        assertEquals("Password has been sent to your mobile number", waitForToast());
        // The SMS goes to the number entered and contains that account's password.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9999999999", sms.getDestinationAddress());
        assertTrue(sms.getText().contains("admin123"));
    }

    @Test
    public void forgotPasswordChecksNumberAndRefusesUnknownOne() throws Exception {
        Config1.city = "Beed";
        ForgotPassword screen = Robolectric.setupActivity(ForgotPassword.class);
        screen.onLogin(null);
        assertEquals("Please provide 10-digit Mobile", error(screen, R.id.edtUsername));
        field(screen, R.id.edtUsername, "987");
        screen.onLogin(null);
        assertEquals("Please provide 10-digit valid Mobile", error(screen, R.id.edtUsername));
        field(screen, R.id.edtUsername, "9876500000");
        screen.onLogin(null);
        assertEquals("Please provide registered mobile number", waitForToast());
        // An unregistered number gets a toast, and no SMS is sent.
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
