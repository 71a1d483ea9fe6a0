package app.setup;

/**
 * Stand-in part of the install/channel set-up SDK, which can't be had here: what the set-up reports.
 */
public interface SetupCallback {

    void onSuccess(String channel);

    void onError(Exception e);
}
