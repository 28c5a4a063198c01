// Stand-in for Zendesk's DefaultMessagingFactory (zendesk.messaging:messaging-android), not served here.
package zendesk.messaging.android;

public class DefaultMessagingFactory {
}
