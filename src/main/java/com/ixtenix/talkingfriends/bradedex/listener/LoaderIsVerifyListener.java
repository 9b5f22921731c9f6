/*
 * Callback receiving two boolean flags when a load succeeds.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface LoaderIsVerifyListener {
    void onLoaderSuccess(boolean isVerificationOpen, boolean isVerify);
}
