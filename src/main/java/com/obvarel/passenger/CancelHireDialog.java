/*
 * Builds a title-less, cancelable dialog that fills the screen and lets the user pick a reason for
 * cancelling a hire, keeping the choice in public string fields that callers read afterwards. The
 * constructor inflates the layout, looks up the confirm button, back text and reason group, and
 * applies a font to the content view. show() then attaches the selection listener, sizes the
 * window to the full display and shows the dialog. Picking the rb_other option reveals the
 * free-text box, any other option hides it and copies that button's label, and every pick makes
 * the confirm button visible.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvarel.passenger.utill.FontApplier;

public class CancelHireDialog {

    public Context context;
    public Dialog dialog;

    public TextView backButton;
    public Button confirmButton;
    public RadioGroup reasonGroup;
    public EditText otherReasonInput;

    /**
     * Label of the most recently picked option other than rb_other; picking rb_other leaves the
     * previous label in place.
     */
    public String selectedReason = "";
    /**
     * Cleared to empty whenever an option other than rb_other is picked.
     */
    public String otherReason = "";
    /**
     * Holds "other" or "not other" after the first pick, and stays empty until then.
     */
    public String reasonType = "";

    public CancelHireDialog(Context context) {
        this.context = context;

        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_cancel_hire);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        confirmButton = (Button) dialog.findViewById(R.id.btn_alertOk);
        backButton = (TextView) dialog.findViewById(R.id.tv_alertBack);
        reasonGroup = (RadioGroup) dialog.findViewById(R.id.rg_cancel_reasons);

        RadioButton changeMindReason = (RadioButton) dialog.findViewById(R.id.rb_change_my_mind);
        RadioButton driverTooFarReason = (RadioButton) dialog.findViewById(R.id.rb_driver_too_far);
        RadioButton driverTooLateReason = (RadioButton) dialog.findViewById(R.id.rb_driver_too_late);
        RadioButton gotLiftReason = (RadioButton) dialog.findViewById(R.id.rb_got_lift);
        RadioButton driverAnotherHireReason = (RadioButton) dialog.findViewById(R.id.rb_driver_another_hire);
        RadioButton driverAskedToCancelReason = (RadioButton) dialog.findViewById(R.id.rb_driver_asked_to_cancel);
        RadioButton otherReason = (RadioButton) dialog.findViewById(R.id.rb_other);

        otherReasonInput = (EditText) dialog.findViewById(R.id.et_cancel_reason);
        // "Done" action on the keyboard
        otherReasonInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // needed for the IME action to be shown
        otherReasonInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        FontApplier applier = new FontApplier(this.context.getAssets(), "Arimo-Regular.ttf");
        applier.applyFont((ViewGroup) dialog.findViewById(android.R.id.content));

    }

    public void hide(){
        if(null!=dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The listener is attached on every call, replacing any earlier one, so picks are only tracked
     * once show() has run at least once.
     */
    public void show(){
        // change Listener
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.rb_other) {
                    otherReasonInput.setVisibility(View.VISIBLE);
                    reasonType = "other";
                } else {
                    otherReasonInput.setVisibility(View.GONE);
                    reasonType = "not other";
                    // Finds the checked button in the dialog by its id so its visible label can be
                    // stored as the reason text.
                    RadioButton selectedReasonBtn = (RadioButton) dialog.findViewById(checkedId);
                    selectedReason = selectedReasonBtn.getText().toString();
                    otherReason = "";
                }
                // Made visible on every pick, including rb_other while the text box is still
                // empty.
                confirmButton.setVisibility(View.VISIBLE);
            }
        });

        // The context passed to the constructor must be an Activity, or the cast below throws
        // ClassCastException.
        Point size = new Point();
        int windowWidth = 0;
        int windowHeight = 0;

        //getting the size of window in a point object
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
        // The factor 1.0 keeps the full display size; for example, a 1080x2340 display gives a
        // 1080x2340 window.
        windowWidth = (int) (size.x * 1.0);
        windowHeight = (int) (size.y * 1.0);
        dialog.getWindow().setLayout(windowWidth, windowHeight);
        dialog.show();
    }
}
