// Stand-in for the EasyAR image-target video player: no AR engine here, it only loads the
// targets the bookshelf prepared and shows how many there are.
package cn.galvavel.ufo.easyar;

import android.os.Bundle;
import android.widget.TextView;

import cn.galvavel.ufo.R;
import cn.galvavel.ufo.base.BaseActivity;
import cn.galvavel.ufo.utils.GlobalConstance;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

/**
 * AR 界面: 读取 "arjson" 里的识别图名称 (视频地址的 Base64) 和 sdCardDir 下对应的 JPEG.
 */
public class ArMainActivity extends BaseActivity {

    private TextView ar_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_main);
        ar_tv = findViewById(R.id.ar_tv);
        // 书架存的是 Set, 首页存的是 List, JSON 都是字符串数组
        List<String> names = GsonUtils.fromJson(CacheDiskUtils.getInstance().getString("arjson"), new TypeToken<List<String>>() {
        }.getType());
        int count = 0;
        if (names != null) {
            for (String name : names) {
                // 名称原样使用 (Base64.NO_WRAP, 不带换行)
                if (FileUtils.isFileExists(new File(GlobalConstance.sdCardDir, name + ".jpg"))) {
                    count++;
                }
            }
        }
        ar_tv.setText("已加载 " + count + " 个识别图");
    }
}
