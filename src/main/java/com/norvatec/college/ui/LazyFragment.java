package com.norvatec.college.ui;

import com.norvatec.college.ui.base.BaseFragment;

/**
 * Fragment that tells subclasses when it becomes visible to the user (resumed, visible hint set
 * and not hidden), for loading pages of a ViewPager only when they show.
 */
public abstract class LazyFragment extends BaseFragment {
    private boolean isFirstResume = true;
    /**
     * Set once onFirstVisible reports it handled the current visible stretch; cleared when the
     * fragment pauses or stops being visible, so the next stretch calls it again.
     */
    private boolean isVisibleHandled = false;

    /**
     * Called each time the fragment becomes visible to the user. Return false to be called again
     * at the next visibility check of the same stretch.
     */
    public boolean onFirstVisible() {
        return true;
    }

    /**
     * Called from onResume; isFirst is true only for the first resume of this instance.
     */
    public void onResume(boolean isFirst) {
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isFirst = isFirstResume;
        isFirstResume = false;
        onResume(isFirst);
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibleHandled = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    private void checkVisible() {
        if (isResumed() && getUserVisibleHint() && !isHidden()) {
            if (!isVisibleHandled) {
                isVisibleHandled = onFirstVisible();
            }
        } else {
            isVisibleHandled = false;
        }
    }
}
