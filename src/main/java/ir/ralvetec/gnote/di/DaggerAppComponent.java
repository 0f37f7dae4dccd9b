/*
 * Implements AppComponent by wiring cached providers built from an AppModule and handing their
 * instances to per-class injector helpers that assign fields. Construction goes through Builder:
 * appModule() must be called before build(), which creates the component and runs initialize()
 * once. Each public inject overload forwards to a private method that reads providers and writes
 * fields. Because the providers cache, every object injected by one component receives the same
 * database helper, UI helper and ApiMethod.
 */
package ir.ralvetec.gnote.di;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import ir.ralvetec.gnote.activity.ActivityMembersInjector;
import ir.ralvetec.gnote.activity.BaseActivity;
import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.dialog.BaseDialog;
import ir.ralvetec.gnote.dialog.DialogInjector;
import ir.ralvetec.gnote.fragment2.ProfileFragment;
import ir.ralvetec.gnote.fragment2.ProfileFragmentBinder;
import ir.ralvetec.gnote.fragment2.ProfileFragmentBinderExtra;
import ir.ralvetec.gnote.fragment2.ProfileFragmentExtra;
import ir.ralvetec.gnote.fragment2.ProfileFragmentHelper;
import ir.ralvetec.gnote.fragment2.ProfileFragmentInjector;
import ir.ralvetec.gnote.editor.AddNoteFragment;
import ir.ralvetec.gnote.editor.AddNoteInjector;
import ir.ralvetec.gnote.editor.AddTagFragment;
import ir.ralvetec.gnote.editor.AddTagInjector;
import ir.ralvetec.gnote.fragment.BaseFragment;
import ir.ralvetec.gnote.fragment.FragmentInjector;
import ir.ralvetec.gnote.fragment.MainPagerFragment;
import ir.ralvetec.gnote.fragment.MainPagerFragmentInjector;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Supplies the single ApiMethod; only the activity, base fragment and dialog injections read it.
   */
  private Provider<ApiMethod> serviceProvider;
  private Provider<Context> contextProvider;
  /**
   * Read by all nine inject methods, so every injected object shares one AppDatabaseHelper per
   * component.
   */
  private Provider<AppDatabaseHelper> dataStoreProvider;
  /**
   * Supplies the UiHelper; like the data store, it is read by every inject method.
   */
  private Provider<UiHelper> prefsProvider;

  /**
   * Only Builder.build() calls this, and only after it has checked that a module was set.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Every provider is wrapped so it hands out a single shared instance
  private void initialize(final Builder builder) {

    // DoubleCheck.provider lets the wrapped factory's get() run only on the first call; later
    // calls return that same object.
    this.contextProvider = DoubleCheck.provider(ProvideContextFactory.create(builder.appModule));

    this.dataStoreProvider = DoubleCheck.provider(ProvideDataStoreFactory.create(builder.appModule));

    this.prefsProvider = DoubleCheck.provider(ProvidePrefsFactory.create(builder.appModule));

    // ProvideServiceFactory goes through AppModule.provideService(), which builds its own
    // ApiService, so no other provider here feeds into it.
    this.serviceProvider = DoubleCheck.provider(ProvideServiceFactory.create(builder.appModule));
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(AddTagFragment addTagFragment) {
    injectAddTagFragment(addTagFragment);
  }

  @Override
  public void inject(AddNoteFragment addNoteFragment) {
    injectAddNoteFragment(addNoteFragment);
  }

  @Override
  public void inject(ProfileFragmentHelper profileFragmentHelper) {
    injectProfileFragmentHelper(profileFragmentHelper);
  }

  @Override
  public void inject(ProfileFragment profileFragment) {
    injectProfileFragment(profileFragment);
  }

  @Override
  public void inject(ProfileFragmentExtra profileFragmentExtra) {
    injectProfileFragmentExtra(profileFragmentExtra);
  }

  @Override
  public void inject(MainPagerFragment mainPagerFragment) {
    injectMainPagerFragment(mainPagerFragment);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    injectBaseFragment(baseFragment);
  }

  @Override
  public void inject(BaseDialog baseDialog) {
    injectBaseDialog(baseDialog);
  }

  /**
   * Each get() returns the cached instance, so injecting the same activity again reassigns the
   * same objects.
   */
  private BaseActivity injectBaseActivity(BaseActivity baseActivity) {
    ActivityMembersInjector.injectDataSource(baseActivity, dataStoreProvider.get());
    ActivityMembersInjector.injectHelper(baseActivity, prefsProvider.get());
    ActivityMembersInjector.injectApiMethod(baseActivity, serviceProvider.get());
    return baseActivity;
  }

  /**
   * The editor fragments receive only the data store and UI helper; no ApiMethod is assigned to
   * them.
   */
  private AddTagFragment injectAddTagFragment(AddTagFragment addTagFragment) {
    AddTagInjector.setRepository(addTagFragment, dataStoreProvider.get());
    AddTagInjector.setHelper(addTagFragment, prefsProvider.get());
    return addTagFragment;
  }

  private AddNoteFragment injectAddNoteFragment(AddNoteFragment addNoteFragment) {
    AddNoteInjector.setRepository(addNoteFragment, dataStoreProvider.get());
    AddNoteInjector.setHelper(addNoteFragment, prefsProvider.get());
    return addNoteFragment;
  }

  /**
   * ProfileFragmentHelper and ProfileFragmentExtra go through their own binder classes but receive
   * the same two objects as ProfileFragment.
   */
  private ProfileFragmentHelper injectProfileFragmentHelper(ProfileFragmentHelper profileFragmentHelper) {
    ProfileFragmentBinder.injectDataSource(profileFragmentHelper, dataStoreProvider.get());
    ProfileFragmentBinder.injectHelper(profileFragmentHelper, prefsProvider.get());
    return profileFragmentHelper;
  }

  private ProfileFragment injectProfileFragment(ProfileFragment profileFragment) {
    ProfileFragmentInjector.injectDataSource(profileFragment, dataStoreProvider.get());
    ProfileFragmentInjector.injectHelper(profileFragment, prefsProvider.get());
    return profileFragment;
  }

  private ProfileFragmentExtra injectProfileFragmentExtra(ProfileFragmentExtra profileFragmentExtra) {
    ProfileFragmentBinderExtra.injectDataSource(profileFragmentExtra, dataStoreProvider.get());
    ProfileFragmentBinderExtra.injectHelper(profileFragmentExtra, prefsProvider.get());
    return profileFragmentExtra;
  }

  private MainPagerFragment injectMainPagerFragment(MainPagerFragment mainPagerFragment) {
    MainPagerFragmentInjector.setDataStore(mainPagerFragment, dataStoreProvider.get());
    MainPagerFragmentInjector.setHelper(mainPagerFragment, prefsProvider.get());
    return mainPagerFragment;
  }

  /**
   * BaseFragment calls inject(this) with the static type BaseFragment, so Java picks this overload
   * for every subclass, such as AccountFragment. Those subclasses get these three fields and no
   * others.
   */
  private BaseFragment injectBaseFragment(BaseFragment baseFragment) {
    FragmentInjector.setDataStore(baseFragment, dataStoreProvider.get());
    FragmentInjector.setHelper(baseFragment, prefsProvider.get());
    FragmentInjector.setService(baseFragment, serviceProvider.get());
    return baseFragment;
  }

  private BaseDialog injectBaseDialog(BaseDialog baseDialog) {
    DialogInjector.injectDataSource(baseDialog, dataStoreProvider.get());
    DialogInjector.injectHelper(baseDialog, prefsProvider.get());
    DialogInjector.injectApiMethod(baseDialog, serviceProvider.get());
    return baseDialog;
  }

  /**
   * Collects the one required module before the component can be created.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // Fails fast when appModule() was never called, and the message names the module class.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Rejects null when the module is set, so build() sees null only when this setter was never
      // called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
