// Stand-in for the floatingeditor fork's FloatEditorPicActivity (cn.kevin.floatingeditor): the floating editor with a photo or video preview.
package cn.kevin.floatingeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Locale;

/**
 * As FloatEditorActivity, and the holder's preview views show mediaPath: a video plays in the
 * video view; a photo (local file turned by orientation degrees, or an http address) shows in the
 * image view. The loading view is visible until the media is ready.
 */
public class FloatEditorPicActivity extends FloatEditorActivity {

    private static final String EXTRA_PATH = "media_path";
    private static final String EXTRA_ORIENTATION = "orientation";

    private VideoView mVideoView;

    public static void openEditor(Context context, EditorCallback editorCallback, EditorHolder holder,
                                  String mediaPath, int orientation) {
        Intent intent = new Intent(context, FloatEditorPicActivity.class);
        intent.putExtra(EXTRA_PATH, mediaPath);
        intent.putExtra(EXTRA_ORIENTATION, orientation);
        open(context, intent, editorCallback, holder);
    }

    @Override
    protected void onContentCreated(FrameLayout root) {
        String path = getIntent().getStringExtra(EXTRA_PATH);
        int orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, 0);
        final View loading = root.findViewById(mHolder.loadingViewId);
        View image = root.findViewById(mHolder.previewImageId);
        View video = root.findViewById(mHolder.videoViewId);
        if (path == null) {
            setVisible(loading, false);
            return;
        }
        setVisible(loading, true);
        if (isVideo(path)) {
            setVisible(image, false);
            if (video instanceof VideoView) {
                mVideoView = (VideoView) video;
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        setVisible(loading, false);
                        mp.setLooping(true);
                        mVideoView.start();
                    }
                });
                mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        setVisible(loading, false);
                        return true;
                    }
                });
                mVideoView.setVideoPath(path);
            }
            return;
        }
        setVisible(video, false);
        if (!(image instanceof ImageView)) {
            setVisible(loading, false);
            return;
        }
        ImageView imageView = (ImageView) image;
        imageView.setVisibility(View.VISIBLE);
        if (path.startsWith("http://") || path.startsWith("https://")) {
            Glide.with(this).load(path).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    setVisible(loading, false);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    setVisible(loading, false);
                    return false;
                }
            }).into(imageView);
        } else {
            Bitmap bitmap = decode(path, getResources().getDisplayMetrics().widthPixels);
            if (bitmap != null && orientation % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            imageView.setImageBitmap(bitmap);
            setVisible(loading, false);
        }
    }

    /**
     * Decodes the file scaled down by powers of two until its longer side is at most about maxSide.
     */
    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int longer = Math.max(options.outWidth, options.outHeight);
        while (maxSide > 0 && longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static boolean isVideo(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov");
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
