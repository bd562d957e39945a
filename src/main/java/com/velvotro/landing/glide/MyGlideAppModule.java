/*
 * Subclasses AppGlideModule without overriding anything, so Glide's default options apply.
 */
package com.velvotro.landing.glide;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideAppModule extends AppGlideModule{

}
