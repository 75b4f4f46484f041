package cn.galvavel.ufo.bean;

/**
 * 一个待上传到七牛的文件: either bytes in memory or a local file path, stored under key.
 */
public class UploadDetail {
    private byte[] bytes;
    private String path;
    private String key;

    public UploadDetail(byte[] bytes, String key) {
        this.bytes = bytes;
        this.key = key;
    }

    public UploadDetail(String path, String key) {
        this.path = path;
        this.key = key;
    }

    /**
     * Null when the file is given by path.
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Null when the data is given as bytes.
     */
    public String getPath() {
        return path;
    }

    public String getKey() {
        return key;
    }
}
