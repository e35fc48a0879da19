package ch.ergon.feature.onboarding.communication;

import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

/**
 * Parses the response of the country endpoint: the ISO 3166 alpha-3 code of the caller's country.
 */
public class STCountryCodeResponse {

    private static final String COUNTRY_KEY = "country";

    private String countryCode;

    public static STCountryCodeResponse parse(JSONObject json) {
        STCountryCodeResponse response = new STCountryCodeResponse();
        // The code is taken from the "country" key as sent, without checking its format.
        response.countryCode = STJSONUtils.getSafeString(json, COUNTRY_KEY);
        return response;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
