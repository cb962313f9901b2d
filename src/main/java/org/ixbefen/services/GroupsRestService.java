/*
 * Abstract REST service for groups under the path template groups/{id}. Fetching one group or all
 * groups, updating and deleting are left to subclasses.
 */
package org.ixbefen.services;

import org.ixbefen.models.Group;
import org.ixbefen.providers.Provider;

public abstract class GroupsRestService extends RestService {

	  public GroupsRestService(Provider provider) {
	    super(provider);
	    setPathTemplate("groups/{id}");
	  }

	  public abstract Group getGroup(String id, String groupId);
	  public abstract boolean deleteGroup(String id, String groupId);
	  public abstract Group updateGroup(String id, String groupId, Group group);
	  public abstract Group[] getGroups(String id);
	}
