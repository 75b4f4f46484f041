/*
 * Lets the user change the nickname and open the personal-info screen. Tapping the nickname starts
 * ModifyNicnameActivity with request 100, and its returned "nickname" is held in a field and sent
 * through UpDataPresenter with type 1. The name is written to SPUtils under "nickname" and shown
 * only when the presenter calls upDatauserInfoSucc, so a failed update leaves both the stored and
 * the displayed name unchanged.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.contract.UpDataInfoContract;
import cn.galvavel.ufo.presenter.UpDataPresenter;

import com.blankj.utilcode.util.SPUtils;

/**
 * 设置界面: 修改昵称 (经 ModifyNicnameActivity, 保存到 user/setting) 和个人信息入口.
 */
public class SettingActivity extends BaseMvpActivity<UpDataPresenter> implements View.OnClickListener, UpDataInfoContract.View {

    private TextView nickname_tv;
    private TextView personal_tv;
    /**
     * 提交中的昵称, 服务端确认后才存入 SP
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mPresenter = new UpDataPresenter(this);
        nickname_tv = findViewById(R.id.nickname_tv);
        nickname_tv.setOnClickListener(this);
        personal_tv = findViewById(R.id.personal_tv);
        personal_tv.setOnClickListener(this);
        // Starts from the name stored locally, for example by VerificationCode.keepLogin at login,
        // not from a server request.
        nickname_tv.setText(SPUtils.getInstance().getString("nickname"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nickname_tv:
                startActivityForResult(new Intent(this, ModifyNicnameActivity.class), 100);
                break;
            case R.id.personal_tv:
                startActivity(new Intent(this, PersonalnfoActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, another request code or a missing result intent sends nothing to the
        // server.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            nickname = data.getStringExtra("nickname");
            // type 1: nickname
            mPresenter.upDatauserInfo(this, 1, nickname);
        }
    }

    @Override
    public void upDatauserInfoSucc() {
        // Uses the name kept in onActivityResult, which is the last one submitted.
        SPUtils.getInstance().put("nickname", nickname);
        nickname_tv.setText(nickname);
    }
}
