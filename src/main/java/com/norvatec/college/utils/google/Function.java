/*
 * Generic one-argument function from F to T whose input and result may both be null.
 */
package com.norvatec.college.utils.google;

import android.support.annotation.Nullable;

public interface Function<F, T> {

    @Nullable
    T apply(@Nullable F input);

    // 比较函数
    @Override
    boolean equals(@Nullable Object o);
}
