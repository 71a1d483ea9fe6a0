/*
 * Callbacks that show a recovery in progress for a RecoveryEvent and then dismiss it.
 */
package com.allatix.android.library.silver.entities;

public interface IRecoveryFileDialog {
    void showRecovering(RecoveryEvent event);

    void dismissRecovering();
}
