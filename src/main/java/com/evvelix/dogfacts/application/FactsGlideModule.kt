/*
 * Empty AppGlideModule marked @GlideModule so Glide's annotation processor generates the app API.
 */
package com.evvelix.dogfacts.application

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class FactsGlideModule : AppGlideModule()
