/*
 * Callback taking a result code, an amount, and a rule's days, maximum and used total.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface CanCahrgeMoneyCallback {
    void canCahrgeMoney(int code, int amount, int limitDays, int limitAmount, int totalUsed);
}
