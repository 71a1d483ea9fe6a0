/*
 * Adds a result callback that passes the event along with a boolean isRecovered.
 */
package com.allatix.android.library.silver.entities;

public interface IRecoverySingleFileDialog extends IRecoveryFileDialog {
    void onRecoveryResult(RecoveryEvent event, boolean isRecovered);
}
