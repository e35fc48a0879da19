// Stand-in for the MailChimp Java client's rsg.mailchimp.api.lists.MergeFieldListUtil.
package rsg.mailchimp.api.lists;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The merge fields (EMAIL, names, dates) sent with a list subscription. */
public class MergeFieldListUtil {

    final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void addEmail(String email) {
        fields.put("EMAIL", email);
    }

    /** Adds a date as yyyy-MM-dd; a null date is left out. */
    public void addDateField(String key, Date date) {
        if (date != null) {
            fields.put(key, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
        }
    }

    public void addField(String key, String value) {
        fields.put(key, value);
    }
}
