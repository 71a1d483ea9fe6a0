/*
 * Routes every title change of a screen into the layout's own title TextView, so both setTitle and
 * setToolbarTitle update it.
 */
package com.calrivan.full.ui;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Ruanmengdashi.R;

// Base of the app's screens: shows the page title in the layout's title view.
public class BaseActivity extends AppCompatActivity {

    public void setToolbarTitle(CharSequence title) {
        setTitle(title);
    }

    // also called after onCreate (onPostCreate), so a title set before setContentView shows too
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // A layout with no R.id.title view yields null here, so the text update is skipped instead
        // of failing.
        TextView titleView = findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
