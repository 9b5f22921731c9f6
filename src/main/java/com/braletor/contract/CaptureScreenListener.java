/*
 * Receives the outcome of a screen capture: the file path on success, a message on failure.
 */
package com.braletor.contract;

public interface CaptureScreenListener {
    void onGetCaptureScreenSucceed(String s);

    void onGetCaptureScreenFail(String s);
}
