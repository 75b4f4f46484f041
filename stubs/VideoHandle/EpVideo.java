// Stand-in for EpMedia's EpVideo (VideoHandle.EpVideo): an input video and the crop asked for it.
package VideoHandle;

public class EpVideo {

    private final String videoPath;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * A width x height crop at (x, y). Not applied: EpEditor only copies the file (see there).
     */
    public EpVideo crop(float width, float height, float x, float y) {
        return this;
    }
}
