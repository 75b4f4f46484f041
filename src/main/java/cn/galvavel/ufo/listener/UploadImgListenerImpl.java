/*
 * Empty implementations of every image upload callback, plus an extra empty onNetError method that
 * the interface does not declare.
 */
package cn.galvavel.ufo.listener;

public class UploadImgListenerImpl implements UploadImgListener {
    @Override
    public void onNext(int index, int total) {

    }

    @Override
    public void onSuccess(String url) {

    }

    @Override
    public void onError() {

    }
    public void onNetError(){

    }
}
