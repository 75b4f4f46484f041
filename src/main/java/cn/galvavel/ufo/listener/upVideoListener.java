/*
 * Single callback that hands back an UploadDetail and a cover URL string.
 */
package cn.galvavel.ufo.listener;

import cn.galvavel.ufo.bean.UploadDetail;

public interface upVideoListener {
    void onExecSucc(UploadDetail detail, String coverurl);
}
