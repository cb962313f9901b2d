/*
 * Contract for exposing a Provider, plus shared "@"-prefixed selector constants such as the group
 * arguments PeopleRestService passes.
 */
package org.ixbefen.services;

import org.ixbefen.providers.Provider;

public interface Service {
  public static final String SELF = "@self";
  public static final String FRIENDS = "@friends";
  public static final String APP = "@app";
  public static final String VIEWER = "@viewer";
  public static final String ME = "@me";
    
  public Provider getProvider();
}
