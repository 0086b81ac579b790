package com.norvatec.college.ui.courses.mycourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatec.college.R;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.widget.Toolbar;

/**
 * The signed-in user's courses on two tabs, system-course series and topic series, each a page
 * of MyCoursePagerAdapter.
 */
public class MyCourseActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyCourseActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        ButterKnife.bind(this);
        mToolbar.onNavClickToFinish();

        mViewPager.setAdapter(new MyCoursePagerAdapter(getSupportFragmentManager()));
        // The tab titles come from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
