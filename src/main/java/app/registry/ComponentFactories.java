/*
 * Produces x2.c_2 registrations for EntryKey. of wraps a key fixed at call time. withResolver
 * declares a Context dependency and builds the key later, in resolve.
 */
package app.registry;

import android.content.Context;

import x2.r_2;

public abstract class ComponentFactories {

  public interface Resolver {
    String map(Object raw);
  }

  public static x2.c_2 of(String name, String type) {
    return x2.c_2.l(EntryKey.create(name, type), EntryKey.class);
  }

  public static x2.c_2 withResolver(String name, Resolver resolver) {
    return x2.c_2.m(EntryKey.class)
        .b(r_2.k(Context.class))
        .f(container -> resolve(name, resolver, container))
        .d();
  }

  private static EntryKey resolve(String name, Resolver resolver, x2.e_2 container) {
    // The Context comes from the container at resolve time, and the Resolver turns it into the
    // key's type string.
    Object raw = container.a(Context.class);
    return EntryKey.create(name, resolver.map(raw));
  }
}
