package com.dalrolio.ecg.chatui.helper;

import android.app.Activity;
import android.view.View;

import com.dalrolio.ecg.chatui.dialog.HornMessageDialog;
import com.dalrolio.ecg.chatui.language.LanguageKey;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.manager.ChatApiManager;
import com.dalrolio.ecg.chatui.manager.GameManager;

/**
 * Asks the game whether a horn (broadcast) message may be sent and lets the user confirm the use
 * of a horn item.
 */
public class HornMessageHelper {

    public interface Listener {
        /**
         * @param ret      the message may be sent
         * @param unlocked a horn item is used for it
         */
        void onResult(boolean ret, boolean unlocked);
    }

    public static void checkHorn(Activity activity, final Listener listener) {
        GameManager game = ChatApiManager.getInstance().getGame();
        if (game.getHornBanedTime() > 0) {
            listener.onResult(false, false);
            return;
        }
        final boolean hasHorn = game.isHornEnough() > 0;
        String message = LanguageManager.getLangKey(hasHorn ? LanguageKey.TIP_USEITEM : LanguageKey.TIP_ITEM_NOT_ENOUGH);
        new HornMessageDialog(activity).showHornMessageDialog(message, hasHorn, false, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onResult(hasHorn, hasHorn);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onResult(false, false);
                    }
                });
    }
}
