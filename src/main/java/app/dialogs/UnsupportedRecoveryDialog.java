/*
 * Shows a centered notice with a single Done button that just dismisses it. It has no listener and
 * leaves the Dialog's default cancel settings in place, so back presses and outside touches close
 * it as well.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.Ruanmengdashi.R;

public class UnsupportedRecoveryDialog extends Dialog implements View.OnClickListener {

    private Context context;

    public UnsupportedRecoveryDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    /**
     * Every click it handles closes the dialog; only the done button is wired to it.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.dialog_unsupported_recovery, null);
        view.findViewById(R.id.done).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Clears the window's default background so only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(view);
    }

}
