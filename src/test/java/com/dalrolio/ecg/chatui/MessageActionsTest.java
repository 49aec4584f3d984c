/*
 * Tests, under Robolectric, what the chat does with a message row: quick actions and the server
 * calls they send, special messages whose clicks reach Unity, translation kept over a restart,
 * avatars, and a language pack checked by md5. Each test pushes messages to the server first, then
 * calls init as u1 and opens the country chat on channel 7 through open(), reading rows by child
 * index in push order. Unity's string calls are answered by the initializer, which gives each
 * dialog key a "dialog" or "xml" text. restart() ends the SDK and starts it again over the same
 * database and files.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chat.server.ChatServerStub.COUNTRY;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyvalia.manager.ChatBase;
import com.cyvalia.manager.ChatSDKManager;
import com.cyvalia.ui.dynamic.DynamicUIManager;
import com.dalrolio.ecg.chatui.http.OkHttpClientUtil;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.resource.DynamicResourceManager;
import com.dalrolio.ecg.chatui.utils.DateUtil;
import com.dalrolio.ecg.chatui.widget.AvatarView;
import com.unity3d.player.UnityChatFunCall;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.ConnectionPool;

/** Issue 11: what a player does with a message row, special messages, translation, avatars, dynamic resources. */
@RunWith(RobolectricTestRunner.class)
public class MessageActionsTest extends ChatBase {
    /** A text of two-byte characters, longer than one read of the language pack. */
    private static final String LONG_TEXT = "K" + new String(new char[600]).replace('\0', '\u00f6');
    /**
     * Positions of the quick actions in the row's popup menu; action() picks the menu item at this
     * index, so the menu must keep this order.
     */
    private static final int SHIELD = 0, BAN = 1, UNBAN = 2, REPORT_MESSAGE = 3, REPORT_PHOTO = 4;

    {
        // Unity's dialog table and game XML answer every key.
        unity = new UnityChatFunCall() {
            @Override
            public String callStringFun(String function, String param) {
                super.callStringFun(function, param);
                // Answers getDialogFromGame with "dialog " plus the key, getDialogFromGameXml with
                // "xml " plus the key, and any other function with null; the tests below expect a
                // type-2 title "900001" to read "dialog 900001" and a type-3 word "castle_1" to
                // read "xml castle_1".
                return function.equals("getDialogFromGame") ? "dialog " + param : function.equals("getDialogFromGameXml") ? "xml " + param : null;
            }
        };
    }

    @Test
    public void eachQuickActionReachesTheServerWithThePlayersIdsAfterItsConfirmAndACancelSendsNothing() throws Exception {
        // The server's id of u2's message, which the message report must carry as messageId.
        String messageId = server.pushMessage(COUNTRY, "7", "u2", "spam").getString("serverUUid");
        // u1's own message is pushed second, so it becomes row 1, below u2's row 0.
        server.pushMessage(COUNTRY, "7", "u1", "mine");
        init("u1", "a1");
        // Tapping one's own message must open no quick actions.
        open().getChildAt(1).findViewById(R.id.ecg_chatui_chat_message_content_container).performClick();
        assertNull(ShadowPopupMenu.getLatestPopupMenu()); // none on one's own message

        // The ban is cancelled first; body() later requires exactly one ban_user request, so a
        // cancel that sent anything fails there.
        action(BAN, DialogInterface.BUTTON_NEGATIVE);
        action(BAN, DialogInterface.BUTTON_POSITIVE);
        // Unban shows no confirmation, so no button is pressed.
        action(UNBAN, 0);
        action(REPORT_MESSAGE, DialogInterface.BUTTON_POSITIVE);
        action(REPORT_PHOTO, DialogInterface.BUTTON_POSITIVE);
        action(SHIELD, DialogInterface.BUTTON_POSITIVE);

        // The shield is sent to user_relation_set, not to a chat_v2 path of its own, so it is
        // awaited here before the bodies are read.
        await(() -> !requests("/chat_v2/user_relation_set").isEmpty());
        // The ban carries u2 as userId and a duration of 60, while both reports carry the player
        // as userId and u2 as targetUserId.
        assertEquals(asList("appKey", "u2", 60), body("ban_user", "appId", "userId", "duration"));
        assertEquals(asList("appKey", "u2"), body("unban_user", "appId", "userId"));
        assertEquals(asList("appKey", "u1", "u2", messageId, "7", COUNTRY),
                body("report_user_message", "appId", "userId", "targetUserId", "messageId", "channelId", "channelType"));
        assertEquals(asList("appKey", "u1", "u2"), body("report_user_head_portrait", "appId", "userId", "targetUserId"));
        JSONObject shield = requests("/chat_v2/user_relation_set").get(0).getJSONObject("params");
        // Shielding sets isShielded to true in the relation object from u1 towards u2.
        assertEquals(asList("u1", "u2", true), asList(shield.get("userId"), shield.get("targetUserId"), shield.getJSONObject("relation").get("isShielded")));
    }

    @Test
    public void aSpecialMessageShowsItsTitleReplacedWordsAndEndTimeOrItsExpiredTextAndAClickReachesUnity() throws Exception {
        // End time in seconds, one hour from now; DateUtil takes milliseconds, hence end * 1000 in
        // the expected text.
        long end = System.currentTimeMillis() / 1000 + 3600;
        // The first replace word has no contentType and is shown as is; the second has type 3 and
        // is read through the game XML, so {1} becomes "xml castle_1".
        JSONObject content = new JSONObject().put("canClick", 1).put("clickParam", "goto:castle").put("replaceWords",
                new JSONArray().put(new JSONObject().put("content", "Bob")).put(new JSONObject().put("content", "castle_1").put("contentType", 3)));
        // A gameShareMessage in imageInfo gives the row the share layout whose title and end-time
        // views are read below.
        JSONObject share = new JSONObject().put("gameShareMessage", new JSONObject());
        // The title has type 2, so it is read through getDialogFromGame and shows "dialog 900001".
        special("{0} holds {1}", new JSONObject().put("titleInfo", new JSONObject().put("content", "900001").put("contentType", 2))
                .put("contentInfo", content).put("endTimeInfo", new JSONObject().put("endTime", end)).put("imageInfo", share));
        // This message ended an hour ago (end - 7200 is one hour before now), so in place of a
        // time it shows its expiredContent, read as type 2 through the dialog table.
        special("over", new JSONObject().put("contentInfo", new JSONObject()).put("imageInfo", share).put("endTimeInfo",
                new JSONObject().put("endTime", end - 7200).put("expiredContent", "900002").put("expiredTextType", 2)));
        init("u1", "a1");
        RecyclerView list = open();

        // Rows follow push order: the live message is row 0, the expired one row 1.
        View live = list.getChildAt(0), expired = list.getChildAt(1);
        assertEquals(asList("dialog 900001", "Bob holds xml castle_1", DateUtil.getTimeHMS(end * 1000)),
                asList(text(live, R.id.ecg_chatui_chat_message_share_title), text(live, R.id.ecg_chatui_chat_message_content),
                        text(live, R.id.ecg_chatui_message_share_title_endtime)));
        assertEquals("dialog 900002", text(expired, R.id.ecg_chatui_message_share_title_endtime));
        TextView shown = live.findViewById(R.id.ecg_chatui_chat_message_content);
        ((Spanned) shown.getText()).getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(shown);
        // The click hands the message's clickParam to Unity's specialMessageClick.
        await(() -> calls("specialMessageClick").equals(asList("goto:castle")));
    }

    @Test
    public void aDragonMateRowShowsItsTextsATapReachesUnityAndATapOnTheAvatarShowsThePlayer() throws Exception {
        // This title has no contentType and is shown as its raw content, unlike the type-2 title
        // of the share message.
        special("{0} found a mate", new JSONObject().put("titleInfo", new JSONObject().put("content", "Mating"))
                .put("contentInfo", new JSONObject().put("clickParam", "mate:9").put("replaceWords", new JSONArray().put(new JSONObject().put("content", "Bob"))))
                .put("imageInfo", new JSONObject().put("dragonMatingMessage", new JSONObject())));
        init("u1", "a1");
        // The dragonMatingMessage in imageInfo gives the row the dragon layout, with its own title
        // and content views.
        View row = open().getChildAt(0);
        assertEquals(asList("Mating", "Bob found a mate"),
                asList(text(row, R.id.ecg_chatui_chat_message_dragon_title), text(row, R.id.ecg_chatui_chat_message_dragon_content)));

        // A tap anywhere on the bubble sends the clickParam; the tap on the avatar asks Unity to
        // show the sender, u2.
        row.findViewById(R.id.ecg_chatui_chat_message_content_container).performClick();
        row.findViewById(R.id.ecg_chatui_avater_container).performClick();

        await(() -> calls("specialMessageClick").equals(asList("mate:9")) && calls("showPlayer").equals(asList("u2")));
    }

    @Test
    public void aSpecialMessageInATextRowSendsATapOnItsLinkToUnityAndOpensNoQuickActions() throws Exception {
        // With no imageInfo the special message is drawn as a plain text row whose content carries
        // the link.
        special("see the castle", new JSONObject().put("contentInfo", new JSONObject().put("canClick", 1).put("clickParam", "goto:castle")));
        init("u1", "a1");
        TextView link = open().getChildAt(0).findViewById(R.id.ecg_chatui_chat_message_content);
        int[] at = new int[2];
        // The content's position in the window, used to aim the touch at its first characters.
        link.getLocationInWindow(at);

        // A real down and up through the decor view, 5 pixels into the text at half its height, so
        // the touch takes the path of a finger rather than a direct span call.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            UnityPlayer.currentActivity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + link.getHeight() / 2f, 0));
        }

        await(() -> calls("specialMessageClick").equals(asList("goto:castle")));
        // The touch on the link must not also count as a tap on the row, which would open the
        // quick actions.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void aTapOnTheTranslateTipShowsTheTranslationWhichStaysAfterARestart() throws Exception {
        server.pushMessage(COUNTRY, "7", "u2", "bonjour monde");
        init("u1", "a1");
        View row = open().getChildAt(0);
        // Before any translation the tip reads "Translate"; after the tap it shows the language
        // code "fr" and the content the translated text.
        assertEquals(asList("bonjour monde", "Translate"), asList(text(row, R.id.ecg_chatui_chat_message_content), text(row, R.id.ecg_chatui_chat_message_translate_tip)));

        row.findViewById(R.id.ecg_chatui_chat_message_translate_tip).performClick();

        await(() -> text(row, R.id.ecg_chatui_chat_message_content).equals("hello world"));
        assertEquals("fr", text(row, R.id.ecg_chatui_chat_message_translate_tip));
        // The translation must survive a restart: the reopened row still shows it, and the stored
        // history message holds it as translatedMessage.
        restart();
        View again = open().getChildAt(0);
        assertEquals(asList("hello world", "fr"), asList(text(again, R.id.ecg_chatui_chat_message_content), text(again, R.id.ecg_chatui_chat_message_translate_tip)));
        assertEquals("hello world", new JSONArray(ChatSDKManager.queryHistoryMessage(COUNTRY, "7", 0, 10, false)).getJSONObject(0).getString("translatedMessage"));
    }

    @Test
    public void aUsersAvatarShowsItsPictureAndAUserWithoutOneTheDefault() throws Exception {
        // A 3 by 2 pixel PNG, so a loaded bitmap 3 wide proves the picture came from the server
        // and not from a resource.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        server.files.put("/u1", png.toByteArray()); // u1's portrait, http://portrait/u1
        // u9 has no portrait file, so its row must keep the default avatar.
        server.pushMessage(COUNTRY, "7", "u9", "no picture");
        server.pushMessage(COUNTRY, "7", "u1", "with picture");
        init("u1", "a1");
        RecyclerView list = open();

        // u1's message was pushed second, so it is row 1.
        ImageView mine = ((AvatarView) list.getChildAt(1).findViewById(R.id.ecg_chatui_avater_container)).getAvatarView();
        // Waits until the avatar is a bitmap not made from the default avatar resource.
        await(() -> mine.getDrawable() instanceof BitmapDrawable && shadowOf(mine.getDrawable()).getCreatedFromResId() != R.drawable.ecgnc_icon_default_avatar);
        assertEquals(3, ((BitmapDrawable) mine.getDrawable()).getBitmap().getWidth());
        ImageView theirs = ((AvatarView) list.getChildAt(0).findViewById(R.id.ecg_chatui_avater_container)).getAvatarView();
        assertEquals(R.drawable.ecgnc_icon_default_avatar, shadowOf(theirs.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNewLanguageResourceIsFetchedOnceAndItsTextsAreUsedAndOpeningTheChatIsTracked() throws Exception {
        // The offered md5 is computed from the zip itself, so the pack is accepted.
        offerLanguagePack(null);
        // Tracking is switched on, so opening the chat sends a client_log event.
        server.switches.put("track_online_user_action", true);
        server.pushMessage(COUNTRY, "7", "u2", "hi");
        init("u1", "a1");
        await(() -> "Realm".equals(LanguageManager.getLangKey("105300")));
        // The long two-byte text must arrive whole, not cut where one read of the pack ends.
        assertEquals(LONG_TEXT, LanguageManager.getLangKey("105301"));
        restart();
        // After the restart the check finds no update; the single download is asserted below.
        await(() -> languageChecks().contains("checkLanguageUpdate : false"));

        open();

        // The first text1 view in the window shows the pack's text for 105300 rather than the
        // dialog table's.
        assertEquals("Realm", texts(UnityPlayer.currentActivity.getWindow().getDecorView(), android.R.id.text1).get(0));
        assertEquals(1, requests("/res/lang.zip").size());
        await(() -> opened() != null);
        // The event carries the app key and the type and id of the opened channel.
        assertEquals(asList("appKey", COUNTRY, "7"), asList(opened().get("appId"), opened().getJSONObject("param").get("channelType"),
                opened().getJSONObject("param").get("channelId")));
        ConnectionPool pool = OkHttpClientUtil.getInstance().getHttpClient().connectionPool();
        await(() -> pool.idleConnectionCount() == pool.connectionCount()); // the tracking answer is closed, its connection free again
    }

    @Test
    public void aLanguageResourceThatIsNotTheOneOfferedIsRefusedAndNothingIsTrackedWithTrackingOff() throws Exception {
        // The offered md5 is the digest of empty input, which does not match the zip that is
        // served.
        offerLanguagePack(md5(new byte[0]));
        init("u1", "a1");

        await(() -> languageChecks().contains("checkLanguageUpdate : false"));

        // The pack is downloaded once, then refused.
        assertEquals(1, requests("/res/lang.zip").size());
        // With the pack refused, the key falls back to Unity's dialog table and reads "dialog
        // 105300".
        assertEquals("dialog 105300", LanguageManager.getLangKey("105300"));
        // A refused pack leaves no local language file behind.
        assertNull(DynamicResourceManager.getInstance().getLocalDynamicResourceFile(UnityPlayer.currentActivity, DynamicUIManager.LANGUAGE));
        // Tracking is never switched on here, so no client_log request is sent.
        assertTrue(requests("/public/client_log").isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** The chat over the game on the country tab; waits until its rows are laid out. */
    private static RecyclerView open() {
        // Opens through ChatSDKManager over the game, on the country tab and channel 7.
        ChatSDKManager.showChatActivity(UnityPlayer.currentActivity, COUNTRY, "7");
        // Waits for the list, at least one row and no pending layout, so child indexes stand for
        // laid-out rows.
        await(() -> list() != null && list().getChildCount() > 0 && !list().isLayoutRequested());
        return list();
    }

    private static RecyclerView list() {
        // Searches the game window for the chat list; null once the chat is closed, which
        // restart() waits for.
        List<View> lists = views(UnityPlayer.currentActivity.getWindow().getDecorView(), R.id.ecg_chatui_chat_list);
        return lists.isEmpty() ? null : (RecyclerView) lists.get(0);
    }

    private static String text(View row, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the first row, picks the quick action and presses the dialog's button (0: no dialog). */
    private void action(int index, int button) {
        // Opens a fresh popup on row 0 each time, so every action targets the first message, u2's
        // in the quick action test.
        open().getChildAt(0).findViewById(R.id.ecg_chatui_chat_message_content_container).performClick();
        PopupMenu actions = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the item at the index, as a selection would.
        shadowOf(actions).getOnMenuItemClickListener().onMenuItemClick(actions.getMenu().getItem(index));
        // A button of 0 means the action shows no dialog; otherwise the latest dialog is confirmed
        // or cancelled with that button.
        if (button != 0) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(button).performClick();
        }
        await(() -> true);
    }

    /** The values of the body of the one call to the chat_v2 path, once it came. */
    private List<Object> body(String path, String... keys) throws Exception {
        await(() -> !requests("/chat_v2/" + path).isEmpty());
        // Requires that the path got exactly one request, so a cancelled action that still sent
        // one fails here.
        assertEquals(1, requests("/chat_v2/" + path).size());
        List<Object> values = new ArrayList<>();
        for (String key : keys) {
            // Keys are read from that request's params in the order given, so the list compares
            // directly with asList.
            values.add(requests("/chat_v2/" + path).get(0).getJSONObject("params").get(key));
        }
        return values;
    }

    /** u2's country message with the extra. */
    private void special(String text, JSONObject extra) throws Exception {
        // Sent to country channel 7 as from u2; content is the template whose {n} places the
        // extra's replaceWords fill.
        server.pushMessage(new JSONObject().put("channelType", COUNTRY).put("channelId", "7").put("senderUserId", "u2")
                .put("content", text).put("extra", extra));
    }

    /** The game starts again: the chat is closed, the chat's singletons are reset, the database and files stay. */
    private void restart() throws Exception {
        // Presses every close button in the window, then waits until the list is gone.
        views(UnityPlayer.currentActivity.getWindow().getDecorView(), R.id.ecg_chatui_actionbar_close).forEach(View::performClick);
        await(() -> list() == null);
        ChatSDKManager.get().getChatSDKApi().destroySDK();
        // Waits until the server has no connected user before the process is reset, so the next
        // init starts with none.
        await(() -> server.connectedUsers().isEmpty());
        freshProcess();
        // Logs in again as the same user, over the data the first run stored.
        init("u1", "a1");
    }

    /** The server offers a language pack with "105300=Realm" and 105301 as v2ui's dialog, with the md5 given (null: its own). */
    private void offerLanguagePack(String md5) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The zip holds one entry with the pack as key=value lines.
            zip.putNextEntry(new ZipEntry("lang/ECK_en.ini"));
            // UTF-8 makes each ö two bytes, so the long text spans about twice as many bytes as
            // characters.
            zip.write(("105300=Realm\n105301=" + LONG_TEXT).getBytes("UTF-8"));
        }
        // Served at the path that dialogUrl names, where requests("/res/lang.zip") counts the
        // downloads.
        server.files.put("/res/lang.zip", bytes.toByteArray());
        // A null md5 argument means the true digest of these zip bytes.
        server.uiConfig.put("dialogUrl", "http://res.example/res/lang.zip").put("dialogVersion", 1)
                .put("dialogMd5", md5 != null ? md5 : md5(bytes.toByteArray()));
    }

    /** The usage event of the chat's opening as client_log received it, or null. */
    private JSONObject opened() {
        for (JSONObject request : requests("/public/client_log")) {
            // Returns the params of the first client_log request whose tag is the channel opening
            // one.
            if (request.optJSONObject("params").optString("tag").equals("TAG_OPEN_CHANNEL_TYPE_ID")) {
                return request.optJSONObject("params");
            }
        }
        return null;
    }

    /** What the dynamic UI logged of its language pack checks. */
    private static List<String> languageChecks() {
        List<String> checks = new ArrayList<>();
        // ShadowLog keeps log lines by tag; the language tests wait for "checkLanguageUpdate :
        // false" among them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DynamicUIManager")) {
            checks.add(item.msg);
        }
        return checks;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, giving a 32-character string as sent
        // in dialogMd5.
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
