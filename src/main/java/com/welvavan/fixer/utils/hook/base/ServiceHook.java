/*
 * Hooks a system service by name. Each constructor wraps its input in an InvocationStub, and two
 * of them wrap the binder that ServiceManager currently returns for serviceName. inject asks the
 * stub to replace that registration, and isEnvBad checks whether the registry still returns the
 * stub.
 */
package com.welvavan.fixer.utils.hook.base;

import android.os.IBinder;
import android.os.IInterface;

import com.welvavan.fixer.utils.hook.points.ServiceManager;
import com.welvavan.fixer.utils.reflect.ReflectedObject;

public abstract class ServiceHook extends HookBase<InvocationStub> {

  protected String serviceName;

  public ServiceHook(IInterface ServiceClass, String serviceName) {
    this(new InvocationStub(ServiceClass), serviceName);
  }

  public ServiceHook(ReflectedObject<IInterface> ServiceClass, String serviceName) {
    // The service is looked up now, at construction time, so the stub wraps whatever binder is
    // registered at this moment.
    this(new InvocationStub(ServiceClass, ServiceManager.getService.call(serviceName)), serviceName);
  }

  public ServiceHook(Class<?> ServiceClass, String serviceName) {
    this(new InvocationStub(ServiceClass, ServiceManager.getService.call(serviceName)), serviceName);
  }

  public ServiceHook(InvocationStub stub, String serviceName) {
    super(stub);
    this.serviceName = serviceName;
  }

  @Override
  public void inject() throws Throwable {
    InvocationStub stub = getInvocationStub();
    stub.replaceService(serviceName);
  }

  @Override
  public boolean isEnvBad() {
    IBinder hookedBinder = ServiceManager.getService.call(serviceName);
    // A null lookup counts as a good environment. Any non-null binder that is not this exact stub
    // means the hook is absent or has been overwritten.
    return hookedBinder != null && getInvocationStub() != hookedBinder;
  }
}
