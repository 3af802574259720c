package app.core;

import android.content.Context;
import android.content.Intent;

/** The config request: sent when it is due, then the intent goes on to the next request. */
public class ConfigServiceRequest extends BaseServiceRequest {

    public ConfigServiceRequest(Context context) {
        super(context);
    }

    @Override
    public void handleIntent(Intent intent) {
        this.intent = intent;
        if (needsRefresh) {
            startConfigService();
        }
        if (next != null) {
            next.handleIntent(intent);
        }
    }
}
