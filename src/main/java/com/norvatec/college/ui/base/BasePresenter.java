package com.norvatec.college.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base for presenters. The bound screen forwards its lifecycle here; subscriptions handed to
 * addSubscription live until onDestroy disposes them.
 */
public class BasePresenter {

    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    protected void addSubscription(Disposable disposable) {
        mSubscriptions.add(disposable);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mSubscriptions.dispose();
    }
}
