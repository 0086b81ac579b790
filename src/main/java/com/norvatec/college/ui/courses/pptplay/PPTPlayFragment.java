/*
 * Base for the slide-play fragments, holding the argument key and a factory that picks the
 * concrete fragment from the loaded play data.
 */
package com.norvatec.college.ui.courses.pptplay;

import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.ui.LazyFragment;
import com.norvatec.college.ui.chat.PPTPlayData;
import com.norvatec.college.utils.CollectionUtils;

public abstract class PPTPlayFragment extends LazyFragment {
    /**
     * The same key is used for the fragment arguments and for the saved-state bundle.
     */
    protected static final String KEY_COURSE_DATA = "COURSE_DATA";

    public static PPTPlayFragment newInstance(PPTPlayData playData) {
        long distanceTime = System.currentTimeMillis() - playData.course.getStartTime().getTime();
        // The checks run in order: no coursewares gives not-started, and status 2 gives playback.
        // After that, non-members get not-started; role 1 with the start ahead and status not 1,
        // or role 99 with the start ahead and record status 3, gives playback; everyone else gets
        // not-started.
        if (CollectionUtils.isEmpty(playData.courseWares)) {
            return PPTPlayNoStartFragment.newInstance(playData);
        } else if (playData.course.getStatus() == 2) {
            return PPTPlayEndFragment.newInstance(playData);
        } else if (CourseMember.isNull(playData.courseMember)) {
            return PPTPlayNoStartFragment.newInstance(playData);
        } else if (playData.courseMember.getRole() == 1 && distanceTime < 0 && playData.course.getStatus() != 1) {
            return PPTPlayEndFragment.newInstance(playData);
        } else if (playData.courseMember.getRole() == 99 && distanceTime < 0 && playData.course.getRecordStatus() == 3) {
            return PPTPlayEndFragment.newInstance(playData);
        } else {
            return PPTPlayNoStartFragment.newInstance(playData);
        }
    }

}
