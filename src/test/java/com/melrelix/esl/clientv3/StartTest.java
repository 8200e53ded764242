/*
 * Checks that starting the app from its launcher intent, after following every screen it opens in
 * turn, lands on the login activity. That activity must host the login fragment, and its
 * server-address field must carry the expected hint.
 */
package com.melrelix.esl.clientv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import com.melrelix.esl.component.login.cloudtag.R;
import com.melrelix.esl.component.login.cloudtag.activity.LoginActivity;
import com.melrelix.esl.component.login.cloudtag.fragment.LoginFragmentMy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherLeadsToTheLoginScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Screens.open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

        assertEquals(LoginActivity.class, activity.getClass());
        // Relies on the login fragment being the first fragment in the activity's support fragment
        // manager.
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0) instanceof LoginFragmentMy);
        EditText server = activity.findViewById(R.id.login_input_ip);
        // The hint is compared with the string resource, not with a literal, so the check holds in
        // any locale.
        assertEquals(activity.getString(R.string.input_ip_address_text), server.getHint().toString());
    }
}
