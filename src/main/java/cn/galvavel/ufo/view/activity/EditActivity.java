package cn.galvavel.ufo.view.activity;

import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.presenter.CreateBookPresenter;

/**
 * 编辑页面Activity
 */

public class EditActivity extends BaseMvpActivity<CreateBookPresenter>{

}
