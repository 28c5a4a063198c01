// Stand-in for Zendesk's Messaging (zendesk.messaging:messaging-android), not served here.
// The support conversation screen is not rebuilt: showing it is written to the log.
package zendesk.android.messaging;

import android.content.Context;
import android.util.Log;

public class Messaging {
    public void showMessaging(Context context) {
        Log.i("Zendesk", "showMessaging");
    }
}
