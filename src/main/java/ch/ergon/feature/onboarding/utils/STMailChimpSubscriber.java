/*
 * Subscribes one person to a MailChimp mailing list through the rsg.mailchimp client.
 * subscribeUser packs the e-mail address, birthday and first and last names into merge fields
 * under the list's merge tags, then calls listSubscribe with the fixed API key and list id. A
 * MailChimpApiException is caught, logged and printed, so callers get no signal that the
 * subscription failed.
 */
package ch.ergon.feature.onboarding.utils;

import ch.ergon.core.utils.STLog;

import java.util.Date;

import rsg.mailchimp.api.MailChimpApiException;
import rsg.mailchimp.api.lists.ListMethods;
import rsg.mailchimp.api.lists.MergeFieldListUtil;

/**
 * Helper Class for subscribing user on MailChimp.
 *
 */
public class STMailChimpSubscriber {

    public static final String MAIL_CHIMP_API_KEY = "YOUR_MAILCHIMP_API_KEY";
    public static final String MAIL_CHIMP_LIST_ID = "YOUR_MAILCHIMP_LIST_ID";
    private static final String KEY_BIRTHDAY = "BIRTHDAY";
    private static final String KEY_FIRST_NAME = "FNAME";
    private static final String KEY_LAST_NAME = "LNAME";

    public static void subscribeUser(String mailAddress, String firstName, String lastName, Date birthDate) {

        MergeFieldListUtil mergeFields = new MergeFieldListUtil();
        mergeFields.addEmail(mailAddress);
        // The birthday goes in as a date merge field, while both names go in as plain text fields.
        mergeFields.addDateField(KEY_BIRTHDAY, birthDate);
        mergeFields.addField(KEY_FIRST_NAME, firstName);
        mergeFields.addField(KEY_LAST_NAME, lastName);

        ListMethods listMethods = new ListMethods(MAIL_CHIMP_API_KEY);
        try {
            listMethods.listSubscribe(MAIL_CHIMP_LIST_ID, mailAddress, mergeFields);
        } catch (MailChimpApiException e) {
            STLog.d("Failed to subscribe the user!");
            e.printStackTrace();
        }
    }
}
