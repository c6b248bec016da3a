package com.jalvidor.app;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.jalvidor.stub.ApiServer;
import com.java.config.Config1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTest {
    private static final String NEW_URL = "https://example.com/app-v4.apk";

    @Test
    public void currentVersionOpensHomePage() throws Exception {
        Splash_Screen splash = Robolectric.setupActivity(Splash_Screen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted(splash);
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void otherVersionOpensUpdateScreenWhoseButtonOpensTheUrl() throws Exception {
        serveVersion("4");
        Splash_Screen splash = Robolectric.setupActivity(Splash_Screen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted(splash);
        assertEquals(UpdateScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_URL, next.getStringExtra("update_url"));

        UpdateScreen update = Robolectric.buildActivity(UpdateScreen.class, next).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        update.findViewById(R.id.data).findViewsWithText(buttons, "Update", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(NEW_URL, view.getDataString());
    }

    @Test
    public void noServerOpensRetryWhoseButtonRepeatsTheCheck() throws Exception {
        Config1.IP = closedPort();
        Splash_Screen splash = Robolectric.setupActivity(Splash_Screen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted(splash);
        assertEquals(RetryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Internet is not working. Please connect to internet", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        RetryActivity retry = Robolectric.buildActivity(RetryActivity.class, next).setup().get();
        Button button = retry.findViewById(R.id.btnRetry);
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(retry).getNextStartedActivity());

        Config1.IP = server.url();
        button.performClick();
        assertEquals(HomePage.class.getName(), nextStarted(retry).getComponent().getClassName());
        waitUntil(() -> button.getVisibility() == View.VISIBLE);

        serveVersion("4");
        button.performClick();
        Intent update = nextStarted(retry);
        assertEquals(UpdateScreen.class.getName(), update.getComponent().getClassName());
        assertEquals(NEW_URL, update.getStringExtra("update_url"));
    }

    /** Replaces the server with one whose update record has the given version. */
    private void serveVersion(String version) throws Exception {
        File seed = File.createTempFile("seed", ".txt");
        seed.deleteOnExit();
        Files.write(seed.toPath(), ("update|" + version + "|" + NEW_URL + "\n").getBytes("UTF-8"));
        server.stop();
        System.setProperty("stub.seed", seed.getPath());
        try {
            server = ApiServer.start(0);
        } finally {
            System.clearProperty("stub.seed");
        }
        Config1.IP = server.url();
    }

    private static String closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }
}
