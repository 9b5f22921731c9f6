/*
 * Decides whether a player is over a play-time or spending limit by adding amounts counted in
 * memory since the last reset to the per-day totals loaded by LimitDbHelper. verifyGameTime and
 * recordMoney each store a new usage row asynchronously and add the value to gameTimeUsed or
 * moneyUsed. verifyGameTime and canCharge then add those counters to each rule's stored sum.
 * Holiday mode replaces the rule list with a single limit on today's total.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.text.TextUtils;
import android.util.Log;

import com.ixtenix.talkingfriends.bradedex.model.LimitRule;
import com.ixtenix.talkingfriends.bradedex.listener.CanCahrgeMoneyCallback;
import com.ixtenix.talkingfriends.bradedex.listener.RemainingTimeCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 限制时间和钱的工具类
 */
public final class VerifyLimitHelper {

    // 是否是假期模式
    private static boolean holidayMode = false;
    /**
     * Daily cap compared with today's total while holidayMode is on; it is kept after
     * disableHoliday and replaced by the next enableHoliday.
     */
    private static int holidayLimit = 0;
    // 累计玩的时间
    private static int gameTimeUsed = 0;
    // 累计用了多少钱
    private static int moneyUsed = 0;
    /**
     * Clears only the in-memory counters; stored rows and LimitDbHelper's loaded maps are left
     * unchanged.
     */
    public static void reset() {
        gameTimeUsed = 0;
        moneyUsed = 0;
    }
    /**
     * 启用假期模式
     */
    public static void enableHoliday(int limit) {
        holidayMode = true;
        holidayLimit = limit;
    }

    /**
     * 禁用假期模式
     */
    public static void disableHoliday() {
        holidayMode = false;
    }

    /**
     * 验证玩家是否能继续玩,超出限制则返回true
     *
     * @param openId
     * @param gameTimeVal
     * @param age
     * @param saveLimitFlag
     * @return 是否已经超出限制
     */
    public static boolean verifyGameTime(String openId, int gameTimeVal, List<LimitRule> limitRuleList, RemainingTimeCallback remainingTimeCallback, int age, int saveLimitFlag) {
        // A null rule list skips everything: nothing is saved or counted, and the result is false.
        boolean isOverLimit = false;
        if (limitRuleList != null) {
            LimitBean limitBean = new LimitBean();
            limitBean.setDate(new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date()));
            limitBean.setGameTime(gameTimeVal);
            limitBean.setOpenId(openId);
            LimitDbHelper.saveAsync(limitBean);
            // This counter is added to every rule's stored sum below, on top of the rows
            // LimitDbHelper had loaded.
            gameTimeUsed = gameTimeUsed + gameTimeVal;
            if (!holidayMode) {
                // With no rules the loop does nothing, so a minor is told 0 remains while
                // isOverLimit stays false.
                int remainingTime = limitRuleList.isEmpty() ? 0 : Integer.MAX_VALUE;

                // Rules are checked in list order and the loop stops at the first one exceeded.
                // remainingTime is the smallest left under the rules checked. For example,
                // maxValue 60 and sum 45 give 15.
                for (LimitRule limit : limitRuleList) {
                    int sum = LimitDbHelper.sumGameTime(limit.days);

                    Log.d("LIBADS_LimitUtils", "VerifyLimitHelper verifyGameTime: " + "for:" + sum + " " + (gameTimeUsed) + " " + limit);
                    sum = sum + gameTimeUsed;
                    remainingTime = Math.min(remainingTime, limit.maxValue - sum);
                    if (sum > limit.maxValue) {
                        isOverLimit = true;
                        break;

                    }
                }
                // saveLimitFlag 1 suppresses the callback; adults always get -1 and minors get the
                // remaining time clamped at 0. The over-limit result itself does not depend on
                // age.
                if (remainingTimeCallback != null && saveLimitFlag != 1) {
                    if (age < 18) {

                        remainingTimeCallback.remainingTime(remainingTime > 0 ? remainingTime : 0);

                    } else {
                        remainingTimeCallback.remainingTime(-1);
                    }
                }
            } else {


                Log.d("LIBADS_LimitUtils", "VerifyLimitHelper verifyGameTime: " + "isHoliday:" + LimitDbHelper.sumGameTime(1) + " " + gameTimeUsed + " " + holidayLimit);
                // Checks one day only, since sumGameTime(1) is today's loaded total: 50 stored
                // plus 20 counted against a limit of 60 gives true. The rule list and callback are
                // not used here.
                isOverLimit = LimitDbHelper.sumGameTime(1) + gameTimeUsed > holidayLimit;

            }
        }


        return isOverLimit;
    }

    /**
     * 验证是否能充值某个金额 money
     *
     * @param amount
     * @param money
     * @param limitRuleList
     * @param canCahrgeMoneyCallback
     * @return 可以充多少钱，不受限制返回-1，不能充就是0
     */
    public static int canCharge(int amount, int money, List<LimitRule> limitRuleList, CanCahrgeMoneyCallback canCahrgeMoneyCallback) {
        Log.d("LIBADS_LimitUtils", "VerifyLimitHelper---canCharge: ");
        // No rules means no money limit, reported as -1.
        if (limitRuleList == null) {
            return -1;
        }

        int totalDbUsed_CanTip = 0;
        int remaining = 0;
        int minRemaining = Integer.MAX_VALUE;
        // The three _Tip values end up describing the last exceeded rule in list order, which need
        // not be the rule that sets minRemaining.
        int limit_Tip = 0;
        int amount_Tip = 0;
        boolean dbResult = false;

        for (LimitRule limit : limitRuleList) {
            // Example: maxValue 400, stored 300, moneyUsed 50, money 100 gives sum 350; 450
            // exceeds 400, remaining is 50 and minRemaining becomes 50.
            int sum = moneyUsed + LimitDbHelper.sumMoney(limit.days);
            if (sum + money > limit.maxValue) {//超出限制了
                dbResult = true;
                limit_Tip = limit.days;
                amount_Tip = limit.maxValue;
                totalDbUsed_CanTip = sum;
                remaining = limit.maxValue - sum;  //限制-已经充值了
                // A rule that is already used up ends the check at once with 0; the callback must
                // be non-null on this path and at the end.
                if (remaining <= 0) { //如果已经超出了 比如有的之前充了
                    canCahrgeMoneyCallback.canCahrgeMoney(0, remaining, limit_Tip, amount_Tip, totalDbUsed_CanTip);
                    return 0;
                }
                minRemaining = Math.min(minRemaining, limit.maxValue - sum);//找最小的可以充的 数量
            }
        }

        // -1 is returned with no callback only when no rule is exceeded and money fits within
        // amount.
        if (!dbResult &&///没超出限制
                money <= amount) {//并且充值的没有超过实际的钱的
            //直接充值
            return -1;
        }

        // The callback gets the smaller of minRemaining and amount, but minRemaining itself is
        // returned. If no rule was exceeded and money exceeds amount, minRemaining is still
        // Integer.MAX_VALUE, so the callback gets amount and Integer.MAX_VALUE is returned.
        canCahrgeMoneyCallback.canCahrgeMoney(0, minRemaining > amount ? amount : minRemaining, limit_Tip, amount_Tip, totalDbUsed_CanTip);
        return minRemaining;
    }

    public static void recordMoney(int money, String openId) {
        // Non-positive amounts and empty openIds are ignored. Otherwise the amount counts in
        // canCharge through moneyUsed right away, while the stored row is written later.
        if (money > 0 && !TextUtils.isEmpty(openId)) {
            moneyUsed = moneyUsed + money;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            LimitBean limitBean = new LimitBean();
            limitBean.setDate(sdf.format(new Date()));
            limitBean.setMoney(money);
            limitBean.setOpenId(openId);
            LimitDbHelper.saveAsync(limitBean);
        }
    }
}
