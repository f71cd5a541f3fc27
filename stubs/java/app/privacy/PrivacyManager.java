/*
 * Stand-in for the privacy SDK's client registry (outside code, not served by any registry): it
 * keeps the clients registered with it. The crash reporter registers itself only when its config
 * asks for it, and the app turns that off.
 */
package app.privacy;

import java.util.ArrayList;
import java.util.List;

public final class PrivacyManager {
    public static final List<Object> clients = new ArrayList<>();

    private PrivacyManager() {
    }

    public static synchronized void registerClient(Object client) {
        clients.add(client);
    }
}
