package cn.galvavel.ufo.base;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * tinker热修复
 */
public class MyTinkerApplication extends TinkerApplication {

    public MyTinkerApplication() {
        this(7);
    }

    // the flags argument is ignored; dex, native library and resource patches (7) are always enabled
    public MyTinkerApplication(int tinkerFlags) {
        // The delegate and loader are named by string, so renaming BaseApplicationLike or moving
        // its package requires changing this string too.
        super(7, "cn.galvavel.ufo.base.BaseApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
