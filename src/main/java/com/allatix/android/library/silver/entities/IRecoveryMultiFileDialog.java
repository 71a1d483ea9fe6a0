/*
 * Adds a result callback that passes the event along with an int recoveryLen.
 */
package com.allatix.android.library.silver.entities;

public interface IRecoveryMultiFileDialog extends IRecoveryFileDialog {
    void onRecoveryResult(RecoveryEvent event, int recoveryLen);
}
