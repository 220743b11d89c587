/*
 * Subclasses AppGlideModule without overriding anything, so it adds no configuration of its own.
 */
package com.synoza.utils

import com.bumptech.glide.module.AppGlideModule

class Glide: AppGlideModule()
