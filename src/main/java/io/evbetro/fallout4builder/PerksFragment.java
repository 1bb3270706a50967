/*
 * Hosts two pages in a ViewPager with tabs: the perk selection list at index 0 and the roadmap at
 * index 1, with tab icons set after setupWithViewPager. Page lookups go through the pager
 * adapter's record of the fragments it has actually instantiated. getPerkSelectFragment and
 * getRoadmapFragment therefore return null for a page that is not currently instantiated, and
 * refreshPages and selectRoadmapItem need both pages to be present.
 */
package io.evbetro.fallout4builder;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PerksFragment extends Fragment {

    private ViewPager pager;
    private TabLayout tabs;
    private PerksPagerAdapter adapter;
    public PerksFragment() {
        // blank constructor
    }

    public static PerksFragment newInstance() {
        return new PerksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_perks, container, false);
        pager = (ViewPager) v.findViewById(R.id.pagerMain);
        tabs = (TabLayout) v.findViewById(R.id.tabs);

        PerkSelectFragment perkSelectFragment = PerkSelectFragment.newInstance();
        RoadmapFragment roadmapFragment = RoadmapFragment.newInstance();

        adapter = new PerksPagerAdapter(getFragmentManager());
        adapter.addFragment(perkSelectFragment);
        adapter.addFragment(roadmapFragment);
        pager.setAdapter(adapter);

        tabs.setupWithViewPager(pager);
        // The tab indexes follow the order of the addFragment calls, so index 0 is perk selection
        // and index 1 is the roadmap.
        tabs.getTabAt(0).setIcon(R.drawable.ic_view_stream_white_24dp);
        tabs.getTabAt(1).setIcon(R.drawable.ic_view_headline_black_24dp);

        return v;
    }

    public void refreshPages() {
        getPerkSelectFragment().refreshAdapter();
        getRoadmapFragment().resetRoadmap();
    }

    public PerkSelectFragment getPerkSelectFragment() {
        // Reads the live page instance, which may be null while the page is not instantiated.
        return (PerkSelectFragment) adapter.getFragmentAt(0);
    }

    public RoadmapFragment getRoadmapFragment() {
        return (RoadmapFragment) adapter.getFragmentAt(1);

    }

    public void selectRoadmapItem(int position) {
        getRoadmapFragment().notifyPerkChanged(position);
    }

    public class PerksPagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps each position to the fragment the pager is actually showing. It is filled in
         * instantiateItem and cleared in destroyItem. It is needed because FragmentPagerAdapter
         * reuses a fragment already in the manager, without calling getItem, so the instances in
         * the fragments list may not be the ones on screen.
         */
        private SparseArray<Fragment> instantiatedFragments =
            new SparseArray<>();

        /**
         * Pages in the order they were added. getItem reads from this list only when the manager
         * has no fragment yet for that position.
         */
        List<Fragment> fragments = new ArrayList<>();

        public PerksPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            instantiatedFragments.put(position, fragment);
            return fragment;
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            instantiatedFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public Fragment getFragmentAt(int position) {
            return instantiatedFragments.get(position);
        }
    }

}
