/*
 * Lets the user edit the nickname and returns it to the caller. The field is prefilled from stored
 * preferences, and a text watcher keeps the confirm button enabled only while the text is
 * non-empty. Confirming finishes with RESULT_OK and the new name in the "nickname" extra, while
 * the close icon finishes without setting a result.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseActivity;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

public class ModifyNicnameActivity extends BaseActivity implements View.OnClickListener {
    private ImageView close_im;
    private EditText name_et;
    private TextView wc_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nicname);
        initView();
        // setText runs after initView has attached the watcher, so isEnable already sets the
        // button state for the stored name.
        name_et.setText(SPUtils.getInstance().getString( "nickname"));
        // Places the cursor after the last character so that typing appends.
        name_et.setSelection(name_et.getText().toString().length());
        name_et.requestFocus();
    }

    private void initView() {
        close_im = findViewById(R.id.close_im);
        close_im.setOnClickListener(this);
        wc_tv = findViewById(R.id.wc_tv);
        wc_tv.setOnClickListener(this);
        name_et = findViewById(R.id.name_et);
        name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the programmatic setText in onCreate.
                isEnable();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_im:
                finish();
                break;
            case R.id.wc_tv:
                String nickName = name_et.getText().toString();
                // This repeats isEnable's rule, so an empty name is never returned; a toast asks
                // for input instead.
                if (!TextUtils.isEmpty(nickName)) {
                    Intent intent = new Intent();
                    intent.putExtra("nickname", nickName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showShort("请输入昵称");
                }
                break;
        }
    }

    /**
     * The enabled state follows the text: empty disables the confirm button, and any character
     * enables it.
     */
    public void isEnable() {
        if (TextUtils.isEmpty(name_et.getText().toString())) {
            wc_tv.setEnabled(false);
        } else {
            wc_tv.setEnabled(true);
        }
    }
}
