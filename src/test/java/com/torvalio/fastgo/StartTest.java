/*
 * Checks the start of the app: the AppConfig static fields filled when the application starts, the
 * splash's IP lookup and menu download that end in starting MainActivity, and CryptoUtil's
 * URL-safe round trip. The splash test polls stored preferences with until, because both downloads
 * answer through the main looper, and only then reads the stored menu and version.
 */
package com.torvalio.fastgo;

import static com.torvalio.fastgo.TestHost.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.torvalio.fastgo.common.AppConfig;
import com.torvalio.fastgo.util.AppPrefs;
import com.torvalio.fastgo.util.CryptoUtil;
import com.torvalio.fastgo.util.MusicPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's configuration, the IP lookup and the splash's menu download. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
    }

    @Test
    public void applicationDecodesItsConfiguration() {
        // AppConfig is filled when the Robolectric application is created, before setUp runs, so
        // these values come from the application's own configuration.
        assertEquals("http://localhost:8765", AppConfig.primaryHost);
        assertEquals("http://localhost:8765/more", AppConfig.secondaryHost);
        assertEquals("indo", AppConfig.indoPath);
        assertEquals("http://api.comments.example/comment", AppConfig.commentUrl);
        assertEquals("video", AppConfig.videoKey);
        assertEquals("/submitplay", AppConfig.submitPlayPath);
        assertEquals("/submitdo", AppConfig.submitDoPath);
        assertEquals("View_category", AppConfig.viewCategoryKey);
        assertEquals("abc_list", AppConfig.categoryListKey);
        assertEquals("txt", AppConfig.txtKey);
        assertEquals("abc_list", AppConfig.abcListKey);
        assertEquals(1, AppConfig.headers.size());
    }

    @Test
    public void splashStoresIpInfoAndMenuThenOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is ignored while the splash is still loading, so the activity must not finish
        // early.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        Context context = RuntimeEnvironment.getApplication();
        until(() -> !AppPrefs.getInfo(context).isEmpty());
        // The IP info is stored as Base64 JSON; decoding it shows the loopback address the local
        // server reports.
        String info = new String(Base64.decode(AppPrefs.getInfo(context), Base64.DEFAULT));
        assertTrue(info, info.contains("\"ip\":\"127.0.0.1\""));

        // Once the next activity is queued, the splash has finished and has stored the menu and
        // version "7".
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("7", AppPrefs.getInstance(context).getVer());
        String menu = MusicPrefs.getMenuData(context);
        assertTrue(menu.contains("\"title\":\"Drama\"") && menu.contains("\"id\":\"horror\""));
    }

    @Test
    public void cryptoRoundTripsAndRefusesEmptyText() throws Exception {
        String text = "{\"type\":\"get_cat\",\"info\":\"a+b/c==\"}";
        String coded = CryptoUtil.encryptUrlSafe(text);
        // The coded form must avoid + and / so it can go into a URL unescaped.
        assertFalse(coded.contains("+") || coded.contains("/"));
        assertEquals(text, CryptoUtil.decryptUrlSafe(coded));
        // Ampersand, spaces and the non-ASCII é must survive the round trip too.
        String category = "{\"type\":\"list_for_cat\",\"cat_id\":\"Sinetron Ibu & Café\"}";
        assertEquals(category, CryptoUtil.decryptUrlSafe(CryptoUtil.encryptUrlSafe(category)));
        try {
            // Empty input throws with the message "Empty string" instead of giving an empty
            // result.
            CryptoUtil.encryptUrlSafe("");
            fail();
        } catch (Exception expected) {
            assertEquals("Empty string", expected.getMessage());
        }
    }
}
