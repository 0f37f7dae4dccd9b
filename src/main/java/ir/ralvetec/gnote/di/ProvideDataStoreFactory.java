/*
 * Adapts AppModule.provideDataStore() to Dagger's Factory: get() goes through provideInstance to
 * the static method below, which rejects a null result. DaggerAppComponent uses create() and then
 * caches the factory's output.
 */
package ir.ralvetec.gnote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ir.ralvetec.gnote.database.AppDatabaseHelper;

public final class ProvideDataStoreFactory implements Factory<AppDatabaseHelper> {
  private final AppModule module;

  public ProvideDataStoreFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppDatabaseHelper get() {  return provideInstance(module);  }

  public static AppDatabaseHelper provideInstance(AppModule module) {  return provideDataStore(module);  }

  public static ProvideDataStoreFactory create(AppModule module) {  return new ProvideDataStoreFactory(module);  }

  /**
   * No caching here: each call builds a new AppDatabaseHelper; the DoubleCheck wrapper in the
   * component is what limits it to one.
   */
  public static AppDatabaseHelper provideDataStore(AppModule instance) {  return Preconditions.checkNotNull(instance.provideDataStore(), "Cannot return null from a non-@Nullable @Provides method");  }
}
