/*
 * Shows a finished book. A WebView loads the book page for the "uuid" extra, and showBook fills
 * the header with the title, author and cover from the extras. The edit button starts
 * AgainSettingCoverActivity for request 100 with the uuid passed as "id". A result code of 10000
 * brings back a new author, title and cover, which refill the header, and the WebView reloads so
 * the page matches. onDestroy destroys the WebView along with the screen.
 */
package cn.galvavel.ufo.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.utils.DisplayImageUtils;
import cn.galvavel.ufo.utils.GlobalConstance;

/**
 * 成书页面: 在 WebView 中显示书的页面, 可重新编辑封面 (AgainSettingCoverActivity).
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView web_view;
    private TextView title_tv;
    private TextView author_tv;
    private ImageView cover_im;
    private Button edit_bt;
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        // 所有 extra 都是 String, user_id 和 id 也一样
        uuid = intent.getStringExtra("uuid");
        web_view = findViewById(R.id.web_view);
        title_tv = findViewById(R.id.title_tv);
        author_tv = findViewById(R.id.author_tv);
        cover_im = findViewById(R.id.cover_im);
        edit_bt = findViewById(R.id.edit_bt);
        edit_bt.setOnClickListener(this);
        web_view.getSettings().setJavaScriptEnabled(true);
        // The page URL is built by GlobalConstance.getBaseUrl from a relative path with the book
        // uuid as the query, and it loads with JavaScript enabled.
        web_view.loadUrl(GlobalConstance.getBaseUrl("travel_book/page?uuid=" + uuid));
        showBook(intent.getStringExtra("author"), intent.getStringExtra("title"), intent.getStringExtra("cover"));
    }

    private void showBook(String author, String title, String cover) {
        title_tv.setText(title);
        author_tv.setText(author);
        DisplayImageUtils.displayImage(this, cover, cover_im);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_bt:
                // AgainSettingCoverActivity 把 "id" 当作书的 uuid 查询
                Intent intent = new Intent(this, AgainSettingCoverActivity.class);
                intent.putExtra("id", uuid);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑完成返回 10000, 带回新的作者, 书名和封面
        if (requestCode == 100 && resultCode == 10000 && data != null) {
            showBook(data.getStringExtra("author"), data.getStringExtra("title"), data.getStringExtra("cover"));
            web_view.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView once the activity is gone, so it must not be used after this.
        web_view.destroy();
    }
}
