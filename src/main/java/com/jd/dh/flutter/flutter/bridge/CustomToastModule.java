/*
 * Shows toasts for Flutter pages on the context that init stores. It shows a plain toast, a toast
 * whose view is swapped for a TextView using the given background and text colour, or an HTML
 * toast with a duration and gravity the caller chooses.
 */
package com.jd.dh.flutter.flutter.bridge;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.belneza.jdf_container_plugin.components.toast.protocol.IJDFToast;
import com.belneza.jdf_container_plugin.container.IJDFComponent;

/**
 * Toasts asked for by Flutter pages.
 */
public class CustomToastModule implements IJDFToast, IJDFComponent {
    /**
     * Null until init runs, so init must come before either show method.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /** Background and text colour resources apply when not 0. */
    @Override
    public void showToast(String text, int bgResId, int textResId) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        if (bgResId != 0 || textResId != 0) {
            // This bare TextView replaces the system toast layout, so its only styling comes from
            // the given resources.
            TextView view = new TextView(context);
            view.setText(text);
            if (bgResId != 0) {
                view.setBackgroundResource(bgResId);
            }
            if (textResId != 0) {
                // Turns the colour resource id into a colour value, which is what setTextColor
                // takes.
                view.setTextColor(ContextCompat.getColor(context, textResId));
            }
            toast.setView(view);
        }
        toast.show();
    }

    /** The text is HTML markup. */
    @Override
    public void showCustomToast(String xml, int defaultDuration, int gravity) {
        // defaultDuration goes straight to makeText, which reads it as Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(context, Html.fromHtml(xml), defaultDuration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
