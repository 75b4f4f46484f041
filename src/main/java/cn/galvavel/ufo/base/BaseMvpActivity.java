/*
 * Activity base that holds a presenter and detaches and clears it on destroy; the BaseView
 * callbacks default to doing nothing.
 */
package cn.galvavel.ufo.base;

/**
 * mvp activity基类
 */
public class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements BaseView {

    protected T mPresenter;

    @Override
    protected void onDestroy() {
        // The null check lets subclasses that never set a presenter pass through.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable msg) {

    }

    @Override
    public void onFinish(int what) {

    }
}
