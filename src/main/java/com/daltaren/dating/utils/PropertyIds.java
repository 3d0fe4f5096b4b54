package com.daltaren.dating.utils;

/**
 * Fixed ids and country lists the app checks against.
 */
public class PropertyIds {
    /** Sent with every request as the client's platform. */
    public static final String device = "android";

    /** Profile property ids the own profile screen lets the user edit. */
    public static final int[] EDITABLE_PROPERTIES = {1, 2, 3, 4, 5, 6};

    /** Countries paying in euro. */
    public static final String[] EURO_COUNTRY_CODES = {"AT", "BE", "CY", "DE", "EE", "ES", "FI", "FR", "GR", "HR", "IE", "IT",
            "LT", "LU", "LV", "MT", "NL", "PT", "SI", "SK"};

    /** Countries where ads need the privacy consent (EEA and the UK). */
    public static final String[] ADS_COUNTRIES = {"AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR",
            "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK"};

    /** Countries using miles. */
    public static final String[] IMPERIAL_COUNTRIES = {"US", "GB", "LR", "MM"};
}
