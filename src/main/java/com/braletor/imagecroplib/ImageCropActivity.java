/*
 * Lets the user drag a picture under a fixed crop frame and saves the framed part as a new file.
 * onCreate reads the picture and options from the intent; touches shift offsetX and offsetY,
 * moveImage clamps them, and updateImage turns scale, offset and viewScale into the ImageView
 * matrix and redraws the frame overlay. cropImage maps the frame back to picture pixels with the
 * same scale and offset, so the saved image matches what was on screen. The frame keeps its size
 * in frame pixels and is only shrunk on screen by viewScale.
 */
package com.braletor.imagecroplib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪：图片在宽width高height的裁剪框（isShowCircle时为半径radius的圆）下可拖动，
 * 确定后把框内部分按save_width x save_height保存到缓存目录，结果路径放在resultPath中返回。
 */
public class ImageCropActivity extends Activity {
    private FrameLayout cropLayout;
    private ImageView contentView;
    private FrameView frameView;
    private Bitmap bitmap;
    private int frameWidth;
    private int frameHeight;
    private boolean isShowCircle;
    private int saveWidth;
    private int saveHeight;
    private int saveQuality;
    private int saveAlpha;
    // 图片缩放到刚好盖住裁剪框的比例
    private float scale;
    // 图片中心相对裁剪框中心的偏移，单位为裁剪框像素
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing or undecodable file gives a null bitmap; the activity then ends at once with
        // RESULT_OK and a result intent that has no resultPath extra, before any layout is set.
        bitmap = BitmapFactory.decodeFile(intent.getStringExtra("filePath"));
        if (bitmap == null) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        setContentView(R.layout.activity_image_crop);
        isShowCircle = intent.getBooleanExtra("isShowCircle", false);
        int radius = intent.getIntExtra("radius", 400);
        // In circle mode the frame is a square of side 2 * radius and the width and height extras
        // are ignored; the defaults give an 800 by 800 frame either way.
        frameWidth = isShowCircle ? radius * 2 : intent.getIntExtra("width", 800);
        frameHeight = isShowCircle ? radius * 2 : intent.getIntExtra("height", 800);
        saveWidth = intent.getIntExtra("save_width", 400);
        saveHeight = intent.getIntExtra("save_height", 400);
        saveQuality = intent.getIntExtra("save_quality", 100);
        // Only save_alpha 1 selects PNG in cropImage; any other value gives JPEG.
        saveAlpha = intent.getIntExtra("save_alpha", 0);
        // The larger ratio makes the scaled picture cover the frame in both directions. Example: a
        // 1600x1200 picture in an 800x800 frame gives max(0.5, 0.667) = 0.667, so it shows as
        // about 1067x800 and fills the frame height exactly.
        scale = Math.max(frameWidth / (float) bitmap.getWidth(), frameHeight / (float) bitmap.getHeight());

        cropLayout = findViewById(R.id.crop_layout);
        contentView = findViewById(R.id.content);
        contentView.setImageBitmap(bitmap);
        frameView = new FrameView(this);
        cropLayout.addView(frameView);
        // Sizes are zero until the first layout, so the matrix is built again whenever the layout
        // settles or changes size.
        cropLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateImage();
            }
        });
        cropLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dividing by viewScale turns the finger's screen distance into frame pixels, the
                // unit of offsetX and offsetY.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    moveImage((event.getX() - lastX) / viewScale(), (event.getY() - lastY) / viewScale());
                }
                // Every event stores its position, so ACTION_DOWN sets the starting point and each
                // ACTION_MOVE moves by the distance since the previous event; returning true keeps
                // the move events coming.
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.tv_recover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the picture centre back on the frame centre, the starting position.
                offsetX = 0;
                offsetY = 0;
                updateImage();
            }
        });
        findViewById(R.id.tv_cropImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // resultPath is null when the file could not be written, and the result code is
                // still RESULT_OK.
                data.putExtra("resultPath", cropImage());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    // 裁剪框比显示区域大时整体缩小显示
    private float viewScale() {
        // Before layout the view has no size; returning 1 keeps the frame at full size and keeps
        // the divisions by viewScale in the touch handler well defined.
        if (cropLayout.getWidth() == 0 || cropLayout.getHeight() == 0) {
            return 1f;
        }
        // Never above 1, so the frame is never enlarged. Example: a 720x1280 layout and an 800x800
        // frame give min(1, 0.9, 1.6) = 0.9.
        return Math.min(1f, Math.min(cropLayout.getWidth() / (float) frameWidth, cropLayout.getHeight() / (float) frameHeight));
    }

    // 拖动图片，图片始终盖住裁剪框
    private void moveImage(float dx, float dy) {
        // Half the overhang of the scaled picture past the frame; in the 1600x1200 example maxX is
        // about 133 and maxY is 0, so the picture only slides sideways.
        float maxX = (bitmap.getWidth() * scale - frameWidth) / 2;
        float maxY = (bitmap.getHeight() * scale - frameHeight) / 2;
        // Clamping each axis keeps every frame edge from passing the matching picture edge.
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX + dx));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY + dy));
        updateImage();
    }

    private void updateImage() {
        float viewScale = viewScale();
        Matrix matrix = new Matrix();
        // Order matters: the picture centre goes to the origin first so the scaling is about the
        // centre, then it moves to the layout centre plus the offset, itself scaled into screen
        // pixels.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale * viewScale, scale * viewScale);
        matrix.postTranslate(cropLayout.getWidth() / 2f + offsetX * viewScale, cropLayout.getHeight() / 2f + offsetY * viewScale);
        contentView.setImageMatrix(matrix);
        // The overlay reads viewScale too, so it is redrawn together with the picture.
        frameView.invalidate();
    }

    /**
     * @return 保存的文件路径，保存失败为null
     */
    private String cropImage() {
        // Inverts the display mapping: the frame's left edge lies frameWidth/2 + offsetX frame
        // pixels left of the picture centre, divided by scale to get picture pixels. In the
        // 1600x1200 example with no offset, left is 800 - 400 * 1.5 = 200, top is 600 - 600 = 0,
        // and src runs from 200,0 to 1400,1200.
        float left = bitmap.getWidth() / 2f - (frameWidth / 2f + offsetX) / scale;
        float top = bitmap.getHeight() / 2f - (frameHeight / 2f + offsetY) / scale;
        Rect src = new Rect(Math.round(left), Math.round(top), Math.round(left + frameWidth / scale), Math.round(top + frameHeight / scale));
        // The framed region is scaled to save_width x save_height, so the saved picture keeps the
        // frame's aspect only when both sizes share it; the new ARGB_8888 bitmap starts fully
        // transparent.
        Bitmap result = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (isShowCircle) {
            Path circle = new Path();
            // The clip uses the smaller side as diameter, so pixels outside the circle stay
            // transparent; only PNG output keeps that transparency, as JPEG has no alpha channel.
            circle.addCircle(saveWidth / 2f, saveHeight / 2f, Math.min(saveWidth, saveHeight) / 2f, Path.Direction.CW);
            canvas.clipPath(circle);
        }
        // FILTER_BITMAP_FLAG smooths the picture while it is scaled into the output size.
        canvas.drawBitmap(bitmap, src, new Rect(0, 0, saveWidth, saveHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        boolean isPng = saveAlpha == 1;
        // A timestamped name in the cache directory, so each crop writes a new file.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + (isPng ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value; it only affects JPEG.
            result.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, saveQuality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    // 裁剪框：框外半透明遮罩，白色边框
    private class FrameView extends View {
        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FrameView(Context context) {
            super(context);
            maskPaint.setColor(0x99000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(3);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The frame drawn here has the size the picture is clamped to, scaled by viewScale and
            // centred in this view; the circle's radius is halfWidth, equal to halfHeight in
            // circle mode.
            float halfWidth = frameWidth * viewScale() / 2;
            float halfHeight = frameHeight * viewScale() / 2;
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;
            Path frame = new Path();
            if (isShowCircle) {
                frame.addCircle(centerX, centerY, halfWidth, Path.Direction.CW);
            } else {
                frame.addRect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight, Path.Direction.CW);
            }
            Path mask = new Path();
            // EVEN_ODD leaves the overlap of the full-view rectangle and the frame unfilled, so
            // the mask darkens only what lies outside the frame.
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mask.addPath(frame);
            canvas.drawPath(mask, maskPaint);
            canvas.drawPath(frame, borderPaint);
        }
    }
}
