/*
 * Image upload callbacks: per-image progress within a batch, single-image success with its URL,
 * and failure.
 */
package cn.galvavel.ufo.listener;

public interface UploadImgListener {
//    上传多张
    void onNext(int index, int total);
//上传单张
    void onSuccess(String url);


    void onError();

}
