// Stand-in for the MailChimp Java client's rsg.mailchimp.api.MailChimpApiException.
package rsg.mailchimp.api;

/** A failed MailChimp API call. */
public class MailChimpApiException extends Exception {

    public MailChimpApiException(String message) {
        super(message);
    }
}
