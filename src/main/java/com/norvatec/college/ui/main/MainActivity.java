/*
 * Home screen whose two bottom tabs swap one fragment container between the course list and the
 * user center. On creation and on each new intent it reads pending link data from SchemeHelper.
 * Only when the login and user checks pass does it select the requested tab and let SchemeHelper
 * open the next page.
 */
package com.norvatec.college.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.R;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.common.SchemeHelper;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.courses.all.AllCoursesFragment;
import com.norvatec.college.ui.ucenter.UCenterFragment;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.ViewCompat;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.widget.update.UpdateHelper;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements IMainView {

  @BindView(R.id.tab_all_courses_view)
  TextView mTabAllCoursesView;
  @BindView(R.id.tab_my_courses_view)
  TextView mTabMyCoursesView;

  private MainPresenter mMainPresenter;

  /**
   * Maps tab names carried in link data to the button ids that switchContent handles. Any other
   * name maps to null and leaves the tab unchanged.
   */
  private Map<String, Integer> mainTabMap = new HashMap<String, Integer>() {{
    put("course", R.id.tab_all_courses_btn);
    put("user", R.id.tab_my_courses_btn);
  }};

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);

    mMainPresenter = new MainPresenter(this);
    bindPresenter(mMainPresenter);

    AppCompat.turnToFragment(getSupportFragmentManager(), R.id.main_fragment, AllCoursesFragment.class);
    //更新
    UpdateHelper.checkUpdate(this);

    processExtraData();
  }

  public static void start(Context context) {
    Intent starter = new Intent(context, MainActivity.class);
    // Needed so the screen can be started from a context that is not an activity.
    starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(starter);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stores the new intent so later getIntent calls see it, then processes link data again for
    // this already running screen.
    setIntent(intent);
    processExtraData();
  }

  /**
   * Link data passes with needLogin false and no uid even when logged out. Otherwise a login is
   * required, and a given uid must match the current user. For example, needLogin missing while
   * logged out, or uid 42 while logged in as 7, does nothing.
   */
  @SuppressWarnings("ConstantConditions")
  private void processExtraData() {
    SchemeHelper.SchemeData schemeData = SchemeHelper.getSchemeData();
    if (schemeData != null) {
      //needLogin为null时视为需要登录
      boolean needLogin = Optional.fromNullable(schemeData.getNeedLogin()).or(true);
      //是否已登录
      boolean hasLogin = AccountHelper.getInstance().hasLogin();
      //uid为null时不校验用户
      Long loginUid = schemeData.getUid();
      //1.无需登录且未指定uid 或 已登录 2.未指定uid 或 uid与当前用户一致
      if ((!needLogin && loginUid == null || hasLogin) && (loginUid == null || loginUid == AccountHelper.getInstance().getUid())) {
        // An unknown or missing tab name skips the switch, but the next page still opens.
        Integer id = mainTabMap.get(schemeData.getMainTab());
        if (id != null) {
          switchContent(id);
        }
        SchemeHelper.jump2NextPage(this);
      }
    }
  }

  @OnClick({R.id.tab_all_courses_btn, R.id.tab_my_courses_btn})
  public void onClick(View view) {
    switchContent(view.getId());
  }

  /**
   * Swaps the fragment and marks the chosen tab with the accent color and checked icon while
   * greying out the other tab. Ids other than the two tab buttons do nothing.
   */
  private void switchContent(int id) {
    switch (id) {
      case R.id.tab_all_courses_btn:
        AppCompat.turnToFragment(getSupportFragmentManager(), R.id.main_fragment, AllCoursesFragment.class);
        mTabAllCoursesView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_bottom_course_selected, 0, 0, 0);
        mTabAllCoursesView.setTextColor(ViewCompat.getColor(this, R.color.colorAccent));

        mTabMyCoursesView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_bottom_user_unchecked, 0, 0, 0);
        mTabMyCoursesView.setTextColor(ViewCompat.getColor(this, R.color.font_hint_9_color));
        break;
      case R.id.tab_my_courses_btn:
        AppCompat.turnToFragment(getSupportFragmentManager(), R.id.main_fragment, UCenterFragment.class);

        mTabAllCoursesView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_bottom_course_unchecked, 0, 0, 0);
        mTabAllCoursesView.setTextColor(ViewCompat.getColor(this, R.color.font_hint_9_color));

        mTabMyCoursesView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_bottom_user_checked, 0, 0, 0);
        mTabMyCoursesView.setTextColor(ViewCompat.getColor(this, R.color.colorAccent));
        break;
      default:
        break;
    }

  }

  @Override
  public void onBackPressed() {
    // Keeps the activity alive in the background rather than finishing it.
    moveTaskToBack(true);
  }
}
