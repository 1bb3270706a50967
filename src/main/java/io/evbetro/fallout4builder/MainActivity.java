/*
 * Hosts a three-page pager for the SPECIAL bars, stats and perks, plus toolbar counters, and
 * routes the save, load and reset menu actions to PerkDataManager. The header TextViews are static
 * so that static update methods can refresh them; they are usable only after onCreate has looked
 * them up. Build data lives in a headless PerkDataFragment tagged "data provider", which is added
 * only on a fresh start. Page fragments are reached through the adapter's cache, and the refresh
 * helpers cast those entries and assume the pages exist.
 */
package io.evbetro.fallout4builder;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import timber.log.Timber;

public class MainActivity extends AppCompatActivity implements PerkDataManager.OnBuildLoadedListener, PerkSelectFragment.OnPerkSelectedListener, RoadmapFragment.OnPerkSelectedListener, StatsFragment.OnPerkSelectedListener {

    /**
     * Found inside the action_counter layout during onCreate.
     */
    public FrameLayout pointCountWrapper;
    public static TextView alertCountText, hpText, apText, cwText, levelText, buildNameText;
    /**
     * Read from the "analytics-opt-in" preference, which defaults to true. While it is false,
     * analytics stays null and must not be touched.
     */
    public static boolean analyticsEnabled;
    private static Resources resources;
    private ViewPager viewPager;
    /**
     * Kept invisible on page 0 and shown on pages 1 and 2 by the page listener.
     */
    private com.google.android.gms.ads.e adView;
    private SectionsPagerAdapter sectionsAdapter;
    private FirebaseAnalytics analytics;

    /**
     * Tracks live page fragments by position. FragmentPagerAdapter can reuse a fragment the
     * manager restored instead of calling getItem, so the cache is filled in instantiateItem,
     * which sees both new and reused fragments.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keyed by page position (0 to 2). An entry exists only between instantiateItem and
         * destroyItem.
         */
        private SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Positions 0 to 2 map to the three pages. The default case is not reached while getCount()
            // reports 3.
            switch (position) {

                case 0:
                    fragment = SpecialBarsFragment.newInstance();
                    break;

                case 1:
                    fragment = StatsFragment.newInstance();
                    break;

                case 2:
                    fragment = PerksFragment.newInstance();
                    break;

                default:
                    fragment = PerkSelectFragment.newInstance();
                    break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either returns a fragment already held by the manager or calls
            // getItem, so the cache always points at the instance actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before the page is torn down, so getCachedFragment returns null
            // for a destroyed page rather than a stale fragment.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Three pages. Because onCreate sets an offscreen limit of 4, all three normally stay
            // instantiated and cached.
            return 3;
        }

        public Fragment getCachedFragment(int position) {
            // Returns null for a page that has not been instantiated.
            return fragmentCache.get(position);
        }
    }

    /**
     * Static, and depends on onCreate having assigned the TextViews; an earlier call throws
     * NullPointerException.
     */
    public static void updateHeaderStats() {
        hpText.setText(EnduranceAttribute.getHealthText());
        apText.setText(AgilityAttribute.getActionPoints());
        cwText.setText(StrengthAttribute.getCarryWeight());
    }

    public static void updateAlertCount() {
        // The pool is 28 points. For example, a total of 25 leaves 3 to show in the badge, a total
        // of exactly 28 blanks the badge, and a total above 28 shows a negative number.
        int charPointsAvailable = 28 - PerkDataManager.getTotalPoints();

        if (charPointsAvailable == 0) {
            alertCountText.setText("");
        } else {
            alertCountText.setText(Integer.toString(charPointsAvailable));
        }
    }

    public static void updateBuildName() {

        // A build without a name returns null here, which is shown as an empty label.
        String buildName = PerkDataManager.getSaveName();

        if (buildName != null) {
            buildNameText.setText(buildName);
        } else {
            buildNameText.setText("");
        }
    }

    public static void updateLevel() {
        int level = PerkDataManager.getLevel();
        levelText.setText(Integer.toString(level));
    }

    /**
     * restorePendingPerk returns a negative position when there was nothing to restore, so the
     * roadmap is notified only for a real position. The select list and the header are refreshed
     * either way.
     */
    private void undoRemoval() {
        int restoredPosition = getDataProvider().restorePendingPerk();
        if (restoredPosition >= 0) {
            getRoadmapFragment().notifyPerkChanged(restoredPosition);
        }
        getPerkSelectFragment().refreshAdapter();
        refreshAfterUndo();
    }

    @Override
    public void onBuildLoaded() {
        this.refreshAll();
    }

    /**
     * Tapping Undo restores the removal through undoRemoval. The snackbar closes on its own after
     * LENGTH_LONG if it is ignored.
     */
    public void showRemovedSnackbar(int position) {
        Snackbar snackbarSave = Snackbar.make(findViewById(R.id.main_content), "Removed", Snackbar.LENGTH_LONG)
        .setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoRemoval();
            }
        })
        .setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_color_done));
        snackbarSave.show();
    }

    public void clearItemSelection(int position) {
        Fragment pageFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerMain + ":1");
        Perks.Perk perk = getDataProvider().getSelectedPerk(position);
        // Only a perk that is still selected is cleared and reported, so a second call for the
        // same position does nothing.
        if (perk.isSelected()) {
            perk.setSelected(false);
            ((RoadmapFragment) pageFragment).onPerkRemoved(position);
        }

    }

    public void notifyListChanged(int position) {
        // Page 2 holds the PerksFragment. The cast fails with NullPointerException if that page is
        // not cached yet.
        Fragment currentList = sectionsAdapter.getCachedFragment(2);
        ((PerksFragment) currentList).selectRoadmapItem(position);
    }

    @Override
    public void onPerkSelected() {
        this.refreshPerkFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        resources = getResources();

        // Initialises the ads SDK with the app id before the ad view below is built and loaded.
        com.google.android.gms.ads.i.a(this, "YOUR_ADMOB_APP_ID");

        Timber.i("BUILD TYPE: RELEASE");
        adView = new com.google.android.gms.ads.e(this);
        // Hidden from the start, because the pager opens on page 0, where onPageSelected also
        // hides it.
        adView.setVisibility(View.INVISIBLE);
        adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        adView.setAdSize(d_2.a);
        com.google.android.gms.ads.c_2.a_2 builder = new c_2.a_2();
        c_2 adRequest = builder.a();
        adView.a(adRequest);
        FrameLayout wrapper = (FrameLayout) findViewById(R.id.adview_wrapper);
        wrapper.addView(adView);

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Default true, so analytics is on until the user turns the preference off.
        analyticsEnabled = myPrefs.getBoolean("analytics-opt-in", true);

        if (analyticsEnabled) {
            analytics = FirebaseAnalytics.getInstance(this);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The counter, level and build-name views sit inside the action_counter layout, so they
        // are looked up from it rather than from the whole activity.
        FrameLayout actionCounter = (FrameLayout) findViewById(R.id.action_counter);
        pointCountWrapper = (FrameLayout) actionCounter.findViewById(R.id.view_point_count_wrapper);
        alertCountText = (TextView) actionCounter.findViewById(R.id.view_alert_count_textview);
        levelText = (TextView) actionCounter.findViewById(R.id.toolbar_level_value_view);
        buildNameText = (TextView) actionCounter.findViewById(R.id.toolbar_build_name_view);
        hpText = (TextView) findViewById(R.id.character_stats_hp);
        apText = (TextView) findViewById(R.id.character_stats_ap);
        cwText = (TextView) findViewById(R.id.character_stats_cw);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // headless fragment for holding data
        PerkDataFragment dataFragment;

        // check to see if app is recreating or is new
        if (savedInstanceState == null) {
            // Only on a fresh start. After recreation the fragment manager restores the existing
            // fragment under the same tag, so adding it again would leave two.
            dataFragment = new PerkDataFragment();
            fragmentManager.beginTransaction().add(dataFragment, "data provider").commit();
        }

        sectionsAdapter = new SectionsPagerAdapter(fragmentManager);
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(sectionsAdapter);
        // A limit of 4 is larger than the page count, so no page is destroyed while the user
        // swipes. This keeps every entry the refresh helpers cast present in the adapter's cache.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Bundle bundle;
                String firebaseLabel = "";

                // Each page sets the ad visibility first. With analytics off it then returns, so
                // the null analytics field is never reached. Unknown positions return without
                // logging.
                switch (position) {

                    case 0:
                        adView.setVisibility(View.INVISIBLE);
                        if (analyticsEnabled) {
                            bundle = new Bundle();
                            firebaseLabel = "SPECIAL_POINTS_TAB";
                        } else {
                            return;
                        }
                        break;

                    case 1:
                        adView.setVisibility(View.VISIBLE);
                        if (analyticsEnabled) {
                            bundle = new Bundle();
                            firebaseLabel = "STATISTICS_TAB";
                        } else {
                            return;
                        }
                        break;

                    case 2:
                        adView.setVisibility(View.VISIBLE);
                        if (analyticsEnabled) {
                            bundle = new Bundle();
                            firebaseLabel = "PERK_LISTS_TAB";
                        } else {
                            return;
                        }
                        break;

                    default:
                        return;
                }

                // Reached only when analytics is enabled, and each case that falls through to here
                // has assigned the bundle and the label.
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, firebaseLabel);
                analytics.logEvent("select_content", bundle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The superclass switches the pager to the tab. Selecting page 0 also expands the
                // app bar with animation.
                super.onTabSelected(tab);

                if (tab.getPosition() == 0) {
                    AppBarLayout appbar = (AppBarLayout) MainActivity.this.findViewById(R.id.appbar);
                    appbar.setExpanded(true, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });

        // Moves the tab indicator as the pager is swiped. Together with the tab listener above,
        // this keeps tabs and pages in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {

            Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);

            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(this, findViewById(R.id.toolbar), "toolbar");
            startActivity(settingsIntent, options.toBundle());
            return true;
        }

        if (id == R.id.action_counter) {
            // Taps on the counter item are consumed and do nothing.
            return true;
        }

        if (id == R.id.action_load_file) {

            // save cur build before loading another
            if (PerkDataManager.isSaved) {
                // Only a build that already has a save name is written before the load dialog
                // opens. An unnamed build is not saved first.
                PerkDataManager.saveBuild(this, PerkDataManager.saveName);
                this.showSavedSnackbar();
            }

            LoadBuildDialogFragment fragment = new LoadBuildDialogFragment();
            fragment.show(getSupportFragmentManager(), "LOAD_FILE_DIALOG");

            return true;
        } else if (id == R.id.action_save_file) {

            String[] buildArray;

            // check if build is already saved
            if (PerkDataManager.isSaved) {

                // save the build
                PerkDataManager.saveBuild(this, PerkDataManager.saveName);

                // show snackbar confirm
                this.showSavedSnackbar();
            } else {

                // list existing saves
                buildArray = PerkDataManager.listSaves(this);

                // check if max saves amount has been reached
                if (buildArray.length < 7) {

                    SaveDialogFragment fragment = new SaveDialogFragment();
                    fragment.show(getSupportFragmentManager(), "SAVE_FILE_DIALOG");
                } else {

                    Snackbar.make(findViewById(R.id.container), "Maximum saves reached", Snackbar.LENGTH_LONG).show();
                }
            }

            return true;
        } else if (id == R.id.action_reset) {

            // The reset is logged only when analytics is on; otherwise analytics is null.
            if (analyticsEnabled) {
                Bundle bundle = new Bundle();
                analytics.logEvent("BUILD_RESET", bundle);
            }

            // check if saved
            if (PerkDataManager.isSaved) {

                // save the build
                PerkDataManager.saveBuild(this, PerkDataManager.saveName);

                // show snackbar confirm
                this.showSavedSnackbar();
            }

            // reset save state
            PerkDataManager.setSaved(false);
            // After this the build is unnamed, so the next Save opens the naming dialog instead of
            // overwriting.
            PerkDataManager.clearSaveName();

            // spin the reset button
            View resetButton = findViewById(R.id.action_reset);
            // Turns one full counterclockwise rotation about the view's centre, taking 200 ms.
            RotateAnimation spinAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimation.setDuration(200);
            resetButton.startAnimation(spinAnimation);

            // reset points
            PerkDataManager.setAllPoints(new int[]{1, 1, 1, 1, 1, 1, 1});
            // redraw bars
            SpecialBarsFragment.updateBars(PerkDataManager.getPointMap());
            // update points remaining
            this.updateAlertCount();
            this.refreshPerkSelectFragment();
            // clear perk selections
            this.getDataProvider().clearSelection();
            // redraw perk list
            this.refreshPerkFragment();
            // Updates the counters, header and stats page. Like the calls above, it relies on
            // pages 1 and 2 being cached.
            this.refreshAll();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the working build every time the activity leaves the foreground, whether or not
        // it has a save name.
        PerkDataManager.saveTemp(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Requires the stats page to be instantiated, since getStatsFragment returns null otherwise.
     */
    public void refreshAll() {
        this.updateAlertCount();
        this.updateLevel();
        this.updateBuildName();
        this.updateHeaderStats();
        // Both calls fetch page 1 from the cache and fail with NullPointerException if it is
        // absent.
        this.getStatsFragment().updateTexts();
        this.getStatsFragment().redrawGraph();
    }

    public void refreshPerkSelectFragment() {
        this.getPerkSelectFragment().refreshControllers();
    }

    public PerkSelectFragment getPerkSelectFragment() {
        // The perk select and roadmap fragments are reached through page 2, so these getters need
        // that page cached.
        return ((PerksFragment) sectionsAdapter.getCachedFragment(2)).getPerkSelectFragment();
    }

    public RoadmapFragment getRoadmapFragment() {
        return ((PerksFragment) sectionsAdapter.getCachedFragment(2)).getRoadmapFragment();
    }

    public StatsFragment getStatsFragment() {
        return (StatsFragment) sectionsAdapter.getCachedFragment(1);
    }

    public void showSavedSnackbar() {
        Snackbar.make(findViewById(R.id.main_content), PerkDataManager.saveName + " Saved", Snackbar.LENGTH_SHORT).show();
    }

    public void refreshPerkFragment() {
        ((PerksFragment) sectionsAdapter.getCachedFragment(2)).refreshPages();
    }

    public PerkModel getDataProvider() {
        // The add in onCreate is committed asynchronously, so this lookup returns null until that
        // transaction has run; the call then fails with NullPointerException.
        return ((PerkDataFragment) getSupportFragmentManager().findFragmentByTag("data provider")).getPerkModel();
    }

    public void refreshAfterUndo() {
        // An undo can change points, level and stats, so the whole header and stats page are
        // redrawn.
        refreshAll();
    }

}
