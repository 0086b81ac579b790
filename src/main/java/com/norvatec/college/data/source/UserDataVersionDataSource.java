package com.norvatec.college.data.source;

import com.norvatec.college.sal.thor.api.ModelType;

import io.reactivex.Flowable;

/**
 * Tells whether the cached copy of a model is stale, and records a fresh update.
 */
public interface UserDataVersionDataSource {
    Flowable<Boolean> needUpdate(ModelType modelType);

    void setHasUpdate(ModelType modelType);
}
