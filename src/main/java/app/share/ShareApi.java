/*
 * Declares the client operations: registering an id, sending requests, passing incoming intents to
 * an ApiEventHandler, and querying support and version.
 */
package app.share;

import android.content.Intent;

public interface ShareApi {

    boolean registerApp(String pId);

    boolean handleIntent(Intent intent, ApiEventHandler handler);

    boolean sendRequest(BaseMessage request);

    void detach();

    boolean isSupported();

    boolean isShareable();

    boolean isAppInstalled();

    int getSdkVersion();
}
