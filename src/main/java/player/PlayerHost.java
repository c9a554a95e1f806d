package player;

import android.app.Activity;

/**
 * The page that hosts a PlayerBridge; the bridge opens the player from its owner.
 */
public final class PlayerHost {
    public final Activity owner;

    public PlayerHost(Activity owner) {
        this.owner = owner;
    }
}
