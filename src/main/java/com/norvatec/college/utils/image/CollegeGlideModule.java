package com.norvatec.college.utils.image;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's annotation processor generates GlideApp, GlideRequest and
 * GlideOptions in this package from it.
 */
@GlideModule
public final class CollegeGlideModule extends AppGlideModule {
}
