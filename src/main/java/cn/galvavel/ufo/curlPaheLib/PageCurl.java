package cn.galvavel.ufo.curlPaheLib;

/**
 * Interface for easing in the implementation of page curl effects
 */
public interface PageCurl {
	/**
	 * PageCurlPageTransformer passes the pager position from -1 to 1, and below zero the page
	 * curls away.
	 */
	public void setCurlFactor(float curl);
}
