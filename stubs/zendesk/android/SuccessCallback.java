// Stand-in for Zendesk's SuccessCallback (zendesk.messaging:messaging-android), not served here.
package zendesk.android;

public interface SuccessCallback<T> {
    void onSuccess(T value);
}
