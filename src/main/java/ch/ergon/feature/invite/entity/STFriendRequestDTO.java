/*
 * Serializable holder for one friend-request id string, read and written through a plain getter
 * and setter.
 */
package ch.ergon.feature.invite.entity;

import java.io.Serializable;

public class STFriendRequestDTO implements Serializable {

    String friendRequestId;

    public String getFriendRequestId() {
        return friendRequestId;
    }

    public void setFriendRequestId(String friendRequestId) {
        this.friendRequestId = friendRequestId;
    }
}
