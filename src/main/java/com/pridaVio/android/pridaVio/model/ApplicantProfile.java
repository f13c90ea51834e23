package com.pridaVio.android.pridaVio.model;

/**
 * Applicant data holder. extraInfo starts as "" and locked, flagged and active start false; all
 * other fields keep Java defaults until set.
 */
public class ApplicantProfile {
    /**
     * token has a setter but no getter in this class.
     */
    String token;
    String displayName;
    String extraInfo;
    String gender;
    int age;
    String maritalStatus;
    String familyName;
    String givenName;
    String middleName;
    int rank;
    /**
     * locked has no setter or getter here, so it stays false unless set through package access.
     */
    boolean locked;
    int priority;
    String passportExpiry;
    int sequence;
    String email;
    String birthDate;
    String occupation;
    boolean verified;
    String countryCode;
    /**
     * total and pageCount have getters but no setters here, so they read 0 unless assigned through
     * package access.
     */
    int total;
    int houseNumber;
    int childCount;
    int pageCount;
    boolean flagged;
    boolean active;

    /**
     * The boolean assignments repeat Java defaults; only extraInfo changes from null to "".
     */
    public ApplicantProfile() {
        this.extraInfo = "";
        this.locked = false;
        this.flagged = false;
        this.active = false;
    }

    public void setHouseNumber(int houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setPassportExpiry(String passportExpiry) {
        this.passportExpiry = passportExpiry;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getBirthDate() {
        return this.birthDate;
    }

    public boolean getActive() {
        return this.active;
    }

    public int getHouseNumber() {
        return this.houseNumber;
    }

    public int getChildCount() {
        return this.childCount;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public int getAge() {
        return this.age;
    }

    public int getTotal() {
        return this.total;
    }

    public String getPassportExpiry() {
        return this.passportExpiry;
    }

    public int getRank() {
        return this.rank;
    }

    public boolean getFlagged() {
        return this.flagged;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getGender() {
        return this.gender;
    }

    public int getSequence() {
        return this.sequence;
    }

    public String getEmail() {
        return this.email;
    }

    public String getMaritalStatus() {
        return this.maritalStatus;
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public String getGivenName() {
        return this.givenName;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public boolean getVerified() {
        return this.verified;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
