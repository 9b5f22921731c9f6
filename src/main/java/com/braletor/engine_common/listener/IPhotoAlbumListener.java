/*
 * Returns the chosen image's path, or a message when it fails.
 */
package com.braletor.engine_common.listener;

public interface IPhotoAlbumListener {
    void onSuccess(String imagePath);

    void onFail(String msg);
}
