package com.obvarel.passenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The sign-in choice. The mobile-number way opens the registration form with From = "phone"; the
 * form's "fb" and "google" ways need sign-in services that are not part of this build.
 */
public class LoginOrRegisterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_or_register);
        findViewById(R.id.btn_loginPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginOrRegisterActivity.this, UserRegitrationActivity.class);
                intent.putExtra("From", "phone");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
    }
}
