package com.bumptech.glide;

import android.content.Context;
import android.util.Log;
import androidx.annotation.NonNull;
import fi.pridarel.syvolix.utility.config.SyvolixAppGlideModule;
import java.util.Collections;
import java.util.Set;

/**
 * The module Glide's annotation processor (com.github.bumptech.glide:compiler 4.16.0) generates for
 * the app's {@link SyvolixAppGlideModule}; Glide finds the app's module only through this class. The
 * processor's request manager factory (for the generated GlideApp API, which the app does not use)
 * is left out, so Glide builds its own request managers.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final SyvolixAppGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new SyvolixAppGlideModule();
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: fi.pridarel.syvolix.utility.config.SyvolixAppGlideModule");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }
}
