/*
 * Delivers a friends list as JSON on completion, or an error text.
 */
package com.braletor.engine_common.listener;

public interface IGameFriendsListener {
    void onCompleted(String friendsJson);

    void onError(String error);
}
