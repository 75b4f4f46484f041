package cn.galvavel.ufo.base;

/**
 * mvp view基类
 */
public interface BaseView {
    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 隐藏加载
     */
    void hideLoading();

    /**
     * 请求网络时出错
     */
    void onError(Throwable msg);

    /**
     * 请求完成
     */
    void onFinish(int what);
}
