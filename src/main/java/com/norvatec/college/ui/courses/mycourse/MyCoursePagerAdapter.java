/*
 * Builds a two-page tab pager of course-series lists for the signed-in account, reading the
 * account's user id once when the adapter is created and passing it to both pages.
 */
package com.norvatec.college.ui.courses.mycourse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.ui.courses.serieslist.CourseSeriesListFragment;

public class MyCoursePagerAdapter extends FragmentStatePagerAdapter {

    private final int mUid;

    public MyCoursePagerAdapter(FragmentManager fm) {
        super(fm);
        // The id is cast to int and kept in a final field, so every page this adapter creates
        // later uses the same account.
        mUid = (int) AccountHelper.getInstance().getUid();
    }

    @Override
    public Fragment getItem(int position) {
        // Page 0 asks for the list flagged as system lessons, and page 1 asks for the other list.
        boolean isSystemLesson = position == 0;
        return CourseSeriesListFragment.newMySeries(mUid, isSystemLesson);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "体系课程" : "专题课程";
    }

    @Override
    public int getCount() {
        // The fixed count of 2 means getItem and getPageTitle only ever receive positions 0 and 1.
        return 2;
    }
}
