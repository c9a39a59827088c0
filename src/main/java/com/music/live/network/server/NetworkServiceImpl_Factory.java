/*
 * Dagger factory: each get builds a new NetworkServiceImpl with the no-argument constructor, then
 * lets the members injector fill its injected fields, such as the context. The null check in the
 * constructor runs only when assertions are enabled.
 */
package com.music.live.network.server;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class NetworkServiceImpl_Factory implements Factory<NetworkServiceImpl> {
  private final MembersInjector<NetworkServiceImpl> membersInjector;
  
  public NetworkServiceImpl_Factory(MembersInjector<NetworkServiceImpl> membersInjector) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public NetworkServiceImpl get() {  
    NetworkServiceImpl instance = new NetworkServiceImpl();
    membersInjector.injectMembers(instance);
    return instance;  }

  public static Factory<NetworkServiceImpl> create(MembersInjector<NetworkServiceImpl> membersInjector) {
    return new NetworkServiceImpl_Factory(membersInjector);
  }
}
