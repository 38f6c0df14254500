/*
 * Shows an about screen whose rows and icons hand off to other apps. The two support rows open one
 * shared confirmation dialog that leads to the phone dialer. The email row builds a mailto URI for
 * a mail app, the legal row starts PolicyActivity, and the icon buttons open web pages through
 * openUrl. onCreate styles the bars through setupActionBar, wires every listener, then fills in
 * the version line and applies one font to the whole content tree; the up arrow finishes the
 * activity.
 */
package com.obvarel.passenger;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.Utill;

public class AboutActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and reused by both call rows; each row click replaces the OK and
     * cancel listeners, so the handlers of the last row clicked are the live ones.
     */
    public CustomAlertDialog confirmDialog;

    public ImageView facebookButton, twitterButton, instagramButton,webButton;
    public LinearLayout hotlineLayout, supportLayout, emailLayout,legalLayout;

    /**
     * Builds a VIEW intent with the BROWSABLE category so only apps that accept links are offered.
     * Any exception, such as ActivityNotFoundException when nothing can open the URI, is caught
     * and printed, so a failed click does nothing visible.
     */
    public void openUrl(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));

            startActivity(intent);
        } catch (Exception e) {
            System.out.println("SampleRide Passenger AboutActivity loadWebUrl error: " + e.getMessage());
        }
    }

    public void setupActionBar() {    //Setup the action Bar
        // The status bar colour API exists only from Lollipop on; older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.singha_yellow_2));
        }

        // The theme must supply an action bar, since getSupportActionBar's result is used without
        // a null check here and below.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setBackgroundDrawable(new
                ColorDrawable(this.getResources().getColor(R.color.obvarel_green)
        ));
        setTitle("About Us");

        Drawable upArrow = getResources().getDrawable(R.mipmap.ic_back_home_48);
        // SRC_ATOP paints the filter colour over the icon's opaque pixels, so the arrow takes on
        // the colour of R.color.transparent.
        upArrow.setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which look views up in this layout.
        setContentView(R.layout.activity_about);

        setupActionBar();

        facebookButton = findViewById(R.id.imageView_fb);
        twitterButton = findViewById(R.id.imageView_twitter);
        instagramButton = findViewById(R.id.imageView_insta);
        webButton = findViewById(R.id.imageView_web);

        hotlineLayout = findViewById(R.id.lo_supportHotline);
        supportLayout = findViewById(R.id.lo_support);
        emailLayout = findViewById(R.id.lo_supportEmail);
        legalLayout = findViewById(R.id.lo_legal);

        confirmDialog = new CustomAlertDialog(AboutActivity.this);

        hotlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click shows the dialog and then rebinds its OK and cancel buttons,
                // overwriting the listeners the other row may have set.
                confirmDialog.showAlert("Call Hotline", "Do you want to call" + " " + "5555?");
                confirmDialog.okButton.setText("Call");

                confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to press call, so no call permission is needed.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + 5555));
                        startActivity(callIntent);

                        // Hidden after starting the dialer so the dialog is not still open when
                        // the user comes back.
                        confirmDialog.hide();
                    }
                });

                confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        confirmDialog.hide();
                    }
                });

            }
        });

        supportLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same flow as the hotline row; only the title differs.
                confirmDialog.showAlert("Call Support", "Do you want to call" + " " + "5555?");
                confirmDialog.okButton.setText("Call");

                confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + 5555));
                        startActivity(callIntent);

                        confirmDialog.hide();
                    }
                });

                confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        confirmDialog.hide();
                    }
                });
            }
        });


        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is built by hand. The cc list is left empty, and Uri.encode
                // percent-encodes the subject and body, so "Support Passenger" becomes
                // "Support%20Passenger" and the empty body stays empty.
                String uriText =
                        "mailto:" + "support@sampleride.example" +
                        "?cc=" +
                        "&subject=" + Uri.encode("Support Passenger") +
                        "&body=" + Uri.encode("");

                Uri uri = Uri.parse(uriText);

                // SENDTO with a mailto URI limits the choice to mail apps; if none is installed,
                // startActivity throws ActivityNotFoundException, which is caught and printed
                // below.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(uri);

                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    System.out.println("SampleRide Passenger AboutActivity loSupportEmail click error1: "+e.getMessage());
                } catch (Exception e2) {
                    System.out.println("SampleRide Passenger AboutActivity loSupportEmail click error2: "+e2.getMessage());
                }

            }
        });

        legalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explicit intent, so the policy screen opens inside this app rather than through
                // a chooser.
                Intent policyIntent = new Intent(AboutActivity.this, PolicyActivity.class);
                startActivity(policyIntent);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon goes through openUrl, so all of them share its catch-and-print failure
                // handling.
                openUrl("https://www.facebook.com/sampleride/");
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("https://twitter.com/sampleride");
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("https://www.instagram.com/sampleride");
            }
        });

        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("http://sampleride.example/contact-us");
            }
        });

        TextView tv = (TextView) findViewById(R.id.textView_version);
        // Joins version name and code with a dot; a name "2.1" and code 14 give "2.1.14".
        tv.setText("Powered by SampleRide " + Utill.getVersionName(this)+"."+Utill.getVersionCode(this));

        //Set the Arimo font globally
        FontApplier appliedFont = new FontApplier(this.getAssets(),"Arimo-Regular.ttf");
        // android.R.id.content is the parent of the layout set in onCreate, so walking from it
        // reaches every view of this screen; it runs last, after all views exist.
        ViewGroup rootView=findViewById(android.R.id.content);
        appliedFont.applyFont(rootView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled; with a single case the missing break changes
        // nothing, and the superclass result is returned either way.
        switch(item.getItemId()) {
            case android.R.id.home:  //----Finish the activity----//
                AboutActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
