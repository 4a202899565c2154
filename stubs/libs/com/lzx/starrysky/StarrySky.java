// Stand-in for StarrySky (player not served here): player control with nothing playing; stopMusic does nothing.
package com.lzx.starrysky;

public class StarrySky {
    private static final StarrySky INSTANCE = new StarrySky();

    public static StarrySky with() {
        return INSTANCE;
    }

    public void stopMusic() {
    }
}
