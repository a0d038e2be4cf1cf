/*
 * Drives MainActivity end to end against the local HTTP server on port 8765. Each test starts from
 * TestHost.prepare, and most go through startApp, which follows the splash to MainActivity and
 * waits for its first page. Tests read the activity's package fields (adapter, toolbar,
 * recyclerView, swipeRefresh, draggableView, videoPlayer) and the player's static playing and
 * fullscreen fields. Between steps they run the main looper with until, idle and frames, so
 * network answers and animations can land. Some tests write MusicPrefs or the package manager
 * before the activity is built, because those values take part in its start.
 */
package com.torvalio.fastgo;

import static com.torvalio.fastgo.TestHost.frames;
import static com.torvalio.fastgo.TestHost.idle;
import static com.torvalio.fastgo.TestHost.startApp;
import static com.torvalio.fastgo.TestHost.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.GridLayoutManager;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import com.filmindonesia.tvidngvra.R;
import com.torvalio.fastgo.common.CategoryItem;
import com.torvalio.fastgo.network.PrimaryApi;
import com.torvalio.fastgo.network.RemoteServices;
import com.torvalio.fastgo.util.AppPrefs;
import com.torvalio.fastgo.util.MusicPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import retrofit.RestAdapter;
import java.util.Locale;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/** MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
    }

    static String titleAt(MainActivity main, int position) {
        // Reads the adapter's list, which includes promo rows; on the first page position 0 is a
        // promo, so position 1 is the first real item.
        return main.adapter.getItems().get(position).getTitle();
    }

    /** The positions of the promo rows. */
    static String promoPositions(MainActivity main) {
        // Builds space-separated indices, trimmed; e.g. promos at 0 and 5 give "0 5", and no
        // promos give an empty string.
        StringBuilder positions = new StringBuilder();
        List<CategoryItem> items = main.adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isAd()) {
                positions.append(i).append(' ');
            }
        }
        return positions.toString().trim();
    }

    @Test
    public void drawerListsCategoriesAndSwitchesOrShares() throws Exception {
        MainActivity main = startApp().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        SubMenu categories = menu.getItem(0).getSubMenu();
        // The server's menu has three categories, and the first one, Drama, is shown at start.
        assertEquals(3, categories.size());
        assertEquals("Horror", categories.getItem(2).getTitle());
        assertNotNull(categories.getItem(0).getIcon());
        assertEquals("Drama", main.toolbar.getTitle());

        // Calling the listener directly skips the drawer UI; until waits for the comedy page to
        // replace the drama rows: 4 rows, with its first item at position 1 after the promo at 0.
        main.onNavigationItemSelected(categories.getItem(1));
        assertEquals("Comedy", main.toolbar.getTitle());
        until(() -> main.adapter.getItemCount() == 4);
        assertEquals("Laugh Out Loud", titleAt(main, 1));

        main.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        // getNextStartedActivity also removes the intent from the queue, so a later call sees the
        // next one.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.application_url) + main.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gridPagesUntilTheLastPageAndRefreshes() throws Exception {
        MainActivity main = startApp().get();
        assertEquals(2, ((GridLayoutManager) main.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals("Sunrise Over Java", titleAt(main, 1));
        // Image URLs point at the server's thumb path, the same path prepare polls to know the
        // server is up.
        assertEquals("http://localhost:8765/thumb/d1.png", main.adapter.getItems().get(1).getImageUrl());
        assertEquals("Sunrise Over Java", ((TextView) main.recyclerView.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Scrolling near the end of the 25 rows loads the next page: 32 rows hold promos at 0, 5,
        // 10, 15, 20, 25 and 30, so 7 promos and 25 items, i.e. the second page adds 5 items and 2
        // promos.
        main.recyclerView.scrollToPosition(24);
        until(() -> main.adapter.getItemCount() == 32);
        assertEquals("Temple Steps", titleAt(main, 31));
        assertEquals("0 5 10 15 20 25 30", promoPositions(main));

        // Scrolling to the last row again must not load more, since the second page was the last;
        // the count stays 32 after a second of looper time.
        main.recyclerView.scrollToPosition(31);
        idle(1000);
        assertEquals(32, main.adapter.getItemCount());

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(main.swipeRefresh, "mListener")).onRefresh();
        until(() -> main.adapter.getItemCount() == 25);
        assertEquals("Sunrise Over Java", titleAt(main, 1));
    }

    @Test
    public void malformedMenuEntryAndUnknownCategoryEndInErrorDialog() throws Exception {
        // Of the three stored entries, the drawer keeps only "news": parsing ends at the entry
        // without title and thumb, so "y" after it is dropped too.
        MusicPrefs.setMenuData(RuntimeEnvironment.getApplication(),
                "[{\"id\":\"news\",\"title\":\"News\",\"thumb\":\"n\"},{\"id\":\"x\"},{\"id\":\"y\",\"title\":\"Y\",\"thumb\":\"y\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        assertEquals(1, navigation.getMenu().getItem(0).getSubMenu().size());

        // Loading the "news" category fails on the server, so an AlertDialog appears and the grid
        // stays empty.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(0, main.adapter.getItemCount());
        // The negative button retries; the retry fails again and shows a new dialog, so the wait
        // is for a different instance.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> ShadowDialog.getLatestDialog() != error);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void categoryLoadWithoutNetworkOffersRetry() throws Exception {
        MainActivity main = startApp().get();
        // PrimaryApi keeps its Retrofit service in a static field; the replacement points at port
        // 1, where the connection is expected to be refused, so the request fails like a lost
        // network.
        RemoteServices server = ReflectionHelpers.getStaticField(PrimaryApi.class, "service");
        ReflectionHelpers.setStaticField(PrimaryApi.class, "service",
                new RestAdapter.Builder().setEndpoint("http://localhost:1").build().create(RemoteServices.class));
        try {
            main.changeCategory("comedy");
            until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            ReflectionHelpers.setStaticField(PrimaryApi.class, "service", server);
        }
        assertTrue(main.swipeRefresh.isEnabled());
        assertEquals(0, main.adapter.getItemCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> main.adapter.getItemCount() == 4);
        assertEquals("Laugh Out Loud", titleAt(main, 1));
    }

    @Test
    public void promosFillEveryFifthRowAndOpenTheirUrl() throws Exception {
        MainActivity main = startApp().get();
        // First page: one promo at every fifth row from 0 across its 25 rows.
        assertEquals("0 5 10 15 20", promoPositions(main));
        AppPrefs prefs = AppPrefs.getInstance(main);
        assertEquals("3", prefs.getAdsVer());
        assertTrue(prefs.getAdsData().contains("com.example.standin.recipes"));

        View promoRow = main.recyclerView.getChildAt(0);
        String title = ((TextView) promoRow.findViewById(R.id.title)).getText().toString();
        // Either promo app can come first, so the title check accepts both.
        assertTrue(title, title.equals("Radio Plus") || title.equals("Recipes Daily"));
        promoRow.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Clicking a promo row opens its URL with ACTION_VIEW.
        assertEquals(main.adapter.getItems().get(0).getAdContent().getUrl(), view.getDataString());
    }

    @Test
    public void installedPromoPackagesAreLeftOut() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.standin.radio";
        // The radio package is reported as installed before the app starts, so its promo must be
        // left out and only the recipes URL may appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        MainActivity main = startApp().get();
        for (CategoryItem item : main.adapter.getItems()) {
            assertTrue(!item.isAd() || item.getAdContent().getUrl().equals("https://example.com/recipes"));
        }
    }

    @Test
    public void playerPlaysTheItemAndBackWalksItsStates() throws Exception {
        MainActivity main = startApp().get();
        // Row 1 is the first real item, since row 0 is a promo, so the click plays d1.
        main.recyclerView.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, main.draggableView.getVisibility());
        assertSame(main.videoPlayer, JCVideoPlayer.playing);
        assertEquals("http://localhost:8765/video/d1.mp4", main.videoPlayer.url);
        assertEquals("Sunrise Over Java", main.videoPlayer.titleTextView.getText().toString());
        assertTrue(main.draggableView.isMaximized());

        // onPause clears playing and onResume sets it again, so playback follows the activity's
        // lifecycle.
        main.onPause();
        assertNull(JCVideoPlayer.playing);
        main.onResume();
        assertSame(main.videoPlayer, JCVideoPlayer.playing);

        main.videoPlayer.fullscreenButton.performClick();
        assertSame(main.videoPlayer, JCVideoPlayer.fullscreen);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Back is consumed one layer at a time: an open drawer closes first, then fullscreen ends,
        // then the maximized panel minimizes, and only then is the panel hidden and playback
        // released.
        main.onBackPressed();
        // frames gives the drawer's and panel's animations looper time to finish.
        frames(main, 1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertSame(main.videoPlayer, JCVideoPlayer.fullscreen);
        main.onBackPressed();
        assertNull(JCVideoPlayer.fullscreen);
        assertEquals(View.VISIBLE, main.draggableView.getVisibility());

        main.onBackPressed();
        frames(main, 1000);
        assertFalse(main.draggableView.isMaximized());
        main.onBackPressed();
        frames(main, 1000);
        assertEquals(View.GONE, main.draggableView.getVisibility());
        assertNull(JCVideoPlayer.playing);
    }

    @Test
    public void tutorialRepeatsUntilThePlayerIsFirstMinimized() throws Exception {
        MainActivity main = startApp().get();
        View hint = main.findViewById(R.id.tut);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tutText).getVisibility());
        idle(3000);
        // After 3 seconds of looper time the hint carries an animation.
        assertNotNull(hint.getAnimation());

        // Minimizing the player for the first time stores showTut 1 and hides both hint views;
        // other tests set 1 beforehand to keep the hint away.
        main.recyclerView.getChildAt(1).performClick();
        main.draggableView.minimize();
        assertEquals(1, MusicPrefs.getShowTut(main));
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tutText).getVisibility());
    }

    @Test
    public void nativeAdBlockHidesWhenNoAdLoads() throws Exception {
        MusicPrefs.setShowTut(RuntimeEnvironment.getApplication(), 1);
        MainActivity main = startApp().get();
        assertEquals(View.GONE, main.findViewById(R.id.tut).getVisibility());
        // No native ad loads in the test, so the block stays GONE.
        assertEquals(View.GONE, main.adsLayout.getVisibility());
    }

    @Test
    public void languagePickerStoresAndAppliesTheChoice() throws Exception {
        MusicPrefs.setShowTut(RuntimeEnvironment.getApplication(), 1);
        ActivityController<MainActivity> controller = startApp();
        MainActivity main = controller.get();
        TextView label = main.findViewById(R.id.choiseLanguage);
        assertEquals("English", label.getText().toString());

        // Robolectric recreates an activity only with a running Choreographer; no animation runs now.
        ShadowChoreographer.setPaused(false);
        MenuBuilder languages = (MenuBuilder) main.languageMenu.getMenu();
        // performItemAction picks entry 1 on the popup's MenuBuilder as a tap would, without
        // showing the popup.
        languages.performItemAction(languages.getItem(1), 0);
        idle(100);
        ShadowChoreographer.setPaused(true);
        assertEquals("Indonesia", AppPrefs.getCurrentLanguage(main));
        // Picking a language recreates the activity, so the controller now holds a new instance
        // whose configuration uses locale "in".
        assertNotSame(main, controller.get());
        assertEquals("in", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The new activity needs looper time before its label shows the stored choice.
        idle(600);
        assertEquals("Indonesia", ((TextView) controller.get().findViewById(R.id.choiseLanguage)).getText().toString());
    }

    @Test
    public void languageFallsBackToTheFirstEntry() throws Exception {
        // A default locale that matches no entry makes the picker fall back to its first entry,
        // English.
        Locale.setDefault(Locale.FRENCH);
        MainActivity main = startApp().get();
        assertEquals("English", ((TextView) main.findViewById(R.id.choiseLanguage)).getText().toString());
    }

    @Test
    public void backWithNothingOpenAsksToExit() throws Exception {
        MainActivity main = startApp().get();
        main.onBackPressed();
        // This is a framework AlertDialog, unlike the support AlertDialog used for load errors.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        ((android.app.AlertDialog) exit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are dispatched through a handler, so the looper must run before
        // isFinishing is read.
        idle(100);
        assertTrue(main.isFinishing());
    }
}
