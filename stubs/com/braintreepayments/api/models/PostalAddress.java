/*
 * Plain address holder; each getter returns its public field.
 */
package com.braintreepayments.api.models;

/**
 * Stand-in for Braintree's PostalAddress.
 */
public class PostalAddress {

    public String recipientName;
    public String streetAddress;
    public String locality;
    public String region;
    public String postalCode;
    public String countryCodeAlpha2;

    public String getRecipientName() {
        return recipientName;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getLocality() {
        return locality;
    }

    public String getRegion() {
        return region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCodeAlpha2() {
        return countryCodeAlpha2;
    }
}
