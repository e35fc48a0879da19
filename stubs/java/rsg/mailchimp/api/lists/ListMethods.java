// Stand-in for the MailChimp Java client's rsg.mailchimp.api.lists.ListMethods.
package rsg.mailchimp.api.lists;

import android.util.Log;

import java.util.Map;

import rsg.mailchimp.api.MailChimpApiException;

/** MailChimp list calls; the stand-in has no network, so it logs the request and reports failure. */
public class ListMethods {

    private final String apiKey;

    public ListMethods(String apiKey) {
        this.apiKey = apiKey;
    }

    public boolean listSubscribe(String listId, String email, MergeFieldListUtil merges) throws MailChimpApiException {
        int dash = apiKey == null ? -1 : apiKey.lastIndexOf('-');
        if (dash <= 0 || dash == apiKey.length() - 1) {
            throw new MailChimpApiException("Invalid MailChimp API key (expected key-datacenter)");
        }
        if (listId == null || listId.length() == 0 || email == null || email.length() == 0) {
            throw new MailChimpApiException("List id and email address are required");
        }
        StringBuilder request = new StringBuilder("https://").append(apiKey.substring(dash + 1))
                .append(".api.mailchimp.com/1.3/?method=listSubscribe&id=").append(listId).append("&email_address=").append(email);
        for (Map.Entry<String, String> field : merges.fields.entrySet()) {
            request.append("&merge_vars[").append(field.getKey()).append("]=").append(field.getValue());
        }
        Log.i("MailChimp", "listSubscribe " + request);
        // Every valid call ends here, so true is never returned; the client library instead sends
        // the call to MailChimp and returns its answer.
        throw new MailChimpApiException("No network: listSubscribe was not sent");
    }
}
