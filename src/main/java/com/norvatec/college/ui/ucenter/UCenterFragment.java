/*
 * User-center screen that shows the signed-in user's avatar, name, tags, owned-course count and
 * cached-course count. onCreateView binds the views, creates the presenter and wires the
 * pull-to-refresh so each refresh calls the presenter's loadData. The presenter answers through
 * setUser first and then through setData or showError, and both of these stop the refresh header.
 * Taps on the counts open the course or cache lists, and the exit button asks for confirmation
 * before signing out and showing the login screen.
 */
package com.norvatec.college.ui.ucenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvatec.college.R;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.ui.base.BaseFragment;
import com.norvatec.college.ui.cache.themes.CacheSeriesListActivity;
import com.norvatec.college.ui.courses.SampleHeader;
import com.norvatec.college.ui.courses.mycourse.MyCourseActivity;
import com.norvatec.college.ui.user.login.LoginActivity;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.utils.image.ImageHelper;
import com.norvatec.college.widget.PullRefreshLayout;
import com.norvatec.college.widget.SuTextView;
import com.norvatec.college.widget.TipDialog;

public class UCenterFragment extends BaseFragment implements IUCenterView {

    private UCenterPresenter mPresenter;

    @BindView(R.id.user_avatar_img)
    ImageView mUserAvatarImg;
    @BindView(R.id.user_name_tv)
    TextView mUserNameTv;
    @BindView(R.id.pull_refresh_layout)
    PullRefreshLayout mPullRefreshLayout;

    @BindView(R.id.user_tag_text_view)
    TextView mUserTagTextView;

    @BindView(R.id.course_count_text_view)
    SuTextView mCourseCountTextView;
    @BindView(R.id.cache_count_text_view)
    SuTextView mCacheCountTextView;

    /**
     * Kept so that onDestroyView can release the bindings made in onCreateView.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ucenter, container, false);
        unbinder = ButterKnife.bind(this, root);

        // The refresh listener below dereferences mPresenter, so the presenter must exist before
        // the listener can fire.
        mPresenter = new UCenterPresenter(this);
        bindPresenter(mPresenter);

        mPullRefreshLayout.setGive(PullRefreshLayout.Give.TOP);
        mPullRefreshLayout.setHeader(new SampleHeader(getContext()));
        mPullRefreshLayout.setOnRefreshListener(() -> mPresenter.loadData());
        mPullRefreshLayout.callRefresh();

        return root;
    }

    @Override
    public void setUser(User user) {
        ImageHelper.load(user.getAvatar()).circleCrop().placeholder(user.getRealName()).into(mUserAvatarImg);
        mUserNameTv.setText(user.getRealName());

        setTagsOrHide(mUserTagTextView, user);
    }

    /**
     * Joins tags and title with commas and then turns every comma into " | ". For example, tags
     * "a,b" with title "T" become "a,b,T" and then "a | b | T", tags empty with title "T" give
     * "T", and both empty hide the view.
     */
    private void setTagsOrHide(TextView target, User user) {
        StringBuilder sb = new StringBuilder();
        // Null tags or title become empty strings, so the checks below only have to handle empty
        // text.
        String title = Optional.fromNullable(user.getTitle()).or("");
        String tag = Optional.fromNullable(user.getTags()).or("");

        if (TextUtils.isEmpty(tag)) {
            sb.append(title);
        } else {
            sb.append(tag).append(",").append(title);
        }

        // The builder is empty only when both tags and title are empty, since any non-empty tags
        // are appended.
        if (TextUtils.isEmpty(sb)) {
            target.setVisibility(View.GONE);
        } else {
            target.setVisibility(View.VISIBLE);
            target.setText(sb.toString().replace(",", " | "));
        }
    }

    @Override
    public void setData(Long buyCount, Long cacheCount) {
        // The pull header stops when counts arrive, or in showError when the load fails.
        mPullRefreshLayout.onFinishFreshAndLoad();
        mCourseCountTextView.setText(String.valueOf(buyCount));
        mCacheCountTextView.setText(String.valueOf(cacheCount));
    }

    @Override
    public void showError(String message) {
        mPullRefreshLayout.onFinishFreshAndLoad();
        Toast.show(getContext(), message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed drops the references to the old views, so a
        // recreated view is bound afresh.
        unbinder.unbind();
    }

    @OnClick({R.id.cache_count_text_view, R.id.course_count_text_view, R.id.exit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.course_count_text_view:
                MyCourseActivity.start(getContext());
                break;
            case R.id.cache_count_text_view:
                CacheSeriesListActivity.start(getContext());
                break;
            case R.id.exit_btn:

                // Sign-out happens only after the user confirms; "取消" just closes the dialog.
                TipDialog.Builder.newInstance(getActivity()).setMessage("确认退出当前账号？")
                        .setPositiveButton("确定", v -> {
                            // The stored account is cleared first, then the host activity is
                            // finished and the login screen started.
                            AccountHelper.getInstance().loadOut();
                            getActivity().finish();
                            LoginActivity.start(getContext());
                        })
                        .setNegativeButton("取消")
                        .show();
                break;
            default:
                break;
        }
    }
}
