/*
 * Person is a mutable profile record that extends Model with identity, name, contact, demographic
 * and free-text fields. Each field is reached through a plain getter and setter pair with no
 * validation or copying. Array and Date fields are stored and returned by reference, so a change
 * the caller makes to a passed-in array or Date also changes the profile. The same holds for a
 * change made through a getter's result. Only gender has a starting value: every other reference
 * field stays null and connected stays false until set, so readers must handle null.
 */
package org.ixbefen.models;

import java.util.Date;

public class Person extends Model {
    /**
     * Suggested gender values; setGender accepts any string, so nothing here limits gender to
     * these three.
     */
    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";
    public static final String GENDER_UNDISCLOSED = "undisclosed";

    /**
     * Presence strings that this class never reads or stores. NETWORK_PRESENCE_OFFLINE alone
     * begins with an underscore, "_OFFLINE", so comparing against the constant avoids a mismatch
     * with a plain "OFFLINE" literal.
     */
    public static final String NETWORK_PRESENCE_ONLINE = "ONLINE";
    public static final String NETWORK_PRESENCE_AWAY = "AWAY";
    public static final String NETWORK_PRESENCE_XA = "XA";
    public static final String NETWORK_PRESENCE_DND = "DND";
    public static final String NETWORK_PRESENCE_CHAT = "CHAT";
    public static final String NETWORK_PRESENCE_OFFLINE = "_OFFLINE";

    /**
     * Starts false, so a new Person reports isConnected() false until setConnected(true) is
     * called.
     */
    private boolean connected;
    private DateUTCOffset utcOffset;
    /**
     * A single Name held apart from the names array, alternateName and maidenName; each slot is
     * set on its own and none is derived from another.
     */
    private Name structuredName;
    private Account[] accounts;
    private Address[] addresses;
    private AppData[] appData;
    private Name[] names;
    private Organization[] organizations;
    private Date joinDate;
    private Name alternateName;
    private Date birthDate;
    private Name maidenName;
    private String[] languages;
    private String children;
    private String food;
    private String displayName;
    /**
     * The only field with a starting value, GENDER_UNDISCLOSED; setGender(null) replaces it with
     * null rather than restoring the default.
     */
    private String gender = GENDER_UNDISCLOSED;
    private String nationality;
    private String religion;
    private String profileUrl;
    private String location;
    private String relationshipStatus;
    private String politicalViews;
    private String aboutMe;
    /**
     * A Date separate from the long updatedAt inherited from Model; setUpdatedDate and
     * setUpdatedAt do not update each other.
     */
    private Date updatedDate;

    /**
     * These string arrays are kept exactly as passed, so null, an empty array and duplicate
     * entries are all stored without change.
     */
    private String[] nicknames;
    private String[] tags;
    private String[] urls;
    private String[] interests;
    private String[] emails;
    private String[] hobbies;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setUtcOffset(DateUTCOffset utcOffset) {
        this.utcOffset = utcOffset;
    }

    public void setStructuredName(Name name) {
        this.structuredName = name;
    }

    public void setAccounts(Account[] accounts) {
        this.accounts = accounts;
    }

    public void setAddresses(Address[] addresses) {
        this.addresses = addresses;
    }

    public void setAppData(AppData[] appData) {
        this.appData = appData;
    }

    public void setNames(Name[] names) {
        this.names = names;
    }

    public void setOrganizations(Organization[] organizations) {
        this.organizations = organizations;
    }

    public void setJoinDate(Date joinDate) {
        this.joinDate = joinDate;
    }

    public void setAlternateName(Name alternateName) {
        this.alternateName = alternateName;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setMaidenName(Name maidenName) {
        this.maidenName = maidenName;
    }

    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Stores any string, including one outside the GENDER_ constants.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRelationshipStatus(String relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    public void setPoliticalViews(String politicalViews) {
        this.politicalViews = politicalViews;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setNicknames(String[] nicknames) {
        this.nicknames = nicknames;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public void setInterests(String[] interests) {
        this.interests = interests;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getLocation() {
        return this.location;
    }

    public void setEmails(String[] emails) {
        this.emails = emails;
    }

    public void setHobbies(String[] hobbies) {
        this.hobbies = hobbies;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getChildren() {
        return children;
    }

    public String[] getEmails() {
        return emails;
    }

    public String getFood() {
        return food;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public String[] getHobbies() {
        return hobbies;
    }

    public DateUTCOffset getUtcOffset() {
        return utcOffset;
    }

    public String[] getLanguages() {
        return languages;
    }

    /**
     * A never-set gender and one set to GENDER_UNDISCLOSED both return "undisclosed", so callers
     * cannot tell them apart from this value.
     */
    public String getGender() {
        return gender;
    }

    public Date getJoinDate() {
        return joinDate;
    }

    public String[] getNicknames() {
        return nicknames;
    }

    public String getNationality() {
        return nationality;
    }

    public String getReligion() {
        return religion;
    }

    public Account[] getAccounts() {
        return accounts;
    }

    public Address[] getAddresses() {
        return addresses;
    }

    public Name[] getNames() {
        return names;
    }

    public AppData[] getAppData() {
        return appData;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String[] getTags() {
        return tags;
    }

    public Name getStructuredName() {
        return structuredName;
    }

    public Name getAlternateName() {
        return alternateName;
    }

    public String getRelationshipStatus() {
        return relationshipStatus;
    }

    public Organization[] getOrganizations() {
        return organizations;
    }

    public String[] getUrls() {
        return urls;
    }

    public Name getMaidenName() {
        return maidenName;
    }

    public String getPoliticalViews() {
        return politicalViews;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String[] getInterests() {
        return interests;
    }
}
