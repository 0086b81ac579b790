package com.norvatec.college.utils.google;

import android.support.annotation.Nullable;

/**
 * Holder for a value that may be null; or() supplies the fallback used when it is.
 */
public final class Optional<T> {
    @Nullable
    private final T reference;

    private Optional(@Nullable T reference) {
        this.reference = reference;
    }

    public static <T> Optional<T> fromNullable(@Nullable T nullableReference) {
        return new Optional<>(nullableReference);
    }

    /**
     * The held value, or defaultValue when the held value is null.
     */
    public T or(T defaultValue) {
        return reference != null ? reference : defaultValue;
    }
}
