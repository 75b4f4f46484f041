package cn.galvavel.ufo.bean;

/**
 * AR视频 (items of user/video)
 */
public class VideoListBean {
    private String href;

    public String getHref() {
        return href;
    }
}
