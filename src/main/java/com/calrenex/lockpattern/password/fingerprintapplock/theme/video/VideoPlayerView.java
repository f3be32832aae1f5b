/*
 * Plays one video, muted and looping, from a file path or an asset file descriptor, and passes the
 * video's pixel size to ScaleTextureView for sizing. initAttributes reads an optional scale type
 * and registers the view as its own surface listener. Each setDataSource call releases any
 * previous player, builds a new one with a PlayerListener and prepares it asynchronously; playback
 * begins in onPrepared. attachSurface runs both after setDataSource and when the texture becomes
 * available, so whichever comes second connects the player to the screen. Leaving the window
 * releases the player.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.calrenex.lockpattern.password.fingerprintapplock.R;

import java.io.IOException;

/**
 * Plays a single video
 */
public class VideoPlayerView extends ScaleTextureView implements TextureView.SurfaceTextureListener {

    /**
     * Current player; null before the first setDataSource and after releasePlayer, and replaced
     * wholesale by each setDataSource.
     */
    private MediaPlayer mediaPlayer;
    private String tag = "SingleVideoPlayerView";
    private PlayBackListener playBackListener;
    /**
     * Surface wrapping the texture, kept so attachSurface can release it when a newer one replaces
     * it.
     */
    private Surface surface;

    public VideoPlayerView(Context context) {
        super(context);
        initAttributes(null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view plays nothing until setDataSource is called again.
        releasePlayer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i(tag, "onSurfaceTextureAvailable, width " + width + ", height " + height + ", this " + this);
        // Handles setDataSource having run before the texture existed, when attachSurface found no
        // texture and did nothing.
        attachSurface();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i(tag, "onSurfaceTextureDestroyed, surface " + surface);
        surface.release();
        // Returning false tells TextureView not to release the texture itself, so it is released
        // explicitly above.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void setDataSource(String path) {
        Log.i(tag, "setDataSource, path " + path + ", this " + this);
        try {
            // Ensures the view owns at most one MediaPlayer at a time.
            releasePlayer();

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(true);

            PlayerListener listener = new PlayerListener();
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setOnErrorListener(listener);
            mediaPlayer.setOnVideoSizeChangedListener(listener);
            mediaPlayer.setOnInfoListener(listener);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setVolume(0.0f, 0.0f);
            // Returns at once; start() is called later from PlayerListener.onPrepared.
            mediaPlayer.prepareAsync();

            // Connects the surface now if the texture already exists; otherwise
            // onSurfaceTextureAvailable does it.
            attachSurface();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the path variant, but reads the byte range given by the descriptor's start
     * offset and length, as needed for assets packed inside a larger file.
     */
    public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
        try {
            releasePlayer();

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(true);

            PlayerListener listener = new PlayerListener();
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setOnErrorListener(listener);
            mediaPlayer.setOnVideoSizeChangedListener(listener);
            mediaPlayer.setOnInfoListener(listener);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            mediaPlayer.setVolume(0.0f, 0.0f);
            mediaPlayer.prepareAsync();

            attachSurface();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPlayBackListener(PlayBackListener playBackListener) {
        this.playBackListener = playBackListener;
    }

    /**
     * One instance per player handles every callback; being an inner class, it reaches the view's
     * fields and sizing methods.
     */
    class PlayerListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnVideoSizeChangedListener,
            MediaPlayer.OnInfoListener {

        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            // Fires when the first video frame is drawn.
            if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what && playBackListener != null) {
                playBackListener.onRenderingStart();
            }
            logInfoCode(what);
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            VideoPlayerView.this.mediaPlayer.start();
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Returning false makes MediaPlayer call the completion listener, which does nothing
            // here.
            return false;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            // A zero width or height means the size is not known yet; skipping it keeps the
            // previous content size, while e.g. 1920x1080 is stored and the texture resized.
            if (width != 0 && height != 0) {
                setContentWidth(width);
                setContentHeight(height);
                updateTextureViewSize();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
        }

        /**
         * Codes not listed here are not logged.
         */
        private void logInfoCode(int code) {
            switch (code) {
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    Log.i(tag, "onInfo, MEDIA_INFO_UNKNOWN");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    Log.i(tag, "onInfo, MEDIA_INFO_VIDEO_TRACK_LAGGING");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.i(tag, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.i(tag, "onInfo, MEDIA_INFO_BUFFERING_START");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.i(tag, "onInfo, MEDIA_INFO_BUFFERING_END");
                    break;
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    Log.i(tag, "onInfo, MEDIA_INFO_BAD_INTERLEAVING");
                    break;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    Log.i(tag, "onInfo, MEDIA_INFO_NOT_SEEKABLE");
                    break;
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    Log.i(tag, "onInfo, MEDIA_INFO_METADATA_UPDATE");
                    break;
                case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    Log.i(tag, "onInfo, MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                    break;
                case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    Log.i(tag, "onInfo, MEDIA_INFO_SUBTITLE_TIMED_OUT");
                    break;
            }
        }
    }

    public interface PlayBackListener {

        void onRenderingStart();
    }

    private void initAttributes(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VideoPlayerView);
        // Index 0 is read as a string and must match a ScaleType constant name exactly; without it
        // the default scale type stays.
        String scaleType = a.getString(0);
        if (scaleType != null) {
            setScaleType(ScaleType.valueOf(scaleType));
        }
        // Must come after the last read; the TypedArray is returned for reuse.
        a.recycle();

        // Calls super because this class's own override ignores every listener.
        super.setSurfaceTextureListener(this);
    }

    private void attachSurface() {
        SurfaceTexture st = getSurfaceTexture();
        // Both a player and a texture are required; the new Surface is set before the old one is
        // released, so the player never points at a released surface.
        if (mediaPlayer != null && st != null) {
            Surface old = surface;
            surface = new Surface(st);
            mediaPlayer.setSurface(surface);
            if (old != null) {
                old.release();
            }
        }
    }

    @Override
    public final void setSurfaceTextureListener(SurfaceTextureListener listener) {
        // do nothing
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Nulling after release lets attachSurface and a second releasePlayer skip the released
        // player.
        mediaPlayer = null;
    }

    @Override
    public String toString() {
        // Identity by hash code, used in the log lines.
        return VideoPlayerView.class.getSimpleName() + "@" + hashCode();
    }
}
