/*
 * Wires the app's dependency graph by hand, as a chain of builders: the root, then
 * activity-retained components, then activity components, then fragment components, with service
 * and view-model components alongside. The root is built once from an ApplicationContextModule and
 * creates five double-checked providers, each of which builds its object on first get through a
 * ProviderSwitch id. Each lower component fills its target's fields by reading those shared
 * providers, so every target injected from one root gets the same settings, event bus, billing,
 * payment and network instances. Every builder requires its input to be set before build.
 */
package com.priretia.babymonitor;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.priretia.babymonitor.data.EventBus;
import com.priretia.babymonitor.data.NetworkRepository;
import com.priretia.babymonitor.data.PaymentRepository;
import com.priretia.babymonitor.data.SettingsRepository;
import com.priretia.babymonitor.data.billing.BillingDataSource;
import com.priretia.babymonitor.service.FcmService;
import com.priretia.babymonitor.service.FcmServiceMembersInjector;
import com.priretia.babymonitor.service.SignalingService;
import com.priretia.babymonitor.service.SignalingServiceMembersInjector;
import com.priretia.babymonitor.ui.MainActivity;
import com.priretia.babymonitor.ui.MainActivityMembersInjector;
import com.priretia.babymonitor.ui.PickCctvRoleFragment;
import com.priretia.babymonitor.ui.PickCctvRoleFragmentMembersInjector;
import com.priretia.babymonitor.ui.SettingsDialog;
import com.priretia.babymonitor.ui.SettingsDialogMembersInjector;
import com.priretia.babymonitor.ui.cctvcamera.BornActivity;
import com.priretia.babymonitor.ui.cctvcamera.BornActivityMembersInjector;
import com.priretia.babymonitor.ui.cctvcamera.CctvCameraRtcActivity;
import com.priretia.babymonitor.ui.cctvcamera.CctvCameraRtcActivityMembersInjector;
import com.priretia.babymonitor.ui.cctvcamera.RoleCctvCameraFragment;
import com.priretia.babymonitor.ui.cctvcamera.RoleCctvCameraFragmentMembersInjector;
import com.priretia.babymonitor.ui.viewer.RoleViewerFragment;
import com.priretia.babymonitor.ui.viewer.RoleViewerFragmentMembersInjector;
import com.priretia.babymonitor.ui.viewer.ViewCctvCameraDialog;
import com.priretia.babymonitor.ui.viewer.ViewCctvCameraDialogMembersInjector;
import com.priretia.babymonitor.ui.viewer.ViewerRtcActivity;
import com.priretia.babymonitor.ui.viewer.ViewerRtcActivityMembersInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Root of the object graph. Application-wide providers live in AppComponentImpl. Service,
 * activity-retained, activity, fragment and view-model components keep a reference to it and read those providers through
 * its static accessors.
 */
public abstract class AppComponent {
  /**
   * Each call returns a fresh Builder, and builders share nothing with each other.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one required module and creates the root. Calling appModule again replaces the
   * earlier module.
   */
  public static final class Builder {
    /**
     * Stays null until appModule is called, and build rejects a builder left in that state.
     */
    private ApplicationContextModule appModule;

    private Builder() {
    }

    /**
     * Must be called before build, which hands the stored module to checkBuilderRequirement and then to the
     * component.
     */
    public Builder appModule(ApplicationContextModule appModule) {
      // Rejects null at once with a NullPointerException, so a null module fails here rather than
      // later in build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Each build makes a new root with its own five providers, so objects cached by one root are
     * never seen through another.
     */
    public ApplicationBase build() {
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      return new AppComponentImpl(appModule);
    }
  }

  /**
   * The root component. Its providers use the raw Provider type, so every reader casts the result
   * of get to the class it expects.
   */
  private static final class AppComponentImpl extends ApplicationBase {
    private Provider billingDataSourceProvider;

    private Provider eventBusProvider;

    private Provider networkRepositoryProvider;

    private Provider paymentRepositoryProvider;

    private Provider settingsRepositoryProvider;

    /**
     * Alias of this, passed to ProviderSwitch and to the builders so that they can reach the
     * providers after construction.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Held for the life of the root. provideContext derives the Context for the settings and
     * billing objects from it.
     */
    private final ApplicationContextModule appModule;

    private AppComponentImpl(ApplicationContextModule appModuleParam) {
      // The module is stored before initialize runs. ProviderSwitch ids 0 and 3 read it through
      // appModuleOf when their provider is first asked for a value.
      this.appModule = appModuleParam;
      initialize(appModuleParam);
    }

    /**
     * These static accessors give nested classes read access to the root's module and providers.
     * Each one returns the field itself.
     */
    static ApplicationContextModule appModuleOf(AppComponentImpl instance) {
      return instance.appModule;
    }

    static Provider eventBusOf(AppComponentImpl instance) {
      return instance.eventBusProvider;
    }

    static Provider networkRepositoryOf(AppComponentImpl instance) {
      return instance.networkRepositoryProvider;
    }

    static Provider paymentRepositoryOf(AppComponentImpl instance) {
      return instance.paymentRepositoryProvider;
    }

    static Provider billingDataSourceOf(AppComponentImpl instance) {
      return instance.billingDataSourceProvider;
    }

    static Provider settingsRepositoryOf(AppComponentImpl instance) {
      return instance.settingsRepositoryProvider;
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule appModuleParam) {
      // Each provider wraps a ProviderSwitch in DoubleCheck, so its object is built on the first
      // get and the same instance is returned after that. The ids do not follow field order:
      // billing is 3 and payment is 2. The order of these assignments does not matter, because a
      // switch looks up other providers only when its get runs, and by then all five fields are
      // set.
      this.settingsRepositoryProvider = DoubleCheck.provider(new ProviderSwitch(appComponentImpl, 0));
      this.eventBusProvider = DoubleCheck.provider(new ProviderSwitch(appComponentImpl, 1));
      this.billingDataSourceProvider = DoubleCheck.provider(new ProviderSwitch(appComponentImpl, 3));
      this.paymentRepositoryProvider = DoubleCheck.provider(new ProviderSwitch(appComponentImpl, 2));
      this.networkRepositoryProvider = DoubleCheck.provider(new ProviderSwitch(appComponentImpl, 4));
    }

    /**
     * The first settings get here builds the SettingsRepository. Later injections of activities,
     * fragments and services reuse that same instance.
     */
    private MyApp injectApp(MyApp instance) {
      AppSetup.setSettings(instance, (SettingsRepository) settingsRepositoryProvider.get());
      return instance;
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Returns a new builder on each call. The service must still be set on it before build.
      return new ServiceBuilder(appComponentImpl);
    }

    /**
     * Hands the application to injectApp, which sets only its settings repository.
     */
    @Override
    public void inject(MyApp app) {
      injectApp(app);
    }

    @Override
    public Set getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call creates a builder bound to this root, so every retained component it builds
      // reads the same root providers.
      return new SubcomponentBuilder(appComponentImpl);
    }

    /**
     * Maps a fixed id to the object that its provider builds. DoubleCheck calls get once and
     * caches the result.
     */
    private static final class ProviderSwitch implements Provider {
      private final AppComponentImpl appComponentImpl;

      private final int id;

      ProviderSwitch(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // Each case builds a new object, so reuse comes only from the DoubleCheck wrapper around
        // this switch.
        switch (id) {
          case 0: 
          // provideContext yields a Context here, as provideBilling's parameter requires. Settings
          // receives the same value.
          return new SettingsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.appModuleOf(appComponentImpl)));

          case 1: 
          // The event bus and the network repository need no inputs.
          return new EventBus();

          case 2: 
          // Payment depends on billing through the root's billing provider, so the two share one
          // billing instance. For example, the first paymentRepositoryProvider.get() runs case 2,
          // which calls the billing provider's get, which runs case 3 and provideBilling. A later
          // billing get then returns that cached object instead of building another.
          return new PaymentRepository((BillingDataSource) AppComponentImpl.billingDataSourceOf(appComponentImpl).get());

          case 3: 
          return BillingProvider.provideBilling(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.appModuleOf(appComponentImpl)));

          case 4: 
          return new NetworkRepository();

          // initialize creates only ids 0 to 4. Any other id fails at once with an AssertionError
          // carrying that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Each call to build returns a new activity-retained component that shares this root.
   */
  private static final class SubcomponentBuilder implements ActivityRetainedComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private SubcomponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public FragmentBase build() {
      // Each build returns a new retained component with its own lifecycle provider, but it shares
      // the root's providers.
      return new ServiceSubcomponent(appComponentImpl);
    }
  }

  /**
   * The service must be set through service before build is called; build passes it to
   * checkBuilderRequirement first. The
   * resulting injector does not keep the service.
   */
  private static final class ServiceBuilder implements ServiceComponentBuilder {
    /**
     * Stays null until service is called, and service rejects null at once through checkNotNull.
     */
    private Service service;

    private final AppComponentImpl appComponentImpl;

    private ServiceBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ServiceBase build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceInjector(appComponentImpl, service);
    }

    @Override
    public ServiceBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }
  }

  /**
   * Activity-retained component with one provider. getActivityRetainedLifecycle returns that
   * provider's value cast to ActivityRetainedLifecycle, and activityComponentBuilder hands out
   * activity builders.
   */
  private static final class ServiceSubcomponent extends FragmentBase {
    private Provider activityRetainedLifecycleProvider;

    private final ServiceSubcomponent serviceSubcomponent = this;

    private final AppComponentImpl appComponentImpl;

    private ServiceSubcomponent(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      // initialize runs inside the constructor, so the lifecycle provider exists before any getter
      // can be called.
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Because of DoubleCheck, repeated getActivityRetainedLifecycle calls on this component
      // return one instance.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SettingsSwitch(appComponentImpl, serviceSubcomponent, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The cast is needed because the provider is raw. The value always comes from
      // provideActivityRetainedLifecycle through id 0.
      return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Returns a new builder on each call. It carries the root and this component, so the
      // activity components it builds share both.
      return new ActivityBuilder(appComponentImpl, serviceSubcomponent);
    }

    /**
     * Provider switch for this component's own binding. Only id 0 is defined, and any other id
     * throws AssertionError.
     */
    private static final class SettingsSwitch implements Provider {
      private final AppComponentImpl appComponentImpl;

      private final ServiceSubcomponent subcomponent;

      private final int id;

      SettingsSwitch(AppComponentImpl appComponentImpl, ServiceSubcomponent subcomponent, int id) {
        this.appComponentImpl = appComponentImpl;
        this.subcomponent = subcomponent;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          case 0: 
          // The only binding of this component comes from provideActivityRetainedLifecycle, not from the root providers.
          return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * The fragment-level component. It does not keep the fragment passed in, and each inject method
   * fills its target's fields from the root's shared providers.
   */
  private static final class FragmentSubcomponent extends ViewBase {
    private final FragmentSubcomponent fragmentSubcomponent = this;

    private final AppComponentImpl appComponentImpl;

    private final ServiceSubcomponent serviceSubcomponent;

    private final ActivitySubcomponent activitySubcomponent;

    private FragmentSubcomponent(AppComponentImpl appComponentImpl,
        ServiceSubcomponent serviceSubcomponent, ActivitySubcomponent activitySubcomponent,
        Fragment fragment) {
      this.appComponentImpl = appComponentImpl;
      this.serviceSubcomponent = serviceSubcomponent;
      this.activitySubcomponent = activitySubcomponent;
    }

    private PickCctvRoleFragment injectPickRole(PickCctvRoleFragment instance) {
      PickCctvRoleFragmentMembersInjector.injectSettingsRepository(instance, (SettingsRepository) AppComponentImpl.settingsRepositoryOf(appComponentImpl).get());
      return instance;
    }

    private SettingsDialog injectSettings(SettingsDialog instance) {
      // Settings and payment come from the root, so this dialog shares them with the activities
      // and services injected by the same root.
      SettingsDialogMembersInjector.injectSettingsRepository(instance, (SettingsRepository) AppComponentImpl.settingsRepositoryOf(appComponentImpl).get());
      SettingsDialogMembersInjector.injectPaymentRepository(instance, (PaymentRepository) AppComponentImpl.paymentRepositoryOf(appComponentImpl).get());
      return instance;
    }

    private ViewCctvCameraDialog injectViewCamera(ViewCctvCameraDialog instance) {
      ViewCctvCameraDialogMembersInjector.injectSettingsRepository(instance, (SettingsRepository) AppComponentImpl.settingsRepositoryOf(appComponentImpl).get());
      return instance;
    }

    private RoleViewerFragment injectViewerRole(RoleViewerFragment instance) {
      RoleViewerFragmentMembersInjector.injectSettingsRepository(instance, (SettingsRepository) AppComponentImpl.settingsRepositoryOf(appComponentImpl).get());
      RoleViewerFragmentMembersInjector.injectPaymentRepository(instance, (PaymentRepository) AppComponentImpl.paymentRepositoryOf(appComponentImpl).get());
      return instance;
    }

    /**
     * Needs three root objects: network, settings and event bus. The first get of any of them
     * builds that object for the whole root.
     */
    private RoleCctvCameraFragment injectCctvRole(RoleCctvCameraFragment instance) {
      RoleCctvCameraFragmentMembersInjector.injectNetworkRepository(instance, (NetworkRepository) AppComponentImpl.networkRepositoryOf(appComponentImpl).get());
      RoleCctvCameraFragmentMembersInjector.injectSettingsRepository(instance, (SettingsRepository) AppComponentImpl.settingsRepositoryOf(appComponentImpl).get());
      RoleCctvCameraFragmentMembersInjector.injectEventBus(instance, (EventBus) AppComponentImpl.eventBusOf(appComponentImpl).get());
      return instance;
    }

    /**
     * Delegates to the owning activity component, so fragments use the same view-model factory as
     * their activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activitySubcomponent.getHiltInternalFactoryFactory();
    }

    /**
     * Each inject override forwards to its private helper, which returns the same instance it was
     * given.
     */
    @Override
    public void inject(PickCctvRoleFragment fragment) {
      injectPickRole(fragment);
    }

    @Override
    public void inject(SettingsDialog dialog) {
      injectSettings(dialog);
    }

    @Override
    public void injectViewCctvCameraDialog(ViewCctvCameraDialog dialog) {
      injectViewCamera(dialog);
    }

    @Override
    public void injectRoleViewerFragment(RoleViewerFragment fragment) {
      injectViewerRole(fragment);
    }

    @Override
    public void injectRoleCctvCameraFragment(RoleCctvCameraFragment fragment) {
      injectCctvRole(fragment);
    }
  }

  /**
   * The service-level component. Its inject methods read the settings and event bus from the
   * root's cached providers.
   */
  private static final class ServiceInjector extends ServiceBase {
    private final ServiceInjector serviceInjector = this;

    private final AppComponentImpl appComponentImpl;

    private ServiceInjector(AppComponentImpl appComponentImpl, Service service) {
      this.appComponentImpl = appComponentImpl;
    }

    private FcmService injectFcm(FcmService instance) {
      FcmServiceMembersInjector.injectSettingsRepository(instance, (SettingsRepository) AppComponentImpl.settingsRepositoryOf(appComponentImpl).get());
      return instance;
    }

    private SignalingService injectSignaling(SignalingService instance) {
      // SignalingService receives the event bus as well as settings, while FcmService receives
      // only settings.
      SignalingServiceMembersInjector.injectEventBus(instance, (EventBus) AppComponentImpl.eventBusOf(appComponentImpl).get());
      SignalingServiceMembersInjector.injectSettingsRepository(instance, (SettingsRepository) AppComponentImpl.settingsRepositoryOf(appComponentImpl).get());
      return instance;
    }

    @Override
    public void inject(FcmService service) {
      injectFcm(service);
    }

    @Override
    public void inject(SignalingService service) {
      injectSignaling(service);
    }
  }

  /**
   * The saved state handle and lifecycle must be supplied to the builder, yet this view-model
   * component stores neither.
   */
  private static final class ViewerSubcomponent extends ViewerBase {
    private final ViewerSubcomponent viewerSubcomponent = this;

    private final AppComponentImpl appComponentImpl;

    private final ServiceSubcomponent serviceSubcomponent;

    private ViewerSubcomponent(AppComponentImpl appComponentImpl,
        ServiceSubcomponent serviceSubcomponent, SavedStateHandle savedStateHandle,
        ViewModelLifecycle viewModelLifecycle) {
      this.appComponentImpl = appComponentImpl;
      this.serviceSubcomponent = serviceSubcomponent;
    }

    @Override
    public Map getHiltViewModelMap() {
      // Always an empty map, so this component offers no view-model bindings of its own.
      return ImmutableMap.of();
    }
  }

  /**
   * The fragment must be set through fragment before build is called. build passes it to
   * checkBuilderRequirement and then ties
   * the new fragment component to this activity component.
   */
  private static final class FragmentBuilder implements FragmentComponentBuilder {
    /**
     * Stays null until fragment is called, and build checks it before creating the component.
     */
    private Fragment fragment;

    private final AppComponentImpl appComponentImpl;

    private final ServiceSubcomponent serviceSubcomponent;

    private final ActivitySubcomponent activitySubcomponent;

    private FragmentBuilder(AppComponentImpl appComponentImpl,
        ServiceSubcomponent serviceSubcomponent, ActivitySubcomponent activitySubcomponent) {
      this.appComponentImpl = appComponentImpl;
      this.serviceSubcomponent = serviceSubcomponent;
      this.activitySubcomponent = activitySubcomponent;
    }

    @Override
    public ViewBase build() {
      // Throws when fragment was never set, before any component is created.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentSubcomponent(appComponentImpl, serviceSubcomponent, activitySubcomponent, fragment);
    }

    @Override
    public FragmentBuilder fragment(Fragment fragment) {
      // Rejects null at once. build does not clear this field, so a builder can be reused after a
      // new fragment is set.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }
  }

  /**
   * The activity-level component. It does not store the activity passed in, and it keeps the root
   * and the retained component that built it.
   */
  private static final class ActivitySubcomponent extends ActivityBase {
    private final ActivitySubcomponent activitySubcomponent = this;

    private final AppComponentImpl appComponentImpl;

    private final ServiceSubcomponent serviceSubcomponent;

    private ActivitySubcomponent(AppComponentImpl appComponentImpl,
        ServiceSubcomponent serviceSubcomponent, Activity activity) {
      this.appComponentImpl = appComponentImpl;
      this.serviceSubcomponent = serviceSubcomponent;
    }

    private MainActivity injectMain(MainActivity instance) {
      // Settings and the event bus are the root's cached instances, shared with fragments and
      // services.
      MainActivityMembersInjector.injectSettingsRepository(instance, (SettingsRepository) AppComponentImpl.settingsRepositoryOf(appComponentImpl).get());
      MainActivityMembersInjector.injectEventBus(instance, (EventBus) AppComponentImpl.eventBusOf(appComponentImpl).get());
      return instance;
    }

    private BornActivity injectBorn(BornActivity instance) {
      BornActivityMembersInjector.injectSettingsRepository(instance, (SettingsRepository) AppComponentImpl.settingsRepositoryOf(appComponentImpl).get());
      return instance;
    }

    private CctvCameraRtcActivity injectCctvRtc(CctvCameraRtcActivity instance) {
      CctvCameraRtcActivityMembersInjector.injectEventBus(instance, (EventBus) AppComponentImpl.eventBusOf(appComponentImpl).get());
      return instance;
    }

    private ViewerRtcActivity injectViewerRtc(ViewerRtcActivity instance) {
      ViewerRtcActivityMembersInjector.injectSettingsRepository(instance, (SettingsRepository) AppComponentImpl.settingsRepositoryOf(appComponentImpl).get());
      ViewerRtcActivityMembersInjector.injectEventBus(instance, (EventBus) AppComponentImpl.eventBusOf(appComponentImpl).get());
      // ViewerRtcActivity is the only activity here that also receives the payment repository,
      // whose first get also builds billing.
      ViewerRtcActivityMembersInjector.injectPaymentRepository(instance, (PaymentRepository) AppComponentImpl.paymentRepositoryOf(appComponentImpl).get());
      return instance;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds a new view-model builder on every call, sharing the root and the activity-retained
      // component.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableSet.of(), new ViewerBuilder(appComponentImpl, serviceSubcomponent));
    }

    @Override
    public void inject(MainActivity activity) {
      injectMain(activity);
    }

    @Override
    public void injectBornActivity(BornActivity activity) {
      injectBorn(activity);
    }

    @Override
    public void injectCctvCameraRtcActivity(CctvCameraRtcActivity activity) {
      injectCctvRtc(activity);
    }

    @Override
    public void injectViewerRtcActivity(ViewerRtcActivity activity) {
      injectViewerRtc(activity);
    }

    /**
     * Fragment builders carry this activity component so that their fragments can delegate getHiltInternalFactoryFactory back
     * to it.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentBuilder(appComponentImpl, serviceSubcomponent, activitySubcomponent);
    }
  }

  /**
   * Saved state handle and lifecycle must both be set before build, which passes each to
   * checkBuilderRequirement before building.
   */
  private static final class ViewerBuilder implements ViewModelComponentBuilder {
    /**
     * Both fields stay null until their setters run, and each setter rejects null.
     */
    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private final AppComponentImpl appComponentImpl;

    private final ServiceSubcomponent serviceSubcomponent;

    private ViewerBuilder(AppComponentImpl appComponentImpl,
        ServiceSubcomponent serviceSubcomponent) {
      this.appComponentImpl = appComponentImpl;
      this.serviceSubcomponent = serviceSubcomponent;
    }

    @Override
    public ViewerBase build() {
      // savedStateHandle is checked first, so when both values are missing the error names
      // SavedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewerSubcomponent(appComponentImpl, serviceSubcomponent, savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewerBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
      // Stores the value and returns this for chaining. Calling the setter again overwrites the
      // earlier value.
      this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
      return this;
    }

    @Override
    public ViewerBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }
  }

  /**
   * The activity must be set through activity before build is called, or the build step receives null.
   */
  private static final class ActivityBuilder implements ActivityComponentBuilder {
    /**
     * Stays null until activity is called, and activity rejects null through checkNotNull.
     */
    private Activity activity;

    private final AppComponentImpl appComponentImpl;

    private final ServiceSubcomponent serviceSubcomponent;

    private ActivityBuilder(AppComponentImpl appComponentImpl,
        ServiceSubcomponent serviceSubcomponent) {
      this.appComponentImpl = appComponentImpl;
      this.serviceSubcomponent = serviceSubcomponent;
    }

    @Override
    public ActivityBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityBase build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The activity goes to the constructor, which keeps only the two parent components.
      return new ActivitySubcomponent(appComponentImpl, serviceSubcomponent, activity);
    }
  }
}
