package com.priretia.babymonitor;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.I_2;

import com.priretia.babymonitor.data.EventBus;
import com.priretia.babymonitor.data.NetworkRepository;
import com.priretia.babymonitor.data.PaymentRepository;
import com.priretia.babymonitor.data.SettingsRepository;
import com.priretia.babymonitor.data.billing.BillingDataSource;
import com.priretia.babymonitor.service.FcmService;
import com.priretia.babymonitor.service.FcmServiceMembersInjector;
import com.priretia.babymonitor.service.SignalingService;
import com.priretia.babymonitor.service.SignalingServiceMembersInjector;
import com.priretia.babymonitor.ui.SettingsDialogMembersInjector;
import com.priretia.babymonitor.ui.MainActivity;
import com.priretia.babymonitor.ui.MainActivityMembersInjector;
import com.priretia.babymonitor.ui.PickCctvRoleFragment;
import com.priretia.babymonitor.ui.PickCctvRoleFragmentMembersInjector;
import com.priretia.babymonitor.ui.SettingsDialog;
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
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

/**
 * Root of the object graph. Application-wide providers live in AppComponentImpl. Service,
 * activity, fragment and viewer components keep a reference to it and read those providers through
 * its static accessors.
 */
public abstract class AppComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private P3.a_2 appModule;

    private Builder() {
    }

    /**
     * Must be called before build, which hands the stored module to R3.b_2.a and then to the
     * component.
     */
    public Builder appModule(P3.a_2 appModule) {
      this.appModule = R3.b_2.b(appModule);
      return this;
    }

    /**
     * Each call creates a separate component with its own providers.
     */
    public ApplicationBase build() {
      R3.b_2.a(appModule, P3.a_2.class);
      return new AppComponentImpl(appModule);
    }
  }

  private static final class AppComponentImpl extends ApplicationBase {
    private c4.a_2 billingDataSourceProvider;

    private c4.a_2 eventBusProvider;

    private c4.a_2 networkRepositoryProvider;

    private c4.a_2 paymentRepositoryProvider;

    private c4.a_2 settingsRepositoryProvider;

    /**
     * Self reference lets initialize and the overrides pass this component to providers and child
     * builders.
     */
    private final AppComponentImpl appComponentImpl = this;

    private final P3.a_2 appModule;

    /**
     * The module is assigned before initialize runs; cases 0 and 3 of ProviderSwitch read it back
     * through appModuleOf.
     */
    private AppComponentImpl(P3.a_2 appModuleParam) {
      this.appModule = appModuleParam;
      initialize(appModuleParam);
    }

    /**
     * Static accessors let nested components read the module and providers of one given root
     * instance.
     */
    static P3.a_2 appModuleOf(AppComponentImpl instance) {
      return instance.appModule;
    }

    static c4.a_2 eventBusOf(AppComponentImpl instance) {
      return instance.eventBusProvider;
    }

    static c4.a_2 networkRepositoryOf(AppComponentImpl instance) {
      return instance.networkRepositoryProvider;
    }

    static c4.a_2 paymentRepositoryOf(AppComponentImpl instance) {
      return instance.paymentRepositoryProvider;
    }

    static c4.a_2 billingDataSourceOf(AppComponentImpl instance) {
      return instance.billingDataSourceProvider;
    }

    static c4.a_2 settingsRepositoryOf(AppComponentImpl instance) {
      return instance.settingsRepositoryProvider;
    }

    @SuppressWarnings("unchecked")
    private void initialize(final P3.a_2 appModuleParam) {
      // Each id selects a case in ProviderSwitch.get: 0 settings, 1 event bus, 2 payment, 3
      // billing, 4 network. Ids 2 and 3 are wired out of numeric order.
      this.settingsRepositoryProvider = R3.a_2.a(new ProviderSwitch(appComponentImpl, 0));
      this.eventBusProvider = R3.a_2.a(new ProviderSwitch(appComponentImpl, 1));
      this.billingDataSourceProvider = R3.a_2.a(new ProviderSwitch(appComponentImpl, 3));
      // Case 2 reads billingDataSourceProvider when its get runs, so that field must be set before
      // a payment repository is first requested.
      this.paymentRepositoryProvider = R3.a_2.a(new ProviderSwitch(appComponentImpl, 2));
      this.networkRepositoryProvider = R3.a_2.a(new ProviderSwitch(appComponentImpl, 4));
    }

    /**
     * Only the settings repository goes into the application, written through AppSetup.
     */
    private MyApp injectApp(MyApp instance) {
      AppSetup.setSettings(instance, (SettingsRepository) settingsRepositoryProvider.get());
      return instance;
    }

    @Override
    public M3.d_2 a() {
      return new ServiceBuilder(appComponentImpl);
    }

    @Override
    public void inject(MyApp app) {
      injectApp(app);
    }

    @Override
    public Set c() {
      return ImmutableSet.N();
    }

    @Override
    public M3.b_2 d() {
      return new SubcomponentBuilder(appComponentImpl);
    }

    /**
     * One class serves all five root bindings, and id picks what get builds. Each call here builds
     * a new object or calls the billing factory; any reuse comes from the wrapper applied in
     * initialize.
     */
    private static final class ProviderSwitch implements c4.a_2 {
      private final AppComponentImpl appComponentImpl;

      private final int id;

      ProviderSwitch(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          case 0: 
          // P3.b_2.a yields a Context here, as provideBilling's parameter requires. Settings
          // receives the same value.
          return new SettingsRepository(P3.b_2.a(AppComponentImpl.appModuleOf(appComponentImpl)));

          case 1: 
          return new EventBus();

          case 2: 
          // Payment depends on billing, so every payment repository built here calls get on the
          // billing provider.
          return new PaymentRepository((BillingDataSource) AppComponentImpl.billingDataSourceOf(appComponentImpl).get());

          case 3: 
          return BillingProvider.provideBilling(P3.b_2.a(AppComponentImpl.appModuleOf(appComponentImpl)));

          case 4: 
          return new NetworkRepository();

          // An unknown id fails at once, with the id as the error message.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Each call to a returns a new service-level component that shares this root.
   */
  private static final class SubcomponentBuilder implements M3.b_2 {
    private final AppComponentImpl appComponentImpl;

    private SubcomponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public FragmentBase a() {
      return new ServiceSubcomponent(appComponentImpl);
    }
  }

  /**
   * The service must be set through b before a is called; a passes it to R3.b_2.a first. The
   * resulting injector does not keep the service.
   */
  private static final class ServiceBuilder implements M3.d_2 {
    private Service service;

    private final AppComponentImpl appComponentImpl;

    private ServiceBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ServiceBase a() {
      R3.b_2.a(service, Service.class);
      return new ServiceInjector(appComponentImpl, service);
    }

    @Override
    public ServiceBuilder b(Service service) {
      this.service = R3.b_2.b(service);
      return this;
    }
  }

  /**
   * Service-level component with one provider. a returns that provider's value cast to I3.a_2, and
   * b hands out activity builders.
   */
  private static final class ServiceSubcomponent extends FragmentBase {
    private c4.a_2 settingsProvider;

    private final ServiceSubcomponent serviceSubcomponent = this;

    private final AppComponentImpl appComponentImpl;

    private ServiceSubcomponent(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Wrapped the same way as the root providers, with id 0 as the only case.
      this.settingsProvider = R3.a_2.a(new SettingsSwitch(appComponentImpl, serviceSubcomponent, 0));
    }

    @Override
    public I3.a_2 a() {
      return (I3.a_2) settingsProvider.get();
    }

    /**
     * Activity builders created here share both this component and the root.
     */
    @Override
    public M3.a_2 b() {
      return new ActivityBuilder(appComponentImpl, serviceSubcomponent);
    }

    private static final class SettingsSwitch implements c4.a_2 {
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
          // The only binding of this component comes from O3.c_2.a, not from the root providers.
          return O3.c_2.a();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Fragment-level component. The fragment argument is accepted but not stored, and every member
   * comes from the root providers.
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

    private RoleCctvCameraFragment injectCctvRole(RoleCctvCameraFragment instance) {
      RoleCctvCameraFragmentMembersInjector.injectNetworkRepository(instance, (NetworkRepository) AppComponentImpl.networkRepositoryOf(appComponentImpl).get());
      RoleCctvCameraFragmentMembersInjector.injectSettingsRepository(instance, (SettingsRepository) AppComponentImpl.settingsRepositoryOf(appComponentImpl).get());
      RoleCctvCameraFragmentMembersInjector.injectEventBus(instance, (EventBus) AppComponentImpl.eventBusOf(appComponentImpl).get());
      return instance;
    }

    /**
     * Delegates to the owning activity component, so fragments use the same viewer factory as
     * their activity.
     */
    @Override
    public N3.a_2.c_2 a() {
      return activitySubcomponent.a();
    }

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
   * The service argument is accepted and dropped; only the root is kept. Each inject reads the
   * root providers at call time.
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
   * Lifecycle and module must be supplied to the builder, yet this component stores neither.
   */
  private static final class ViewerSubcomponent extends ViewerBase {
    private final ViewerSubcomponent viewerSubcomponent = this;

    private final AppComponentImpl appComponentImpl;

    private final ServiceSubcomponent serviceSubcomponent;

    private ViewerSubcomponent(AppComponentImpl appComponentImpl,
        ServiceSubcomponent serviceSubcomponent, I_2 lifecycle,
        I3.c_2 module) {
      this.appComponentImpl = appComponentImpl;
      this.serviceSubcomponent = serviceSubcomponent;
    }

    @Override
    public Map a() {
      return ImmutableMap.g();
    }
  }

  /**
   * The fragment must be set through b before a is called. a passes it to R3.b_2.a and then ties
   * the new fragment component to this activity component.
   */
  private static final class FragmentBuilder implements M3.c_2 {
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
    public ViewBase a() {
      R3.b_2.a(fragment, Fragment.class);
      return new FragmentSubcomponent(appComponentImpl, serviceSubcomponent, activitySubcomponent, fragment);
    }

    @Override
    public FragmentBuilder b(Fragment fragment) {
      this.fragment = R3.b_2.b(fragment);
      return this;
    }
  }

  /**
   * Activity-level component. The activity is not stored, and its inject methods read the root
   * providers at call time.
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
      ViewerRtcActivityMembersInjector.injectPaymentRepository(instance, (PaymentRepository) AppComponentImpl.paymentRepositoryOf(appComponentImpl).get());
      return instance;
    }

    @Override
    public N3.a_2.c_2 a() {
      // Builds a new viewer builder on every call, sharing the root and the service component.
      return N3.b_2.a(ImmutableSet.N(), new ViewerBuilder(appComponentImpl, serviceSubcomponent));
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
     * Fragment builders carry this activity component so that their fragments can delegate a back
     * to it.
     */
    @Override
    public M3.c_2 f() {
      return new FragmentBuilder(appComponentImpl, serviceSubcomponent, activitySubcomponent);
    }
  }

  /**
   * Lifecycle and module must both be set before a, which passes each to R3.b_2.a before building.
   */
  private static final class ViewerBuilder implements M3.e_2 {
    private I_2 lifecycle;

    private I3.c_2 module;

    private final AppComponentImpl appComponentImpl;

    private final ServiceSubcomponent serviceSubcomponent;

    private ViewerBuilder(AppComponentImpl appComponentImpl,
        ServiceSubcomponent serviceSubcomponent) {
      this.appComponentImpl = appComponentImpl;
      this.serviceSubcomponent = serviceSubcomponent;
    }

    @Override
    public ViewerBase a() {
      R3.b_2.a(lifecycle, I_2.class);
      R3.b_2.a(module, I3.c_2.class);
      return new ViewerSubcomponent(appComponentImpl, serviceSubcomponent, lifecycle, module);
    }

    @Override
    public ViewerBuilder b(I_2 lifecycle) {
      this.lifecycle = R3.b_2.b(lifecycle);
      return this;
    }

    @Override
    public ViewerBuilder c(I3.c_2 module) {
      this.module = R3.b_2.b(module);
      return this;
    }
  }

  /**
   * The activity must be set through b before a is called, or the build step receives null.
   */
  private static final class ActivityBuilder implements M3.a_2 {
    private Activity activity;

    private final AppComponentImpl appComponentImpl;

    private final ServiceSubcomponent serviceSubcomponent;

    private ActivityBuilder(AppComponentImpl appComponentImpl,
        ServiceSubcomponent serviceSubcomponent) {
      this.appComponentImpl = appComponentImpl;
      this.serviceSubcomponent = serviceSubcomponent;
    }

    @Override
    public ActivityBuilder b(Activity activity) {
      this.activity = R3.b_2.b(activity);
      return this;
    }

    @Override
    public ActivityBase a() {
      R3.b_2.a(activity, Activity.class);
      return new ActivitySubcomponent(appComponentImpl, serviceSubcomponent, activity);
    }
  }
}
