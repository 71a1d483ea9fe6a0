package app.channel;

/**
 * Stand-in for the channel SDK that reads the channel written into the installed package, which can't
 * be had here: this build carries no channel, so it answers an empty one.
 */
public final class ChannelSource {

    private ChannelSource() {
    }

    public static String getChannel() {
        return "";
    }
}
