/*
 * Enumerates the models a request can target; GroupApi, ModApi and QueryApi accept one in execute
 * and pass it to setModelType instead of a URL.
 */
package com.norvatec.college.sal.thor.api;

public enum ModelType {
    workClinic,//接诊
    config,  //系统配置
    rongyunUser,  //融云IM用户注册信息
    squirrelMember,   //用户信息
    squirrelCourse,
    squirrelCourseMemberMapping,
    wechatPay,
    squirrelImMessage,
    squirrelSlideShow,
    squirrelCourseware,
    squirrelCourseLive,
    squirrelCoursePackage,
    squirrelCourseChapter,
    squirrelCourseTheme,
    squirrelCourseThemeMemberMapping,
    squirrelCoursePackageMemberMapping,
    squirrelCourseQuestion,
    title
    ;

    ModelType() {

    }

}
