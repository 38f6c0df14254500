/*
 * Checks the side screens around home: the drawer header and items, the about screen's call, mail,
 * social and policy links, and the Wi-Fi screen. Each step clicks a view, then reads the resulting
 * intent through next. next takes that intent off the queue, so every step sees only the intent
 * its own click started.
 */
package com.obvarel.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvarel.passenger.utill.SecurePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    static Intent next(Activity activity) {
        // Pops the activity's next started intent; each call takes one, so calls must follow the
        // clicks in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsAndHeaderOpenTheirScreens() {
        Context context = RuntimeEnvironment.getApplication();
        // Name and email are stored before the activity starts so the drawer header can read them.
        SecurePrefs.putString(context, "CLIENTNAME", "Ann Lee");
        SecurePrefs.putString(context, "CLIENTEMAIL", "ann@mail.example");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The service started on launch is read once and ignored; only started activities matter
        // below.
        shadowOf(main).getNextStartedService();

        // The header name opens the profile editor with the stored name and the extra from set to
        // name.
        MainActivity.nameView.performClick();
        Intent profile = next(main);
        assertEquals(ProfileEditActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Ann Lee", profile.getStringExtra("name"));
        assertEquals("name", profile.getStringExtra("from"));

        // items and screens are parallel arrays: each drawer id must open the class at the same
        // index.
        int[] items = {R.id.nav_your_rides, R.id.nav_news_offers, R.id.nav_emergency, R.id.nav_about, R.id.nav_settings};
        Class<?>[] screens = {YourRidesActivity.class, PromoCodeActivity.class, EmergencyActivity.class, AboutActivity.class, SettingsActivity.class};
        Intent opened = null;
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the drawer's item handling as a tap would.
            MainActivity.navigationView.getMenu().performIdentifierAction(items[i], 0);
            opened = next(main);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // After the loop, opened holds the settings intent, which is used to build that screen and
        // check its title.
        assertEquals("Settings", Robolectric.buildActivity(SettingsActivity.class, opened).setup().get().getTitle().toString());
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_invite_friends, 0);
        // Invite goes through a chooser, whose inner send intent carries a store link ending with
        // the app id.
        Intent share = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.obvarel.passenger"));
    }

    @Test
    public void aboutCallsMailsAndOpensThePolicy() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Powered by SampleRide 1.0.1", ((TextView) about.findViewById(R.id.textView_version)).getText().toString());

        // The hotline asks for confirmation first; only OK on the confirm dialog starts the dial
        // intent.
        about.findViewById(R.id.lo_supportHotline).performClick();
        assertEquals("Do you want to call 5555?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alertBody)).getText().toString());
        about.confirmDialog.okButton.performClick();
        assertEquals("tel:5555", next(about).getData().toString());

        about.findViewById(R.id.lo_supportEmail).performClick();
        assertTrue(next(about).getData().toString().startsWith("mailto:support@sampleride.example"));
        about.findViewById(R.id.imageView_fb).performClick();
        assertEquals("https://www.facebook.com/sampleride/", next(about).getData().toString());

        about.findViewById(R.id.lo_legal).performClick();
        Intent legal = next(about);
        assertEquals(PolicyActivity.class.getName(), legal.getComponent().getClassName());
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, legal).setup().get();
        // The policy screen's content root is a scroll view whose first child shows the policy
        // string resource.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.policy_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    @Test
    public void wifiShowsNameAndCopiesPassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiActivity.class)
                .putExtra("WIFINAME", "Cab-WiFi").putExtra("WIFIPWD", "s3cret");
        WifiActivity wifi = Robolectric.buildActivity(WifiActivity.class, intent).setup().get();
        assertEquals("Cab-WiFi", ((TextView) wifi.findViewById(R.id.textView_wifi_name)).getText().toString());
        assertEquals("s3cret", ((TextView) wifi.findViewById(R.id.textView_wifi_pwd)).getText().toString());

        // The clipboard icon copies the password extra, not the name, and confirms with a toast.
        wifi.findViewById(R.id.imageView_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) wifi.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("s3cret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Wi-Fi Password Copied", ShadowToast.getTextOfLatestToast());
    }
}
