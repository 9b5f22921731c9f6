/*
 * Single callback receiving an int code and a message.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface LimitMoneyListener {
    void limitMoney(int code, String msg);
}
