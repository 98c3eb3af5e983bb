/*
 * Bridges the Unity game and Android storage. It asks the Unity object Messenger for the current
 * money and processes the result messages posted back to this Handler. A money result carries
 * CashBean JSON, which is kept in memory and copied into shared preferences. A level-pass result
 * carries LevelUntiyBean JSON and raises per-type level counters. isMessengerInited turns true
 * only after a MESSENGER_INITED message arrives.
 */
package com.bridarel.knifehit.bounty.base.unity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarel.knifehit.bounty.base.reward.RewardManager;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;

public class MessengerHandler extends Handler {
    private CashBean cashBean;
    private LevelUntiyBean levelUntiyBean;
    /**
     * Set only by a MESSENGER_INITED message and never reset.
     */
    private boolean isMessengerInited = false;
    /**
     * Message.what codes; whoever posts results to this handler must use these values.
     */
    private static final int MESSENGER_INITED = 0;
    private static final int GET_CURRENT_MONEY_RESULT = 1;
    private static final int LEVEL_PASS_RESULT = 2;
    private Gson gson = new Gson();

    public boolean getCurrentMoney() {
        UnityPlayer.UnitySendMessage("Messenger", "GetCurrentMoney", "");
        // The request is sent without waiting, so the returned flag shows readiness at call time,
        // not whether a reply to this request will arrive.
        return isMessengerInited;
    }

    public MessengerHandler(Looper looper) {
        super(looper);
        // A money request goes out as soon as the handler exists, so its reply can be handled on
        // this looper.
        getCurrentMoney();
    }

    /**
     * The no-arg Handler constructor binds to the calling thread's Looper, and this form sends no
     * money request.
     */
    public MessengerHandler() {
    }

    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {

            case MESSENGER_INITED: {
                isMessengerInited = true;
                break;
            }
            case GET_CURRENT_MONEY_RESULT: {

                Log.i("getCurrentMoney", (String) msg.obj);
                Type type = new TypeToken<CashBean>() {
                }.getType();
                // Gson returns null for empty JSON, and the null check below skips that case.
                // Otherwise the local amount, dollars and symbol go to current_count, trans_count
                // and current_symbol.
                cashBean = gson.fromJson(msg.obj.toString(), type);
                if (cashBean != null) {
                    try {
                        SharedPreferencesDataManager.getInstance().putString("current_count", cashBean.getLocalCurrency());
                        SharedPreferencesDataManager.getInstance().putString("trans_count",
                                cashBean.getDollars());
                        // getCurrencySymbol substitutes "$" when no symbol was sent.
                        SharedPreferencesDataManager.getInstance().putString("current_symbol",
                                cashBean.getCurrencySymbol());

                    } catch (Exception e) {

                    }
                }
                break;
            }
            case LEVEL_PASS_RESULT: {
                Log.i("levelPass", (String) msg.obj);
                Type type = new TypeToken<LevelUntiyBean>() {
                }.getType();
                // The parsed bean replaces the previous one even when it is null.
                levelUntiyBean = gson.fromJson(msg.obj.toString(), type);

                handleLevel(levelUntiyBean);
                break;
            }

            default:
                break;
        }


    }

    private void handleLevel(LevelUntiyBean levelUntiyBean) {
        // Runs before the type is parsed, so it happens even for unknown or unparsable types.
        RewardManager.getInstance().checkStoreData();
        int type = 0;
        try {
            // A null bean or a non-numeric type lands in the catch and returns without touching
            // any counter.
            type = Integer.parseInt(levelUntiyBean.getType());
        } catch (Exception e) {
            return;
        }
        // Every known type adds one to key_level. Type 2 also adds one to key_boss_level, and type
        // 3 adds one to key_cash_level. For example, "2" with stored values 4 and 10 leaves 5 and
        // 11. Any other number changes nothing.
        switch (type) {
            case 1: {//normal
                addNormalLevel();
            }
            break;
            case 2://boss
                int bossLevel = SharedPreferencesDataManager.getInstance().getInt("key_boss_level", 0);
                bossLevel++;
                SharedPreferencesDataManager.getInstance().putInt("key_boss_level", bossLevel);

                addNormalLevel();
                break;
            case 3://bonus

                int bonusLevel = SharedPreferencesDataManager.getInstance().getInt("key_cash_level", 0);
                bonusLevel++;
                SharedPreferencesDataManager.getInstance().putInt("key_cash_level", bonusLevel);
                addNormalLevel();

                break;

        }

    }

    private void addNormalLevel() {
        // Read, increment, write, with a default of 0, so the first pass stores 1.
        int normalLevel = SharedPreferencesDataManager.getInstance().getInt("key_level", 0);
        normalLevel++;
        SharedPreferencesDataManager.getInstance().putInt("key_level", normalLevel);
    }

    public String getDollars() {
        // Both getters return an empty string until a money result has been parsed.
        if (cashBean != null) {
            return cashBean.getDollars();
        }
        return "";
    }

    public String getLocalCurrency() {
        if (cashBean != null) {
            return cashBean.getLocalCurrency();
        }
        return "";
    }
}
