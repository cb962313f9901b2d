/*
 * Holds a named set of string settings (URLs, a key, a scope, a content type and a version) plus a
 * parameter map and an enabled flag. It is Serializable for Java serialization. Two getters supply
 * defaults when their field is null, and the parameter map is created lazily by addParameter.
 */
package org.ixbefen.providers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Provider implements Serializable {

	/**
	 * Fixed at 1L; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String contentType;
	private String version;
	private String baseUrl;
	private String authUrl;
	private String tokenUrl;
	private String apiKey;
	private String scope;
    private Map<String, String> parameters;
    private boolean enabled;

    public Provider() {
        // New instances start enabled, overriding the boolean default of false.
        this.enabled = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getContentType() {
        // A null field reads as "application/json", so setContentType(null) brings back the
        // default rather than yielding null.
        return (this.contentType == null ? "application/json" : this.contentType);
    }

    public String getName() {
        return this.name;
    }

    public String getVersion() {
        // A null version reads as "0.8" while the stored field stays null, so serialization keeps
        // the unset state rather than the default.
        return (this.version == null ? "0.8" : this.version);
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getAuthUrl() {
        return this.authUrl;
    }

    public String getTokenUrl() {
        return this.tokenUrl;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public String getScope() {
        return this.scope;
    }

    /**
     * Returns null until setParameters or addParameter has run.
     */
    public Map <String, String> getParameters() {
        return this.parameters;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addParameter(String key, String value) {
        // Creates a HashMap on first use. A later call with an existing key overwrites that key's
        // value.
        if (this.parameters == null)
            this.parameters = new HashMap<>();
        this.parameters.put(key, value);
    }
}
