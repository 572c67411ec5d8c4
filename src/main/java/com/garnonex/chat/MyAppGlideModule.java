package com.garnonex.chat;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates {@code GlideApp} (the generated
 * request API the image loading code uses) from it.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
