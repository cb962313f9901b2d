/*
 * Abstract REST service for application data addressed by id, groupId and appId. Its constructor
 * sets the matching three-part path template, and subclasses supply get, update and delete.
 */
package org.ixbefen.services;

import org.ixbefen.models.AppData;
import org.ixbefen.providers.Provider;

public abstract class AppDataRestService extends RestService {

	  public AppDataRestService(Provider provider) {
	    super(provider);
	    setPathTemplate("appdata/{id}/{groupId}/{appId}");
	  }

	  public abstract AppData updateAppData(String id, String groupId, String appId,
			  AppData appData);
	  public abstract AppData getAppData(String id, String groupId, String appId);
	  public abstract boolean deleteAppData(String id, String groupId, String appId);
	}
