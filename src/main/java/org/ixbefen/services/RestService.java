/*
 * Base for the REST services: keeps the Provider given at construction and a path template that
 * stays null until setPathTemplate is called, as each subclass constructor does.
 */
package org.ixbefen.services;

import org.ixbefen.providers.Provider;

public class RestService implements Service {

  private String pathTemplate;
  private Provider provider;

  public RestService(Provider provider) {
    this.provider = provider;
  }

  public void setPathTemplate(String template) {
	this.pathTemplate = template;
  }
  
  public String getPathTemplate() {
	return this.pathTemplate;
  }
  
  @Override
  public Provider getProvider() {
    return provider;
  }
}
