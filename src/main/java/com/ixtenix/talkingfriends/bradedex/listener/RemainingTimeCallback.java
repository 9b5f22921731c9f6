/*
 * Single callback receiving one int time value, which may be 0 or -1.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface RemainingTimeCallback {
    void remainingTime(int time);
}
