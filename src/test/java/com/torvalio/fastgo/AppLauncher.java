/*
 * Walks the app from launch to its main screen under Robolectric and records the result. The
 * splash activity is built and drawn for a short while, and its visible text is printed and
 * captured. TestHost.followToMain then builds MainActivity from the intent the splash starts and
 * waits for its first page. The toolbar title, chosen language, drawer categories and grid rows
 * are printed, with promo rows shown by their URL instead of title and image. Native graphics mode
 * lets views draw real pixels into the bitmaps.
 */
package com.torvalio.fastgo;

import static com.torvalio.fastgo.TestHost.frames;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.filmindonesia.tvidngvra.R;
import com.torvalio.fastgo.common.CategoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start command here (see README): Robolectric hosts the app as the launcher would start
 * it, prints what each screen shows and saves a screenshot of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Must run first: it pauses the Choreographer, resets static state and waits for the local
        // server.
        TestHost.prepare();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 100 ms of drawn frames lets the splash lay out, so its decor view has a size before the
        // screenshot.
        frames(splash, 100);
        System.out.println("Splash screen shows: " + texts(splash.findViewById(android.R.id.content)));
        screenshot(splash, "target/splash.png");

        MainActivity main = TestHost.followToMain(splash).get();
        // 2000 ms of frames gives the grid and drawer time to lay out before they are read.
        frames(main, 2000);
        System.out.println("Main screen, toolbar: " + main.toolbar.getTitle()
                + ", language: " + ((TextView) main.findViewById(R.id.choiseLanguage)).getText());
        // The drawer's first menu item holds the categories as a submenu, one entry per category.
        Menu categories = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().getItem(0).getSubMenu();
        for (int i = 0; i < categories.size(); i++) {
            System.out.println("  drawer category: " + categories.getItem(i).getTitle());
        }
        for (CategoryItem item : main.adapter.getItems()) {
            System.out.println("  grid row: " + (item.isAd()
                    ? "[promo] " + item.getAdContent().getUrl() : item.getTitle() + " " + item.getImageUrl()));
        }
        screenshot(main, "target/main.png");
    }

    /**
     * Collects text depth-first: a TextView gives its text plus a space, a group concatenates its
     * children, and any other view gives an empty string; e.g. a layout holding TextViews "A" and
     * "B" gives "A B ".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain view ends the loop at once
        // and no cast is reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    static void screenshot(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
