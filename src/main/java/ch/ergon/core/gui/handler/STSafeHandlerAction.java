package ch.ergon.core.gui.handler;

import android.os.Message;

/**
 * An action to be performed when the Safe Handler receives a message.
 *
 */
public interface STSafeHandlerAction {
    /**
     * Handles the message from the handler.
     *
     * @param msg
     */
    void handleMessage(Message msg);
}
