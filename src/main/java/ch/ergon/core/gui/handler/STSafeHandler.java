package ch.ergon.core.gui.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * <p/>
 * Android proposes in its documentation a safe way to use handler to avoid resource problems with this kind of object
 * This is the safe implementation: the handler only keeps a weak reference to the action it delegates to.
 *
 */
public class STSafeHandler extends Handler {
    /**
     * Held weakly so a queued message does not keep the action, and whatever it references, from
     * being garbage collected.
     */
    private WeakReference<STSafeHandlerAction> actionRef;

    /**
     * Constructor for the Safe Handler
     *
     * @param action Action to be performed when the handler receives a message.
     */
    public STSafeHandler(STSafeHandlerAction action) {
        actionRef = new WeakReference<STSafeHandlerAction>(action);
    }

    /**
     * Handles the message from the handler.
     *
     * @param msg
     */
    public void handleMessage(Message msg) {
        // The action may already be collected; in that case the message is dropped silently.
        STSafeHandlerAction action = actionRef.get();
        if (action != null) {
            action.handleMessage(msg);
        }
    }
}
