/*
 * Shows a centered, modal agreement dialog with scrollable body text and a description line made
 * of decoded strings. Two segments of that line are red and clickable, and each opens WebActivity
 * with its own pair of decoded extras. Back presses and outside touches are turned off, so the
 * dialog closes through its Cancel and Done buttons, which pass the choice to the listener.
 */
package app.dialogs;

import app.resources.StringDecoder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.Ruanmengdashi.R;
import com.calrivan.full.ui.WebActivity;
import com.blankj.utilcode.util.SpanUtils;

public class AgreementDialog extends Dialog implements View.OnClickListener {

    private AgreementListener listener;
    private Context context;

    public AgreementDialog(@NonNull Context context, AgreementListener listener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.listener = listener;
    }

    /**
     * The dialog dismisses itself before calling back, so the listener sees it already closed.
     * Buttons other than done and cancel only dismiss, and the listener must be non-null.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.done) {
            listener.onAgree();
        }
        if (v.getId() == R.id.cancel) {
            listener.onDisagree();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.dialog_user_scheme, null);
        TextView tvText = view.findViewById(R.id.text);
        // Lets long agreement text scroll inside its TextView.
        tvText.setMovementMethod(new ScrollingMovementMethod());
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.done).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // A transparent window background, so only the inflated layout's own background shows
        // around the content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(view);
        TextView desc = view.findViewById(R.id.desc);
        // In SpanUtils, setClickSpan and setForegroundColor act on the segment appended just
        // before them, so each clickable red part is the second of its pair of appends. create()
        // then writes the finished text into desc.
        SpanUtils
                .with(desc)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Starts the activity from the dialog's construction context.
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        context.startActivity(intent);
                    }
                }).setForegroundColor(Color.RED)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        context.startActivity(intent);
                    }
                }).setForegroundColor(Color.RED)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .create();

        // Together these stop back presses and outside touches from closing the dialog, so the
        // choice goes through the buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public interface AgreementListener {
        void onAgree();

        void onDisagree();
    }

}
