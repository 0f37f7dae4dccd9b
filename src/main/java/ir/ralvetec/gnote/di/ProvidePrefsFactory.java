/*
 * Adapts AppModule.providePrefs() to Dagger's Factory: get() goes through provideInstance to the
 * static method below, which rejects a null UiHelper. The component wraps the instance returned by
 * create() in a caching provider.
 */
package ir.ralvetec.gnote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ir.ralvetec.gnote.calendar.UiHelper;

public final class ProvidePrefsFactory implements Factory<UiHelper> {
  private final AppModule module;
  
  public ProvidePrefsFactory(AppModule module) {
    this.module = module;
  }
  
  @Override
  public UiHelper get() {  return provideInstance(module);  }

  public static UiHelper provideInstance(AppModule module) {  return providePrefs(module);  }
  
  public static ProvidePrefsFactory create(AppModule module) {  return new ProvidePrefsFactory(module);  }

  /**
   * Each call builds a new UiHelper from the module's context; sharing comes only from the
   * component's cache.
   */
  public static UiHelper providePrefs(AppModule instance) {  return Preconditions.checkNotNull(instance.providePrefs(), "Cannot return null from a non-@Nullable @Provides method");  }
}
