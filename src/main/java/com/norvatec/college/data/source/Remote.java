package com.norvatec.college.data.source;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a data source, or a constructor parameter taking one, as the server-backed source.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Remote {
}
