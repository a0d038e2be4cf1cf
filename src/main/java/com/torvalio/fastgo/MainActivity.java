/*
 * Main screen that shows a two-column grid of videos for one category, paged in from an encrypted
 * remote list request as the user scrolls or pulls to refresh. Categories come from JSON stored in
 * preferences: onCreate parses them into the drawer submenu and schedules the first load, and
 * picking a drawer entry reloads the grid for that category. Tapping a grid item first goes
 * through adsManager, then plays the video in a draggable panel that back presses step down from
 * fullscreen to maximized to minimized to closed. A second request fetches promo entries, cached
 * in preferences, which are spliced into the grid at every index divisible by five. A language
 * popup saves the chosen language and recreates the activity when the locale it applies differs
 * from the current one.
 */
package com.torvalio.fastgo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.filmindonesia.tvidngvra.R;
import com.github.pedrovgs.DraggableView;
import com.google.gson.Gson;
import com.torvalio.fastgo.adapter.CategoryAdapter;
import com.torvalio.fastgo.common.AppConfig;
import com.torvalio.fastgo.common.CategoryItem;
import com.torvalio.fastgo.common.Comment;
import com.torvalio.fastgo.common.ContentInfo;
import com.torvalio.fastgo.network.PrimaryApi;
import com.torvalio.fastgo.network.SecondaryApi;
import com.torvalio.fastgo.util.AppPrefs;
import com.torvalio.fastgo.util.AppUtils;
import com.torvalio.fastgo.util.CryptoUtil;
import com.torvalio.fastgo.util.MusicPrefs;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import gudamuic.emohiona.widget.medium.NativeAdsLayout;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Also serves as the drawer's item listener, so drawer taps for both sharing and category changes
 * arrive in onNavigationItemSelected.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    // views
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    NativeAdsLayout adsLayout;
    Toolbar toolbar;
    DraggableView draggableView;
    JCVideoPlayerStandard videoPlayer;

    // tutorial
    ImageView tutorialImage;
    TextView tutorialText;
    // language menu
    TextView languageText;
    PopupMenu languageMenu;

    /**
     * The same list instance is handed to the adapter in setupRecyclerView, so loadData appends to
     * it and then calls adapter.refresh instead of passing a new list.
     */
    private ArrayList<CategoryItem> apps;
    private GridLayoutManager gridLayoutManager;
    ProgressDialog loadingDialog;
    String currentCategoryId;

    /**
     * Comment objects are reused as category records here: name holds the title, message holds the
     * category id and time holds the thumb value.
     */
    private ArrayList<Comment> categories;

    /**
     * wasPlayingBeforePause is set on every onPause and cleared in onResume; fullscreenActive
     * tells onBackPressed to leave fullscreen before touching the draggable panel.
     */
    boolean wasPlayingBeforePause, fullscreenActive;

    /**
     * Scroll metrics are recomputed on every scroll event; totalPages comes only from the server,
     * so it stays 0 until the first list response arrives.
     */
    int firstVisiblePosition, visibleItemCount, totalItemCount, totalPages;

    /**
     * Load modes read by loadData: FIRST shows the blocking dialog, REFRESH shows the swipe
     * spinner, NEXT shows neither; FIRST and REFRESH restart at page 1.
     */
    private final int MODE_FIRST = 0;
    private final int MODE_REFRESH = 1;
    private final int MODE_NEXT = 2;

    // for lazy loading
    private boolean loading = false;
    /**
     * loading keeps at most one list request in flight; nextPage is the page that buildListRequest
     * will ask for next.
     */
    int visibleThreshold = 1;
    int nextPage = 1;

    String videoUrl, videoTitle;

    /**
     * Shared handler for the delayed start-up work; onDestroy removes everything pending on it.
     */
    Handler handler = new Handler();
    /**
     * Posted by setupCategoryMenu 100 ms after the categories are known, so the first page loads
     * once currentCategoryId is set.
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadData(MODE_FIRST);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the recycler and swipe views must exist before the posted loadRunnable
        // calls loadData, and setupCategoryMenu must fill categories before the 500 ms task reads
        // categories.get(0).
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Shown only for MODE_FIRST loads and not cancelable, so the user waits for the first page
        // of a category.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle(getString(R.string.loading_title));
        loadingDialog.setMessage(getString(R.string.loading_message));
        loadingDialog.setCancelable(false);

        setupRecyclerView();
        setupCategoryMenu();
        setupVideoPlayer();
        setupDraggableListener();
        setupTutorial();
        setupAds();

        // After 500 ms, titles the toolbar with the first category and starts language setup,
        // which may recreate the activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(categories.get(0).getName());
                initLanguage();
            }
        }, 500);

        supportInvalidateOptionsMenu();
        // The promo request runs alongside the first list load; whichever finishes later decides
        // when promo items get spliced in.
        loadMoreApps();
    }

    /**
     * Loads an ad at once only when the tutorial flag is 1; the load result alone decides whether
     * the ad layout is shown or removed.
     */
    private void setupAds() {
        adsLayout = findViewById(R.id.myNativeAdsLayout);
        if (MusicPrefs.getShowTut(this) == 1) {
            adsLayout.loadAd();
        }
        adsLayout.setOnLoadedResponse(new gudamuic.emohiona.listener.OnLoadedResponse() {
            @Override
            public void onLoaded() {
                adsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                adsLayout.setVisibility(View.GONE);
            }
        });
    }

    private void setupTutorial() {
        tutorialText = findViewById(R.id.tutText);
        tutorialImage = findViewById(R.id.tut);

        // A flag of -1 keeps the tutorial visible; the slide animation restarts itself at each end
        // while the flag stays -1, so the loop stops once onMinimized stores 1.
        if (MusicPrefs.getShowTut(this) == -1) {
            tutorialText.setVisibility(View.VISIBLE);
            tutorialImage.setVisibility(View.VISIBLE);
            final Animation slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tutorialImage.clearAnimation();
                    if (MusicPrefs.getShowTut(MainActivity.this) == -1) {
                        tutorialImage.startAnimation(slideDownAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            tutorialImage.startAnimation(slideDownAnimation);

        } else {
            tutorialText.setVisibility(View.GONE);
            tutorialImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts only if the panel is still maximized and a pause was recorded, since
        // onPause released every player.
        if (draggableView.isMaximized() && wasPlayingBeforePause) {
            videoPlayer.startVideo();
        }
        wasPlayingBeforePause = false;
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        // Drops the pending loadRunnable and the delayed title and language task so they never run
        // on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The player panel stays hidden until an item is tapped; its back button is hidden but still
     * routes to onBackPressed.
     */
    private void setupVideoPlayer() {
        draggableView = findViewById(R.id.draggable_view);
        draggableView.setVisibility(View.GONE);
        draggableView.setClickToMaximizeEnabled(true);

        videoPlayer = findViewById(R.id.videoPlayer);
        videoPlayer.setKeepScreenOn(true);
        videoPlayer.backButton.setVisibility(View.GONE);
        videoPlayer.fullscreenButton.setVisibility(View.VISIBLE);

        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        videoPlayer.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPlayer.startWindowFullscreen();
                // Marks fullscreen so the next back press is handed to JCVideoPlayer.backPress
                // instead of minimizing the panel.
                fullscreenActive = true;
            }
        });
    }

    private void setupDraggableListener() {
        draggableView.setDraggableListener(new com.github.pedrovgs.DraggableListener() {

            @Override
            public void onMaximized() {
                // adsAllowed limits ad loads to one per maximize; minimizing or closing the panel
                // sets it true again.
                if (MusicPrefs.getShowTut(MainActivity.this) == 1 && adsAllowed) {
                    adsLayout.loadAd();
                    adsAllowed = false;
                }
            }

            @Override
            public void onMinimized() {
                adsAllowed = true;
                tutorialImage.clearAnimation();
                tutorialText.setVisibility(View.GONE);
                tutorialImage.setVisibility(View.GONE);
                // The first minimize ends the tutorial for good: storing 1 stops the animation
                // loop and lets setupAds load an ad on later launches.
                MusicPrefs.setShowTut(MainActivity.this, 1);
            }

            @Override
            public void onClosedToLeft() {
                adsAllowed = true;
                // Closing to either side releases playback and hides the panel, so a new tap
                // starts from a fresh setUp.
                JCVideoPlayer.releaseAllVideos();
                draggableView.setVisibility(View.GONE);
            }

            @Override
            public void onClosedToRight() {
                adsAllowed = true;
                JCVideoPlayer.releaseAllVideos();
                draggableView.setVisibility(View.GONE);
            }
        });
    }

    boolean adsAllowed = true;

    /**
     * Stores the url and title, then configures the list-layout player before starting playback.
     */
    private void playVideo(String url, String title) {
        videoUrl = url;
        videoTitle = title;
        videoPlayer.setUp(videoUrl, JCVideoPlayerStandard.SCREEN_LAYOUT_LIST, title);
        videoPlayer.startVideo();
    }

    @Override
    protected void onPause() {
        // Releases every player on pause; playback is not resumed from this state but restarted by
        // onResume through startVideo.
        JCVideoPlayer.releaseAllVideos();
        wasPlayingBeforePause = true;
        super.onPause();
    }

    /**
     * Keys are read from string resources; if the stored JSON is malformed, parsing stops and the
     * entries read so far are returned, possibly none.
     */
    private ArrayList<Comment> parseCategories() {
        ArrayList<Comment> categories = new ArrayList<>();
        String jsonString = MusicPrefs.getMenuData(this);

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Comment comment = new Comment();
                comment.setName(jsonObject.getString(getString(R.string.parser_title)));
                comment.setMessage(jsonObject.getString(getString(R.string.parser_id)));
                comment.setTime(jsonObject.getString(getString(R.string.parser_thumb)));
                categories.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categories;
    }

    private void setupCategoryMenu() {
        categories = parseCategories();
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu navigationMenu = navigationView.getMenu();
        // Assumes the first top-level drawer item holds a submenu; entries are added in category
        // order, so submenu item i matches categories[i].
        SubMenu subMenu = navigationMenu.getItem(0).getSubMenu();
        for (int i = 0; i < categories.size(); i++) {
            subMenu.add(categories.get(i).getName());
            subMenu.getItem(i).setIcon(R.drawable.play);
        }
        // The first category is the default until the user picks another from the drawer.
        currentCategoryId = categories.get(0).getMessage();
        handler.postDelayed(loadRunnable, 100);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (draggableView.getVisibility() == View.VISIBLE) {
            if (fullscreenActive) {
                fullscreenActive = false;
                JCVideoPlayer.backPress();

            } else if (draggableView.isMaximized()) {
                draggableView.minimize();
            } else {
                draggableView.closeToLeft();
            }
        } else {
            new gudamuic.emohiona.dialog.ExitDialog(this, gudamuic.emohiona.dialog.ExitDialog.Type.TYPE_3).show();
        }
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        apps = new ArrayList<>();
        // Two-column grid; the layout manager is kept in a field because the scroll listener reads
        // its counts.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CategoryAdapter(this, apps, itemClickListener);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                // Loads the next page when the unseen tail is within the threshold: with 20 items,
                // 6 visible and the first visible at 14, 20 - 6 = 14 <= 14 + 1, so MODE_NEXT
                // fires, unless a load is running or nextPage exceeds totalPages.
                if (totalItemCount - visibleItemCount <= firstVisiblePosition + visibleThreshold &&
                        !loading && nextPage <= totalPages) {
                    loadData(MODE_NEXT);
                }
            }
        });

        swipeRefresh = findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(MODE_REFRESH);
            }
        });
        swipeRefresh.setEnabled(true);
    }

    /**
     * The ad callback's isLoaded value is ignored: the panel opens and playback starts whether or
     * not an ad was shown.
     */
    CategoryAdapter.OnCategoryClickListener itemClickListener = new CategoryAdapter.OnCategoryClickListener() {
        @Override
        public void onItemClick(final String videoUrl, final String videoTitle) {
            adsManager.showAd(new gudamuic.emohiona.ads.AdsManager.Callback() {
                @Override
                public void onResult(boolean isLoaded) {
                    draggableView.setVisibility(View.VISIBLE);
                    playVideo(videoUrl, videoTitle);
                    draggableView.maximize();
                }
            });
        }
    };

    /**
     * Does nothing while a request is in flight, so extra scroll or refresh triggers are dropped
     * rather than queued.
     */
    private void loadData(final int mode) {
        if (!loading) {
            loading = true;
            if (mode == MODE_FIRST) {
                setRefreshing(false);
                swipeRefresh.setEnabled(false);
                showLoading();
                // Resetting nextPage here matters because buildListRequest reads it when the
                // request is built just below.
                nextPage = 1;

            } else if (mode == MODE_REFRESH) {
                setRefreshing(true);
                hideLoading();
                nextPage = 1;

            } else {
                setRefreshing(false);
                hideLoading();
            }
            // The list request is sent as an encrypted body from buildListRequest together with a
            // seconds timestamp.
            PrimaryApi.getService(true).getData(AppConfig.indoPath, buildListRequest(), currentTimestamp(), new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    // The flag and indicators are reset before any parsing, so the error dialog's
                    // retry can start a new load even if parsing fails.
                    loading = false;
                    setRefreshing(false);
                    hideLoading();
                    swipeRefresh.setEnabled(true);

                    if (object == null) {
                        showNetworkError();
                        return;
                    }

                    // processing encoded data
                    String fullString = new Gson().toJson(object);

                    try {
                        String data = AppUtils.extractData(fullString);
                        String decryptedData = CryptoUtil.decryptUrlSafe(data);
                        JSONObject jsonObject = new JSONObject(decryptedData);
                        JSONObject dataApps = jsonObject.optJSONObject("data_apps");
                        // A missing data_apps object makes these reads throw and lands in the
                        // generic catch below; for example current_page 2 gives nextPage 3, and
                        // paging stops once nextPage passes total_page.
                        totalPages = dataApps.optInt("total_page");
                        nextPage = dataApps.optInt("current_page") + 1;

                        String jsonData = dataApps.toString();
                        if (jsonData != null && !jsonData.isEmpty()) {
                            // Refresh clears the grid only after a response arrives, so old items
                            // stay in place when the request fails; MODE_FIRST relies on
                            // changeCategory having cleared it.
                            if (mode == MODE_REFRESH) {
                                apps.clear();
                            }
                            ArrayList<CategoryItem> appCategoryItems = parseApps(dataApps.toString());
                            if (appCategoryItems != null) {
                                apps.addAll(appCategoryItems);
                            }
                            adapter.refresh();

                            // An empty grid after parsing counts as a network error; otherwise the
                            // new rows get promo items from the cache, or a fresh promo fetch when
                            // none are cached.
                            if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                                showNetworkError();
                            } else {
                                // checking for apps
                                if (promoItems != null && promoItems.size() > 0) {
                                    insertPromoItems();
                                } else {
                                    loadMoreApps();
                                }
                            }
                        } else {
                            showNetworkError();
                        }

                    } catch (JSONException e) {
                        // Errors on later pages are silent; the dialog appears only when the grid
                        // has nothing to show.
                        if (adapter.getItems().size() == 0) {
                            showNetworkError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (adapter.getItems().size() == 0) {
                            showNetworkError();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The loading flag and indicators are reset and refresh is enabled again;
                    // nextPage keeps its value, so the same page is asked for again next time.
                    loading = false;
                    setRefreshing(false);
                    hideLoading();
                    swipeRefresh.setEnabled(true);
                    if (adapter.getItems().size() == 0) {
                        showNetworkError();
                    }
                }
            });
        }
    }

    /**
     * Each item's image URL is sub_thumb joined directly to its own thumb value with no
     * separator. Keys come from string resources, and a missing array gives an empty list.
     */
    private ArrayList<CategoryItem> parseApps(String response) {
        ArrayList<CategoryItem> result = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(response);
            String subThumb = jObj.optString("sub_thumb");
            JSONArray jArray = jObj.optJSONArray(getString(R.string.request_array));

            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    CategoryItem item = new CategoryItem();
                    item.setTitle(jArray.getJSONObject(i).optString(getString(R.string.request_title)));
                    item.setVideoUrl(jArray.getJSONObject(i).optString(getString(R.string.request_url)));
                    item.setId(jArray.getJSONObject(i).optString(getString(R.string.request_id)));
                    item.setImageUrl(subThumb + jArray.getJSONObject(i).optString(getString(R.string.request_thumb)));
                    result.add(item);
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the items parsed before the error are returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Clears the grid and loads page 1 of the new category, then minimizes a maximized player so
     * the grid is visible again.
     */
    public void changeCategory(String categoryId) {
        apps.clear();
        currentCategoryId = categoryId;
        loadData(MODE_FIRST);
        if (draggableView != null) {
            if (draggableView.isMaximized()) {
                draggableView.minimize();
            }
        }
    }

    /**
     * Each indicator helper checks its view first, so calling it in a state it is already in does
     * nothing.
     */
    public void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    protected void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void showNetworkError() {
        showErrorDialog();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_share) {
            // The shared link is a URL prefix from resources with this app's package name
            // appended.
            String shareUrl = getString(R.string.application_url) + getPackageName();
            AppUtils.sendAction(this, "share", shareUrl);

        } else {
            // The category is found by its menu title, so the first category whose name matches
            // wins.
            String categoryName = item.getTitle().toString();
            String categoryId = findCategoryIdByTitle(categoryName);
            changeCategory(categoryId);
            toolbar.setTitle(categoryName);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns the empty string when no category has that title, and that empty id is then sent as
     * cat_id.
     */
    private String findCategoryIdByTitle(String title) {
        for (Comment comment : categories) {
            if (comment.getName().equals(title)) {
                return comment.getMessage();
            }
        }
        return "";
    }

    /**
     * Try again reloads in MODE_REFRESH, which restarts at page 1 and replaces the grid only when
     * a response arrives; Close just dismisses.
     */
    private void showErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(R.string.message_network)
                .setPositiveButton(R.string.close_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setNegativeButton(R.string.try_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadData(MODE_REFRESH);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Builds the list query as JSON, with page taken from nextPage and the category from
     * currentCategoryId, then encrypts it with CryptoUtil's URL-safe scheme.
     */
    private String buildListRequest() {
        String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
        String packageName = getPackageName();
        String mInfo = AppPrefs.getInfo(this);
        String mVersionName = AppPrefs.getInstance(this).getVer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", currentTime);
            jsonObject.put("pk", packageName);
            jsonObject.put("code", AppUtils.getDeviceCode(this));
            jsonObject.put("ver", mVersionName);
            jsonObject.put("type", "list_for_cat");
            jsonObject.put("cat_id", currentCategoryId);
            jsonObject.put("page", nextPage);
            jsonObject.put("limit", AppConfig.pageSize);
            jsonObject.put("info", mInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = jsonObject.toString();
        try {
            data = CryptoUtil.encryptUrlSafe(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Seconds since the epoch, sent alongside each request body.
     */
    private String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The promo query carries the cached promo version and an MD5 signature of a fixed string, and
     * is encrypted with a different cipher than the list query.
     */
    private String buildMoreAppsRequest() {
        String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
        String packageName = getPackageName();
        String adsVersion = AppPrefs.getInstance(this).getAdsVer();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", currentTime);
            jsonObject.put("pk", packageName);
            jsonObject.put("code", AppUtils.getDeviceCode(this));
            jsonObject.put("more_ver", adsVersion);
            jsonObject.put("sign", CryptoUtil.md5("MORE_APPS"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = jsonObject.toString();
        try {
            data = gudamuic.emohiona.crypto.CipherUtil.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private void loadMoreApps() {
        // A null response is ignored, leaving promoItems and the grid as they were.
        SecondaryApi.getService(true).getData("", buildMoreAppsRequest(), currentTimestamp(), new Callback<Object>() {
            @Override
            public void success(Object object, Response response) {
                if (object == null) {
                    return;
                } else {
                    String fullString = new Gson().toJson(object);
                    try {
                        String data = AppUtils.extractData(fullString);
                        String decryptedData = gudamuic.emohiona.crypto.CipherUtil.decrypt(data);
                        JSONObject result = new JSONObject(decryptedData);
                        String ver = result.optString("more_ver");
                        int status = result.optInt("status");
                        JSONArray datasApps = result.optJSONArray("datas");

                        // Status 6 stores the new version and promo array before rebuilding from
                        // the cache; status 3 changes nothing; any other status rebuilds from the
                        // cached data already stored.
                        if (status == 6) {
                            AppPrefs.getInstance(MainActivity.this).setAdsVer(ver);
                            AppPrefs.getInstance(MainActivity.this).setAdsData(datasApps.toString());
                            promoItems = parsePromoItems();
                            insertPromoItems();

                        } else if (status != 3) {
                            promoItems = parsePromoItems();
                            insertPromoItems();
                        }
                    } catch (Exception e) {
                        Log.e("/////// ", e.getMessage());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // If the request fails, promo items are still rebuilt from whatever data is cached
                // in preferences.
                try {
                    promoItems = parsePromoItems();
                    insertPromoItems();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    // puts a promo item at every fifth position that does not already hold one
    private void insertPromoItems() {
        // Each promo entry is wrapped in a new CategoryItem before being placed in the grid.
        ArrayList<CategoryItem> installingItems = new ArrayList<>();
        for (int i = 0; i < promoItems.size(); i++) {
            CategoryItem item = new CategoryItem(promoItems.get(i));
            installingItems.add(item);
        }
        int k = 0;
        // The bound is re-read as the list grows: with 12 items and promos A and B, A goes to
        // index 0, B to index 5, then k wraps and A goes to index 10, and the loop ends at 15
        // items.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (i % 5 == 0) {
                if (k < installingItems.size()) {
                    if (!adapter.getItems().get(i).isAd()) {
                        adapter.getItems().add(i, installingItems.get(k));
                        k++;
                        adapter.refresh();
                    }
                }
            }
            // Wrapping k cycles the promos through the grid; with no promos k stays 0 and nothing
            // is inserted.
            if (k >= installingItems.size()) {
                k = 0;
            }
        }
    }

    /**
     * Starts empty and is replaced wholesale by parsePromoItems; loadData tests it to decide
     * between inserting and fetching.
     */
    public ArrayList<ContentInfo> promoItems = new ArrayList<>();

    /**
     * Reads the cached promo array and skips entries whose package is already installed on the
     * device; an empty cache gives an empty list.
     */
    private ArrayList<ContentInfo> parsePromoItems() throws JSONException {
        ArrayList<ContentInfo> contentInfos = new ArrayList<>();
        String adsData = AppPrefs.getInstance(this).getAdsData();
        if (!adsData.isEmpty()) {
            JSONArray jsonArray = new JSONArray(adsData);
            for (int i = 0; i < jsonArray.length(); i++) {
                ContentInfo info = new ContentInfo();
                info.setPackageName(jsonArray.optJSONObject(i).optString("package_name"));
                if (!isPackageInstalled(info.getPackageName(), getPackageManager())) {
                    info.setTitles(ContentInfo.toStringArray(jsonArray.optJSONObject(i).optJSONArray("title")));
                    info.setShortDescriptions(ContentInfo.toStringArray(jsonArray.optJSONObject(i).optJSONArray("short_des")));
                    info.setFeatureBanner(jsonArray.optJSONObject(i).optString("feature_banner"));
                    info.setSmallIcon(jsonArray.optJSONObject(i).optString("small_icon"));
                    info.setUrl(jsonArray.optJSONObject(i).optString("url"));
                    contentInfos.add(info);
                }
            }
        }
        return contentInfos;
    }

    /**
     * Treats a package as installed unless the package manager throws NameNotFoundException for
     * it.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    // Language

    String[] languageCodes;
    String[] languageNames;
    String currentLanguage;

    /**
     * language_codes and languages are parallel arrays by index; a saved language name wins, then
     * the device language matched against the codes, then the first name.
     */
    private void initLanguage() {
        languageCodes = getResources().getStringArray(R.array.language_codes);
        languageNames = getResources().getStringArray(R.array.languages);

        currentLanguage = AppPrefs.getCurrentLanguage(this);
        if (currentLanguage.isEmpty()) {
            String languageCode = Locale.getDefault().getLanguage();
            for (int i = 0; i < languageCodes.length; i++) {
                if (languageCode.equals(languageCodes[i])) {
                    currentLanguage = languageNames[i];
                    break;
                }
            }
            if (currentLanguage.isEmpty()) {
                currentLanguage = languageNames[0];
            }
        }
        AppPrefs.setCurrentLanguage(this, currentLanguage);
        applyLocale();
        setupLanguageMenu();
    }

    /**
     * Applies the code chosen by name and recreates only if it differs from the current locale's
     * toString; for example a device locale of en_US does not equal the code en, so recreate runs.
     */
    private void applyLocale() {
        Configuration config = getResources().getConfiguration();
        Locale currentLocale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        String selectedLocale = languageCodes[findLanguageIndex()];
        Locale locale = new Locale(selectedLocale);
        config.setLocale(locale);
        getResources().updateConfiguration(config, null);
        if (!currentLocale.toString().equals(selectedLocale)) {
            recreate();
        }
    }

    /**
     * Falls back to index 0 when the current name is not in the list.
     */
    private int findLanguageIndex() {
        for (int i = 0; i < languageNames.length; i++) {
            if (currentLanguage.equals(languageNames[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Lists every language name in a popup; picking a different one saves it, updates the label
     * and reapplies the locale, while picking the current one does nothing.
     */
    private void setupLanguageMenu() {
        languageText = findViewById(R.id.choiseLanguage);
        languageText.setText(currentLanguage);
        languageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageMenu.show();
            }
        });
        languageMenu = new PopupMenu(this, languageText);
        for (int i = 0; i < languageNames.length; i++) {
            languageMenu.getMenu().add(languageNames[i]);
        }
        languageMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String language = (String) item.getTitle();
                if (!currentLanguage.equals(language)) {
                    currentLanguage = language;
                    AppPrefs.setCurrentLanguage(MainActivity.this, currentLanguage);
                    languageText.setText(currentLanguage);
                    applyLocale();
                }
                return true;
            }
        });
    }
}
