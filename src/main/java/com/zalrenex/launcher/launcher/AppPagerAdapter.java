/*
 * Supplies the view pager with one fragment per page. Each fragment carries only its page index in
 * its arguments. When the fragment needs its view, it asks the hosting LauncherActivity's drawer
 * controller to build that page's grid. The page count is held here, and setPageCount changes it.
 */
package com.zalrenex.launcher.launcher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Hands the pager a fragment a page, showing the page's grid. */
public class AppPagerAdapter extends FragmentStatePagerAdapter {
    int pageCount;

    public AppPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    /**
     * Notifying after the change makes the pager call getCount again and add or drop pages to
     * match.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // The index travels in the arguments bundle instead of a constructor argument. A fragment
        // that the FragmentManager recreates from saved state therefore still knows its page.
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("page", position);
        fragment.setArguments(args);
        return fragment;
    }

    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Assumes the host activity is a LauncherActivity. The grid comes from
            // DrawerController.createPage, which also records it under this page index.
            return ((LauncherActivity) getActivity()).drawerController.createPage(getArguments().getInt("page"));
        }
    }
}
