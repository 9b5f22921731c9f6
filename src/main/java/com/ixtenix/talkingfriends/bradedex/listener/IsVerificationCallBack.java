/*
 * Result callback: success carries a message, failure a message and an int code.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface IsVerificationCallBack {
    void onSuccess(String msg);

    void onFail(String msg, int code);
}
