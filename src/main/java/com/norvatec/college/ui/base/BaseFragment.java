package com.norvatec.college.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base for fragments: forwards lifecycle calls to a bound presenter, as BaseActivity does, and
 * reads the arguments through Extras.
 */
public abstract class BaseFragment extends Fragment {
    private BasePresenter mPresenter;

    protected void bindPresenter(BasePresenter presenter) {
        mPresenter = presenter;
    }

    public Extras getExtras() {
        return new Extras(getArguments());
    }

    /**
     * Called by AppCompat.turnToFragment when an already added fragment is shown again with new
     * arguments.
     */
    public void onArgumentChange(Bundle bundle) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
