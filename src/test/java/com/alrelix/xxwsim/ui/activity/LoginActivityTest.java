/*
 * Builds LoginActivity under Robolectric, checks that its name, password, checkbox and login views
 * have the expected widget types, then clicks the two links in the policy text and reads the
 * intents they start. The static class rule starts one stub server shared by every test in the
 * class, and the last assertion ties the app's local H5 host to that server's base URL.
 */
package com.alrelix.xxwsim.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.ui.activity.common.h5.InternalH5Activity;
import com.alrelix.xxwsim.util.app.PageUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Test
    public void opensWithItsFieldsAndThePolicyLinksOpenTheH5Pages() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.ed_name) instanceof EditText);
        assertTrue(activity.findViewById(R.id.ed_pwd) instanceof EditText);
        assertTrue(activity.findViewById(R.id.checkbox) instanceof CheckBox);
        assertTrue(activity.findViewById(R.id.btn_login) instanceof Button);

        TextView policies = activity.findViewById(R.id.tv_web);
        Spanned text = (Spanned) policies.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // getNextStartedActivity removes the intent it returns, so reading it right after each
        // click pairs the first link with the service agreement and the second with the privacy
        // policy.
        links[0].onClick(policies);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        links[1].onClick(policies);
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // Only the privacy intent's target class is checked; the two URL extras share the H5 host
        // prefix and differ only in their page fragment.
        assertEquals(InternalH5Activity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(PageUtils.LOCAL_APP_H5_HOST + "#/pages/serviceAgreement", service.getStringExtra("url"));
        assertEquals(PageUtils.LOCAL_APP_H5_HOST + "#/pages/privacyPolicy", privacy.getStringExtra("url"));
        assertTrue(PageUtils.LOCAL_APP_H5_HOST.startsWith(SERVER.server().baseUrl()));
    }
}
