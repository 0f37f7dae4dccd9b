/*
 * Adapts AppModule.provideService() to Dagger's Factory: get() goes through provideInstance to the
 * static method below, which rejects a null ApiMethod. The component wraps the instance returned
 * by create() in a caching provider.
 */
package ir.ralvetec.gnote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ir.ralvetec.gnote.api.ApiMethod;

public final class ProvideServiceFactory implements Factory<ApiMethod> {
  private final AppModule module;
  
  public ProvideServiceFactory(AppModule module) {
    this.module = module;
  }
  
  @Override
  public ApiMethod get() {  return provideInstance(module);  }

  public static ApiMethod provideInstance(AppModule module) {  return provideService(module);  }
  
  public static ProvideServiceFactory create(AppModule module) {  return new ProvideServiceFactory(module);  }

  /**
   * Each call builds a new ApiMethod and ApiService; the component's DoubleCheck makes it happen
   * once.
   */
  public static ApiMethod provideService(AppModule instance) {  return Preconditions.checkNotNull(instance.provideService(), "Cannot return null from a non-@Nullable @Provides method");  }
}
