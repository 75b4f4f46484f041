/*
 * Collects a dialing prefix and a phone number and hands them on to the verification-code screen.
 * onCreate resets two application-wide values, then initView reads the serialized ResultInfo
 * extra, creates the presenter and wires the clickable views. Every edit of the number and every
 * prefix choice re-runs isEnable, which decides whether the send button is enabled. Pressing send
 * goes straight to sendCodeSucc, which forwards the prefix, the number and the same ResultInfo to
 * VerificationCode; bindSucc and isUntying have empty bodies.
 */
package cn.galvavel.ufo.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseApplicationLike;
import cn.galvavel.ufo.base.BaseMvpActivity;
import cn.galvavel.ufo.bean.ResultInfo;
import cn.galvavel.ufo.contract.InputPhoneContract;
import cn.galvavel.ufo.presenter.InputPhonePresenter;

/**
 * 输入手机号界面
 */
public class InputPhoneNumberActivity extends BaseMvpActivity<InputPhonePresenter> implements View.OnClickListener, InputPhoneContract.View {

    /**
     * ResultInfo received under result_bean; it is only carried and passed on unchanged to the
     * next screen.
     */
    private ResultInfo result;
    private TextView qh_tv;
    private TextView agreement_tv;
    private Button send_ll;
    private EditText phone_num_et;
    private TextView yczc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone_number);
        // Reset on every creation, sy_time to 0 and syc_phone to empty, so values left on the
        // shared application instance by an earlier pass do not carry over.
        BaseApplicationLike.getInstance().sy_time = 0;
        BaseApplicationLike.getInstance().syc_phone = "";
        initView();

    }

    private void initView() {

        Intent intent = getIntent();
        result = (ResultInfo) intent.getSerializableExtra("result_bean");
        mPresenter = new InputPhonePresenter(this);

        agreement_tv = findViewById(R.id.agreement_tv);
        yczc = findViewById(R.id.yczc);
        // setFlags replaces all paint flags with underline alone, so any other flags already set
        // on this paint are dropped.
        agreement_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreement_tv.setOnClickListener(this);
        yczc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        yczc.setOnClickListener(this);
        send_ll = findViewById(R.id.send_ll);
        send_ll.setOnClickListener(this);
        qh_tv = findViewById(R.id.qh_tv);
        qh_tv.setOnClickListener(this);
        phone_num_et = findViewById(R.id.phone_num_et);
        phone_num_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only afterTextChanged acts: each edit re-checks whether send may be enabled.
                isEnable();
            }
        });
    }

    /**
     * 判断按钮是否可以操作
     */
    private void isEnable() {
        String phone_num = phone_num_et.getText().toString();
        // The prefix length selects the rule. "+86" has length 3, so the number needs at least 11
        // characters: 10 disables the button and 11 enables it. "+1" has length 2 and skips to the
        // end, which enables send for any input, even an empty one.
        if (qh_tv.getText().toString().length() == 3) {
            if (phone_num.length() >= 11) {
                send_ll.setEnabled(true);
            } else {
                send_ll.setEnabled(false);
            }
            return;
        }
        send_ll.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_ll:
                sendCodeSucc();
                break;
            case R.id.qh_tv:
                showQhDialog();
                break;
            case R.id.agreement_tv:
                startWebActivity("http://www.app.example/pages/terms.html");
                break;
            case R.id.yczc:
                startWebActivity("http://www.app.example/pages/privacy.html");
                break;
        }
    }

    private void showQhDialog() {
        String[] qh_item = {"+86(中国)", "+1(美国)"};
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setItems(qh_item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Index 0 is the first entry and sets +86; any other index sets +1.
                        // isEnable runs afterwards because its rule depends on the prefix.
                        if (i == 0) {
                            qh_tv.setText("+86");
                        } else {
                            qh_tv.setText("+1");
                        }
                        isEnable();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void sendCodeSucc() {
        // VerificationCode reads these keys. The prefix is taken from the label text, so it keeps
        // its leading plus sign.
        Intent intent = new Intent(InputPhoneNumberActivity.this, VerificationCode.class);
        intent.putExtra("qh", qh_tv.getText().toString());
        intent.putExtra("phone_num", phone_num_et.getText().toString());
        intent.putExtra("result_bean", result);
        startActivity(intent);
    }

    @Override
    public void bindSucc(ResultInfo resultInfo) {
    }

    @Override
    public void isUntying() {
    }
}
