/*
 * Tests how StarjoysActivity joins the game to the SDK and the push agent: lifecycle calls are
 * forwarded to the SDK, numbered game events from Unity become SDK and push calls, and SDK answers
 * go back to Unity as "number#data" strings on AppMain's GetSdkEvent. The SDK and UnityPlayer
 * record calls and messages in shared lists that start() clears before building the activity, so
 * each test sees only its own; sdkCalls, lastArgOf and sdkEvents read those records.
 */
package com.lorvevia.sslm.starjoys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import com.starjoys.msdk.SJoyMSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StarjoysActivityTest {
    /**
     * One shared SDK instance, so its records outlive a test until start() clears them.
     */
    private final SJoyMSDK sdk = SJoyMSDK.getInstance();
    private ActivityController<StarjoysActivity> controller;
    private StarjoysActivity activity;
    private PushAgent push;

    @Before
    public void start() {
        sdk.calls.clear();
        UnityPlayer.sentMessages.clear();
        // setup runs create, start and resume, which the SDK records as its first three calls.
        controller = Robolectric.buildActivity(StarjoysActivity.class).setup();
        activity = controller.get();
        push = PushAgent.getInstance(activity);
    }

    private List<String> sdkCalls() {
        List<String> names = new ArrayList<String>();
        for (Object[] call : sdk.calls) {
            // Each record holds the method name first, then its arguments.
            names.add((String) call[0]);
        }
        return names;
    }

    private Object lastArgOf(String method) {
        Object arg = null;
        for (Object[] call : sdk.calls) {
            // Keeps overwriting, so the result is the first argument of the last matching call, or
            // null if there is none.
            if (call[0].equals(method)) arg = call[1];
        }
        return arg;
    }

    private List<String> sdkEvents() {
        List<String> args = new ArrayList<String>();
        for (String[] m : UnityPlayer.sentMessages) {
            // Every message must go to AppMain's GetSdkEvent; only its data string is kept.
            assertEquals("AppMain", m[0]);
            assertEquals("GetSdkEvent", m[1]);
            args.add(m[2]);
        }
        return args;
    }

    @Test
    public void startInitsSdkAndPush() {
        assertEquals(Arrays.asList("doInit", "onStart", "onResume"), sdkCalls());
        assertTrue(push.started);
        assertEquals("com.lorvevia.sslm.starjoys", push.resourcePackageName);
        assertSame(activity, MobclickAgent.resumed);
    }

    @Test
    public void loginSwitchConfigAndModelAnswerUnity() {
        // The login answer carries the app id, the package as channel id, and then the token.
        String ids = "app_id=" + sdk.getAppConfig(activity).getApp_id() + "&cch_id=" + activity.getPackageName();
        activity.GetGameEvent(1, "");
        String first = sdk.token;
        activity.GetGameEvent(2, "");
        activity.GetGameEvent(8, "");
        activity.GetGameEvent(10, "");
        // The switch logs in again and gets a new token.
        assertFalse(first.equals(sdk.token));
        // Events in the order sent: first login, model, second login, the package for event 8, and
        // the model for event 10.
        assertEquals(Arrays.asList("1#" + ids + "&token=" + first, "10#" + Build.MODEL, "1#" + ids + "&token=" + sdk.token,
                "8#" + activity.getPackageName(), "10#" + Build.MODEL), sdkEvents());
    }

    @Test
    public void logoutAndFailedLoginReachUnity() {
        sdk.callback.onLogoutSuccess(); // from the store's account screen
        // A failed login sends 2 with the SDK's reason.
        sdk.callback.onLoginFail("login_cancel");
        assertEquals(Arrays.asList("5#", "2#login_cancel"), sdkEvents());
    }

    @Test
    @SuppressWarnings("removal")
    public void exitEventAndBackEndTheGame() {
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status so the test can go on;
        // other permission checks pass.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            for (Runnable exit : new Runnable[]{
                    () -> activity.GetGameEvent(4, ""),
                    () -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))}) {
                try {
                    exit.run();
                    fail("the game did not exit");
                } catch (SecurityException e) {
                    // Both exit event 4 and the back key exit with status 1.
                    assertEquals("exit 1", e.getMessage());
                }
            }
        } finally {
            // Restores the earlier manager even if an assertion fails.
            System.setSecurityManager(previous);
        }
        // After the three startup calls, each exit calls doExitGame first.
        assertEquals(Collections.nCopies(2, "doExitGame"), sdkCalls().subList(3, 5));
    }

    @Test
    public void payAndRoleEventsReachSdkAndShortPayloadsAreRefused() {
        // Nine '#' fields: money first, order number second, server name last.
        activity.GetGameEvent(3, "6#A1#gems#x#r1#Bob#10#s1#S1");
        Map<?, ?> pay = (Map<?, ?>) lastArgOf("userPay");
        assertEquals("6", pay.get("money"));
        assertEquals("A1", pay.get("order_no"));
        assertEquals("S1", pay.get("server_name"));
        // The toast shows the pay failure with the SDK's answer "unpaid".
        assertEquals("支付失败:\nunpaid", ShadowToast.getTextOfLatestToast());

        String role = "r1#Bob#10#s1#S1#a#b#100#3#guild#ext";
        // Events 5, 6 and 7 send the eleven fields as roleCreate, roleEnterGame and roleUpgrade.
        activity.GetGameEvent(5, role);
        activity.GetGameEvent(6, role);
        activity.GetGameEvent(7, role);
        Map<?, ?> upgrade = (Map<?, ?>) lastArgOf("roleUpgrade");
        assertEquals("r1", upgrade.get("roleId"));
        assertEquals("100", upgrade.get("balance"));
        assertEquals("ext", upgrade.get("extra"));
        // An empty last field is kept and passed on as an empty extra.
        activity.GetGameEvent(6, "r1#Bob#10#s1#S1#a#b#100#3##");
        assertEquals("", ((Map<?, ?>) lastArgOf("roleEnterGame")).get("extra"));
        // Call count before the refused events below.
        int calls = sdk.calls.size();

        // Three fields for pay and nine for a role are too few: each shows a toast and calls no
        // SDK method.
        activity.GetGameEvent(3, "6#A1#gems");
        assertEquals("充值数据长度错误", ShadowToast.getTextOfLatestToast());
        activity.GetGameEvent(5, "r1#Bob#10#s1#S1#a#b#100#3");
        assertEquals("role 数据长度错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("userPay", "roleCreate", "roleEnterGame", "roleUpgrade", "roleEnterGame"), sdkCalls().subList(3, calls));
        assertEquals(calls, sdk.calls.size());
    }

    @Test
    public void umengEventsAndMethodsReachPushAgent() {
        // Event 21 clears tags with 3, adds with "1#tag" and deletes with "2#tag": clear, add vip,
        // add guild, delete vip leaves only guild.
        activity.GetGameEvent(21, "3");
        activity.GetGameEvent(21, "1#vip");
        activity.GetGameEvent(21, "1#guild");
        activity.GetGameEvent(21, "2#vip");
        assertEquals(Collections.singleton("guild"), push.getTagManager().tags);
        activity.GetGameEvent(21, "3");
        assertTrue(push.getTagManager().tags.isEmpty());

        // Event 22 with "1#name" sets the alias of type LORVEVIA, replacing the earlier one.
        activity.GetGameEvent(22, "1#bob");
        activity.GetGameEvent(22, "1#amy");
        assertEquals(Collections.singleton("amy"), push.aliases.get("LORVEVIA"));
        // Without a tag or alias after the number, events 21 and 22 change nothing.
        activity.GetGameEvent(21, "1"); // no tag: refused
        activity.GetGameEvent(21, "2");
        assertTrue(push.getTagManager().tags.isEmpty());
        activity.GetGameEvent(22, "2"); // no alias: refused
        assertEquals(Collections.singleton("amy"), push.aliases.get("LORVEVIA"));
        activity.GetGameEvent(22, "2#amy");
        // SetUmengAlias sets the alias directly, leaving it the only one of the type.
        activity.SetUmengAlias("carl");
        assertEquals(Collections.singleton("carl"), push.aliases.get("LORVEVIA"));

        // Event 23 disables the push agent with 0 and enables it with 1.
        activity.GetGameEvent(23, "0");
        assertFalse(push.enabled);
        activity.GetGameEvent(23, "1");
        assertTrue(push.enabled);
    }

    @Test
    public void lifecycleReachesSdk() {
        Intent data = new Intent("result");
        // The activity result and each lifecycle step are forwarded to the SDK in order.
        activity.onActivityResult(7, 1, data);
        controller.newIntent(new Intent("again"));
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("doInit", "onStart", "onResume", "onActivityResult", "onNewIntent", "onPause", "onStop",
                "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"), sdkCalls());
        // The new intent itself reaches the SDK.
        assertEquals("again", ((Intent) lastArgOf("onNewIntent")).getAction());
    }
}
