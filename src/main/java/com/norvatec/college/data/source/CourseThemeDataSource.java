package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseTheme;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

/**
 * Course themes: the online index (optionally paged as offset, limit), one by id, or several by
 * ids.
 */
public interface CourseThemeDataSource {
    Flowable<List<CourseTheme>> queryIndex(Integer... limit);

    Flowable<CourseTheme> get(Integer id);

    Flowable<List<CourseTheme>> query(Collection<Integer> ids);
}
