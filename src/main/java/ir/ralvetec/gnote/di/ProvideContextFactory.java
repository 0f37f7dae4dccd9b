/*
 * Adapts AppModule.provideContext() to Dagger's Factory: get() forwards through provideInstance to
 * the static provideContext, which calls the module and rejects a null result. DaggerAppComponent
 * obtains it through create() and then wraps it in a caching provider.
 */
package ir.ralvetec.gnote.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} that provides the module's {@link Context}.
 */
public final class ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  public ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {  return provideInstance(module);  }

  public static Context provideInstance(AppModule module) {  return provideContext(module);  }

  public static ProvideContextFactory create(AppModule module) {  return new ProvideContextFactory(module);  }

  /**
   * Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
   * returns null.
   */
  public static Context provideContext(AppModule instance) {  return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");  }
}
