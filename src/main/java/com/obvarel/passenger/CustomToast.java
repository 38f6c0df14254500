/*
 * Shows a short text message as a toast, using a custom layout pinned across the top of the screen
 * with the app font applied to it.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvarel.passenger.utill.FontApplier;

public class CustomToast {
    public Context context;

    public CustomToast(Context context) {
        this.context = context;
    }

    public void showToast(String message) {
        // The context must be an Activity; any other Context fails these casts with
        // ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // The root is looked up in the activity's own views; when it is absent, inflate gets null
        // and returns the new layout unattached.
        View layout = inflater.inflate(R.layout.custom_toast_layout, (ViewGroup) ((Activity) context).findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        View rootView = layout;
        FontApplier fontApplier = new FontApplier(this.context.getAssets(), "Arimo-Regular.ttf");
        fontApplier.applyFont((ViewGroup) rootView);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
