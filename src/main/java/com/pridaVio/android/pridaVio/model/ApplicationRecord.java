package com.pridaVio.android.pridaVio.model;

/**
 * Application data holder. notes and remarksText start as empty strings, so their getters return
 * "" rather than null on a fresh object; the other strings start null.
 */
public class ApplicationRecord {
    String applicantName;
    String passportNo;
    String nationality;
    String birthPlace;
    /**
     * age, attempts, score and the paging ints accept any value, including negatives; nothing here
     * bounds them.
     */
    int age;
    String visaType;
    int attempts;
    int score;
    String notes;
    String remarksText;
    int pageSize;
    int pageNumber;

    /**
     * Empty-string defaults let callers concatenate notes and remarksText without a null check,
     * until a setter stores null.
     */
    public ApplicationRecord() {
        this.notes = "";
        this.remarksText = "";
    }

    public String getBirthPlace() {
        return this.birthPlace;
    }

    public String getVisaType() {
        return this.visaType;
    }

    public int getAttempts() {
        return this.attempts;
    }

    public int getAge() {
        return this.age;
    }

    public int getScore() {
        return this.score;
    }

    public String getPassportNo() {
        return this.passportNo;
    }

    public String getRemarksText() {
        return this.remarksText;
    }

    public String getApplicantName() {
        return this.applicantName;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getNationality() {
        return this.nationality;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public void setVisaType(String visaType) {
        this.visaType = visaType;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    public void setRemarksText(String remarksText) {
        this.remarksText = remarksText;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
