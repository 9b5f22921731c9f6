/*
 * Signals a share's outcome: success, failure or cancel, with no details.
 */
package com.braletor.engine_common.listener;

public interface IShareCallback {
    void onSuccess();

    void onFail();

    void onCancel();
}
