/*
 * Opens a screen that lists course series, with its title and contents chosen by a boolean extra.
 * start puts the flag into the intent, and onCreate reads it back, sets the toolbar title and back
 * action, and adds the list fragment on first creation only.
 */
package com.norvatec.college.ui.courses.serieslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatec.college.R;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.widget.Toolbar;

/**
 * All course series of one kind, packages (体系课程) or themes (专题课程), in a
 * CourseSeriesListFragment.
 */
public class CourseSeriesListActivity extends BaseActivity {
    /**
     * Intent extra key shared by start and onCreate; a missing extra reads as false, which gives
     * the theme list.
     */
    private static final String KEY_IS_PACKAGE = "IS_PACKAGE";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static void start(Context context, boolean isPackage) {
        Intent starter = new Intent(context, CourseSeriesListActivity.class);
        starter.putExtra(KEY_IS_PACKAGE, isPackage);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_series_list);
        // Binding has to follow setContentView so that the toolbar exists when ButterKnife looks
        // it up.
        ButterKnife.bind(this);

        boolean isPackage = getExtras().get(KEY_IS_PACKAGE, false);
        mToolbar.setTitle(isPackage ? "体系课程" : "专题课程");
        mToolbar.onNavClickToFinish();

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, CourseSeriesListFragment.newAllSeries(isPackage))
                    .commit();
        }
    }
}
