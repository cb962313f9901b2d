/*
 * Describes an application listing: its name, numeric and display versions, package name, store
 * text and links, minSdk and targetSdk, update time and file size, layered on Model's id and
 * timestamps. Every field is a plain value set and read through its own accessor, with no checks
 * linking one field to another. Fields start at null or zero, so a fresh instance reports
 * versionCode 0 and fileSize 0 until filled.
 */
package org.ixbefen.models.skuld;

import org.ixbefen.models.Model;

public class Application extends Model {
    private String name;
    /**
     * Kept apart from the display string versionName and never derived from it; ordering versions
     * by versionName as strings puts "1.10" before "1.9", while versionCode compares as a number.
     */
    private int versionCode;
    private String versionName;
    private String packageName;
    private String iconUrl;
    private String description;
    /**
     * A long separate from Model's updatedAt; setting one leaves the other unchanged.
     */
    private long updateTime;
    private String changeLog;
    /**
     * No check that minSdk is at most targetSdk; each is stored exactly as given.
     */
    private int minSdk;
    private int targetSdk;
    private String category;
    private String developer;
    private String website;
    private String license;
    private String privacyUrl;
    /**
     * A long, so sizes above the int limit of 2147483647 still fit; no unit is fixed here.
     */
    private long fileSize;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setMinSdk(int minSdk) {
        this.minSdk = minSdk;
    }

    public void setTargetSdk(int targetSdk) {
        this.targetSdk = targetSdk;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public int getMinSdk() {
        return minSdk;
    }

    public int getTargetSdk() {
        return targetSdk;
    }

    public String getCategory() {
        return category;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getWebsite() {
        return website;
    }

    public String getLicense() {
        return license;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public long getFileSize() {
        return fileSize;
    }


    /**
     * Stores the value as given; neither this nor setFileSize rejects negative numbers.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setName(String name) {
        this.name = name;
    }
}
