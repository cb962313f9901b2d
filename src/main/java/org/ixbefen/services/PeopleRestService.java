/*
 * Abstract REST service for people under the template people/{id}/{groupId}. Subclasses implement
 * the two lookups, and getSelf and getFriends call them with the Service.SELF and Service.FRIENDS
 * group constants.
 */
package org.ixbefen.services;

import org.ixbefen.models.Person;
import org.ixbefen.providers.Provider;

public abstract class PeopleRestService extends RestService {

  public PeopleRestService(Provider provider) {
    super(provider);
    setPathTemplate("people/{id}/{groupId}");
  }

  public abstract Person getPerson(String userId, String groupId);
  public abstract Person[] getPeople(String userId, String groupId);

  public Person getSelf(String userId) {
    return getPerson(userId, Service.SELF);
  }

  public Person[] getFriends(String userId) {
    return getPeople(userId, Service.FRIENDS);
  }
}
