/*
 * Robolectric tests of the photo-album path: the game asks for the album, the picked file goes to
 * ImageCropActivity, and the crop result is handed back to MainActivity, where the test reads what
 * the game heard. pick and finish play the two activity round trips. Pictures come from a
 * generated JPEG with a red left half and a blue right half, so a check can tell which part of the
 * photo a crop kept.
 */
package com.braletor;

import static com.braletor.GameTestSupport.idle;
import static com.braletor.GameTestSupport.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.braletor.activity.MainActivity;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.imagecroplib.ImageCropActivity;
import com.braletor.imagecroplib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        GameTestSupport.reset();
        activity = GameTestSupport.start().get();
        activity.setPhotoAlbumListener();
    }

    /** The game opens the album and the picker hands back the file; returns the crop screen. */
    private ImageCropActivity pick(File file) {
        UserCenterImpl.getInstance().jumpPhotoAlbum();
        // The album request must be the next activity started for a result, and the ACTION_PICK
        // check confirms it.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Answering with RESULT_OK and the file's Uri makes MainActivity start the crop screen,
        // which is then read as the next request.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
    }

    private void finish(ImageCropActivity crop) {
        // Sends the crop screen's own result code and data to MainActivity as the reply to an
        // ImageCropActivity request; idle() then runs posted main-thread work so the game's
        // messages exist before the assertions.
        shadowOf(activity).receiveResult(new Intent(activity, ImageCropActivity.class), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
    }

    private File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        // The clip limits the second fill to x 600 to 1200, so columns 0 to 599 stay red and the
        // rest turn blue.
        canvas.clipRect(600, 0, 1200, 900);
        canvas.drawColor(Color.BLUE);
        File file = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, which is why isRed uses thresholds rather than exact
            // colours.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
    }

    private static boolean isRed(Bitmap bitmap, float x) {
        // Samples the middle row at a fraction of the width; on a 400-pixel-wide result 0.25 reads
        // column 100.
        int pixel = bitmap.getPixel((int) (bitmap.getWidth() * x), bitmap.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void croppedPictureReachesTheGame() throws Exception {
        File photo = photo();
        ImageCropActivity crop = pick(photo);
        // Before any initCropParams call the crop request asks for 600 by 800.
        assertEquals(600, crop.getIntent().getIntExtra("width", 0));
        assertEquals(800, crop.getIntent().getIntExtra("height", 0));
        drag(crop.findViewById(R.id.crop_layout), 5000);
        // Recover follows the 5000-pixel drag, and the checks below expect both the red and the
        // blue half in the 400 by 400 result.
        crop.findViewById(R.id.tv_recover).performClick();
        crop.findViewById(R.id.tv_cropImage).performClick();
        finish(crop);
        Bitmap result = BitmapFactory.decodeFile(last("photoAlbumSuccess"));
        assertEquals(400, result.getWidth());
        assertEquals(400, result.getHeight());
        assertEquals(true, isRed(result, 0.25f));
        assertEquals(false, isRed(result, 0.75f));

        activity.initCropParams(200, 100, 90, 1);
        activity.drawCircle(true, 300);
        crop = pick(photo);
        drag(crop.findViewById(R.id.crop_layout), 5000);
        // With no recover the drag stays, and the photo's red half fills the middle of the result.
        crop.findViewById(R.id.tv_cropImage).performClick();
        finish(crop);
        String path = last("photoAlbumSuccess");
        result = BitmapFactory.decodeFile(path);
        // The second round is saved as PNG, whose alpha channel keeps the fully transparent corner
        // checked below.
        assertEquals(true, path.endsWith(".png"));
        assertEquals(200, result.getWidth());
        assertEquals(100, result.getHeight());
        assertEquals(true, isRed(result, 0.5f));
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
    }

    @Test
    public void unreadableCancelledOrMissingPicture() throws Exception {
        File broken = new File(activity.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        // Text bytes under a .jpg name cannot be decoded, so the game hears a photoAlbumError
        // saying the crop failed.
        finish(pick(broken));
        assertEquals("图片裁剪失败", last("photoAlbumError"));

        ImageCropActivity crop = pick(photo());
        crop.findViewById(R.id.tv_cancel).performClick();
        // Counting messages before finish shows a cancelled crop sends the game nothing, not even
        // an error.
        int heard = GameTestSupport.heard().size();
        finish(crop);
        assertEquals(heard, GameTestSupport.heard().size());
        assertNull(last("photoAlbumSuccess"));

        UserCenterImpl.getInstance().jumpPhotoAlbum();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling the picker itself, with no data, gives a photoAlbumError saying no picture
        // was chosen.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("未选择图片", last("photoAlbumError"));
    }
}
