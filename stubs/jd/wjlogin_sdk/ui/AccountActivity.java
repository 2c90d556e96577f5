/*
 * Stand-in for the vendor login SDK's login page: a pin field and a "登录" button that stores the
 * pin with a newly made A2 ticket through WJLoginHelper and returns to the app that sent the user:
 * the page below it, or, when none is left, the app's start (its launch intent). No password
 * check, no server.
 */
package jd.wjlogin_sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

import jd.wjlogin_sdk.common.WJLoginHelper;

public class AccountActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        String message = getIntent().getStringExtra("message");
        if (!TextUtils.isEmpty(message)) {
            TextView tip = new TextView(this);
            tip.setText(message);
            layout.addView(tip);
        }
        EditText pin = new EditText(this);
        pin.setHint("pin");
        layout.addView(pin);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> {
            String value = pin.getText().toString().trim();
            if (value.isEmpty()) {
                pin.setError("pin");
                return;
            }
            WJLoginHelper.createInstance(this, null).saveLoginState(value, UUID.randomUUID().toString());
            Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (isTaskRoot() && start != null) {
                startActivity(start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
            finish();
        });
        layout.addView(login);
        setContentView(layout);
    }
}
