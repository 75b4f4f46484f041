package cn.galvavel.ufo.view.customview;

import android.text.InputFilter;
import android.text.Spanned;

import cn.galvavel.ufo.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyInputFilter implements InputFilter {
    Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //防特殊字符
        Matcher matcher = pattern.matcher(source);
        if (!matcher.find()) {
            //不含有特殊字符
            return null;
        }
        if(isEmoji(source.toString())){
            ToastUtils.showToast("暂不支持emoji");
            return "";
        }

        if (!(source.toString().contains(".") || source.toString().contains("、") || source.toString().contains("，") ||
                source.toString().contains("。") || source.toString().contains("！"))) {
            ToastUtils.showToast("暂不支持emoji");
            return "";
        }

        return null;
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean isEmoji(String source) {
        String reg = "[^\\u0000-\\uFFFF]";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(source);
        return matcher.find();
    }
}
