package cn.galvavel.ufo.base;

/**
 * mvp presenter基类
 * Holds the view until detachView; callbacks that arrive later find mView null.
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }

    /**
     * 解除与view的绑定
     */
    public void detachView() {
        mView = null;
    }
}
