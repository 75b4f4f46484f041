/*
 * Previews a single picture or video whose path is passed as the fragment argument. Paths ending
 * in ".mp4" play in a VideoView on a black background, with the path loaded into the image as a
 * first frame and a spinner shown until rendering starts. Playback restarts on completion, so the
 * video loops. Other paths are shown in a zoomable PhotoView and the video view is hidden.
 */
package cn.galvavel.ufo.view.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseFragment;
import cn.galvavel.ufo.photoview.PhotoView;
import cn.galvavel.ufo.utils.DisplayImageUtils;

public class PreViewFragment extends BaseFragment implements  MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener {

    public static final String BUNDLE_KEY_TITLE = "key_title";
    /**
     * Media path read from the BUNDLE_KEY_TITLE argument; it decides in initView whether the video
     * or image branch runs.
     */
    private String path;
    private PhotoView preview_image;
    private VideoView video_view;
    private ProgressBar loading;
    public static PreViewFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        PreViewFragment fragment = new PreViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.picture_image_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            path = arguments.getString(BUNDLE_KEY_TITLE, "");
        }
    }
    @Override
    public void initData() {
        // Starts the path given to the video view in initView, so it depends on initView having
        // run first.
        if(video_view!=null){
            video_view.start();
        }
    }

    @Override
    protected void initView(View view) {
        preview_image=view.findViewById(R.id.preview_image);
        loading=view.findViewById(R.id.loading);
        video_view=view.findViewById(R.id.video_view);
        // The check is case-sensitive, so a path ending in ".MP4" takes the image branch.
        if(path.endsWith(".mp4")){  //是视频
            video_view.setVisibility(View.VISIBLE);
            video_view.setBackgroundColor(Color.BLACK);
            video_view.setOnCompletionListener(this);
            video_view.setOnPreparedListener(this);
            DisplayImageUtils.displayImage(mContext, path, preview_image); //如果是视频，默认加载第一帧，第一帧加载完后隐藏
            loading.setVisibility(View.VISIBLE);
            video_view.setVideoPath(path);
        }else{
            video_view.setVisibility(View.GONE);
            preview_image.setVisibility(View.VISIBLE);
            DisplayImageUtils.displayImage(mContext, path, preview_image);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) { //循环播放
        if(video_view!=null){
            video_view.start();
        }
    }

    @Override
    public void onDestroy() { //防止内存泄漏
        super.onDestroy();
        // Playback is stopped only when it is still running, and the view fields are then cleared.
        if(video_view!=null && video_view.isPlaying()){
            video_view.stopPlayback();
        }
        video_view=null;
        preview_image=null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The rendering-start info event marks the moment the first video frame is drawn, so only
        // then are the spinner and the placeholder image hidden. Returning true marks that event
        // as handled.
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what,int extra) {
                // The black background must become transparent at this point, because an opaque
                // VideoView background hides the video surface.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    video_view.setBackgroundColor(Color.TRANSPARENT);
                    loading.setVisibility(View.GONE);
                    preview_image.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }

        });

    }
}
