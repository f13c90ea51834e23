package com.pridaVio.android.pridaVio.model;

/**
 * Plain address and phone holder. All fields start null and setters store values unchanged.
 */
public class ContactDetails {
    String street;
    String city;
    String state;
    String zipCode;
    /**
     * No field is checked or normalised, so callers must handle null for any of these getters.
     */
    String country;
    String phone;
    String fax;
    String mobile;

    public String getStreet() {
        return this.street;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getState() {
        return this.state;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getFax() {
        return this.fax;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public String getCity() {
        return this.city;
    }

    public String getCountry() {
        return this.country;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
