/*
 * Drives PageCurl pages in a ViewPager by holding each nearby page in place and passing its scroll
 * position on as the curl factor.
 */
package cn.galvavel.ufo.curlPaheLib;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Transformer used to implement the page curl transformation.
 * 
 */
public class PageCurlPageTransformer implements ViewPager.PageTransformer {
	String TAG = "PageCurlPageTransformer";

	@Override
	public void transformPage(View view, float position) {
		// 如果当前view不是pageCurl 直接返回
		if (!(view instanceof PageCurl)) {
			return;
		}
		if (position > -1 && position < 1) {
			// Cancels the pager's own slide, e.g. position 0.5 on a 400-pixel page gives -200, so
			// the page stays put while it curls.
			float translationX = -position * view.getWidth();
			view.setTranslationX(translationX);
		} else {
			view.setTranslationX(0);
		}
		// Outside [-1, 1] the curl factor is left at its last value.
		if (position <= 1 && position >= -1) {
			// 设置弯曲的系数
			((PageCurl) view).setCurlFactor(position);
		}
	}
}
