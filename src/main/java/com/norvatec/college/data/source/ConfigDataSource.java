/*
 * Contract for reading remote configuration: the current Version and the HotFix data tied to a
 * version string, each delivered as a Flowable.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.HotFix;
import com.norvatec.college.data.bean.Version;

import io.reactivex.Flowable;

public interface ConfigDataSource {
    Flowable<Version> queryVersion();

    Flowable<HotFix> queryHotFix(String version);
}
