// Stand-in for Zendesk's FailureCallback (zendesk.messaging:messaging-android), not served here.
package zendesk.android;

public interface FailureCallback<T> {
    void onFailure(T cause);
}
