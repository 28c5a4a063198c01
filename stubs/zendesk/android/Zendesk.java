// Stand-in for Zendesk's Zendesk (zendesk.messaging:messaging-android), not served here.
// The support service is not rebuilt: initialize succeeds locally, and messaging only writes to the log.
package zendesk.android;

import android.content.Context;

import zendesk.android.messaging.Messaging;
import zendesk.messaging.android.DefaultMessagingFactory;

public final class Zendesk {
    private static final Zendesk instance = new Zendesk();
    private final Messaging messaging = new Messaging();

    public static void initialize(Context context, String channelKey, SuccessCallback<Zendesk> successCallback,
                                  FailureCallback<Throwable> failureCallback, DefaultMessagingFactory messagingFactory) {
        // Ignores the channel key and never calls failureCallback, unlike the real SDK, which can
        // report failure.
        successCallback.onSuccess(instance);
    }

    public static Zendesk getInstance() {
        return instance;
    }

    public Messaging getMessaging() {
        return messaging;
    }
}
