/*
 * Fragment base for the MVP pattern: it detaches and clears its presenter when the view is
 * destroyed, and gives the BaseView callbacks empty defaults.
 */
package cn.galvavel.ufo.base;

/**
 * mvp fragment　基类
 */
public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment implements BaseView {

    protected T mPresenter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null presenter is allowed; nothing in this class assigns mPresenter.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        super.onDestroyView();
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
