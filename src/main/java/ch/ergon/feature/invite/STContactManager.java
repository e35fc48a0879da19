/*
 * Keeps an in-memory, ordered list of contacts picked for invitation and answers position-based
 * queries on it, so a list adapter can show entry n by index. Every position argument indexes
 * straight into one ArrayList, so a value outside 0 to count()-1 throws IndexOutOfBoundsException;
 * updateContact is the exception, finding entries by person id instead.
 */
package ch.ergon.feature.invite;

import android.net.Uri;

import ch.ergon.feature.invite.entity.STContact;

import java.util.ArrayList;
import java.util.List;

public final class STContactManager {

    @SuppressWarnings(value = { "unused" })
    private static final int MAX_NO_EMAILS = 3;

    /**
     * Insertion order is kept and duplicates are allowed, since no add method checks for an
     * existing entry.
     */
    private final List<STContact> contactsToInvite = new ArrayList<STContact>();

    public void addContact(STContact contactToAdd) {
        contactsToInvite.add(contactToAdd);
    }

    public void addContacts(List<STContact> contactsToAdd) {
        for (STContact contact : contactsToAdd) {
            contactsToInvite.add(contact);
        }
    }

    /**
     * Returns the manager's own list rather than a copy, so callers that change it change the
     * manager.
     */
    public List<STContact> getContacts() {
        return contactsToInvite;
    }

    public int count() {
        return contactsToInvite.size();
    }

    public String getName(int position) {
        return contactsToInvite.get(position).getName();
    }

    public String getEmail(int position) {
        return contactsToInvite.get(position).getEmail();
    }

    public Uri getPhoto(int position) {
        return contactsToInvite.get(position).getPhoto();
    }

    public List<String> getEmailsToInvite() {
        // put emails to list if length > 3
        List<String> emails = new ArrayList<String>();
        for (STContact contact : contactsToInvite) {
            String stringEmail = contact.getEmail();
            if (stringEmail != null && stringEmail.length() > 3) {
                emails.add(stringEmail);
            }
        }
        return emails;
    }

    public void deleteContact(int number) {
        // remove(int) shifts every later entry down by one, so any position taken before the call
        // now points one entry further along.
        contactsToInvite.remove(number);
    }

    public Integer getPersonId(int position) {
        return contactsToInvite.get(position).getPerson();
    }

    /**
     * contactBeingEdited is compared with person ids and is not used as a list position.
     */
    public void updateContact(int contactBeingEdited, String email, String name, Uri photo) {
        for (STContact contact : contactsToInvite) {
            // Contacts with a null person id are skipped; every contact whose id matches is
            // updated, not just the first.
            if (contact.getPerson() != null && contact.getPerson().intValue() == contactBeingEdited) {
                contact.setEmail(email);
                contact.setName(name);
                contact.setPhoto(photo);
            }
        }
    }

}
