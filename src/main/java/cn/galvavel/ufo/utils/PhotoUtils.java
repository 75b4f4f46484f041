/*
 * Groups external JPEG and PNG images by parent directory into PhotoFolder entries keyed by
 * absolute directory path. An extra folder under the key "所有图片" collects every image. Rows come
 * newest modified first, and photos are appended in cursor order, so each folder list and the
 * all-images list keep that order. The map itself is a HashMap, so the order in which folders come
 * out of it is not defined.
 */
package cn.galvavel.ufo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.galvavel.ufo.bean.PhotoFolder;
import cn.galvavel.ufo.bean.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoUtils {


    public static Map<String , PhotoFolder> getPhotos(Context context){
        // The all-images folder uses the same string as key, name and dirPath; real folders are
        // keyed by absolute paths, which start with a separator, so the two kinds of key cannot
        // collide.
        Map<String , PhotoFolder> folderMap = new HashMap();
        PhotoFolder allphotofodler = new PhotoFolder();
        allphotofodler.setName("所有图片");
        allphotofodler.setDirPath("所有图片");
        // 所有图片列表
        List<PhotoModel> mAllImages = new ArrayList();
        allphotofodler.setPhotoList(mAllImages);
        folderMap.put("所有图片", allphotofodler);
        ContentResolver mContentResolver =context.getContentResolver();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + " in(?, ?)",
                new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        int pathIndex = mCursor
                .getColumnIndex(MediaStore.Images.Media.DATA);

        int dateAdded = mCursor
                .getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
        int dateModified = mCursor
                .getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        int latitude = mCursor
                .getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE);
        int longitude = mCursor
                .getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE);
        int datetaken = mCursor
                .getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
        if (mCursor.moveToFirst()) {
            do {
                String path = mCursor.getString(pathIndex);
                File parentFile = new File(path).getParentFile();
                // Inside do-while, continue jumps to the moveToNext condition, so a path without a
                // parent skips just that row instead of ending the scan.
                if(parentFile == null) continue;
                String dirPath = parentFile.getAbsolutePath();
                PhotoFolder photoFolder = null;
                // 利用Map防止多次扫描同一个文件夹 通过文件夹路径来判断是否重复
                if (folderMap.containsKey(dirPath)) {
                    // The same PhotoModel instance goes into both its own folder's list and the
                    // all-images list.
                    PhotoModel photoModel = new PhotoModel(path );
                    photoFolder = folderMap.get(dirPath);
                    photoFolder.getPhotoList().add(photoModel);
                    folderMap.get("所有图片").getPhotoList().add(photoModel);
                    continue;
                } else {
                    // The first image seen in a directory creates that folder, with a new list
                    // holding just this photo.
                    photoFolder = new PhotoFolder();
                    PhotoModel photoModel = new PhotoModel(path);
                    List<PhotoModel> photoList = new ArrayList<PhotoModel>();
                    photoList.add(photoModel);
                    photoFolder.setPhotoList(photoList);
                    photoFolder.setDirPath(dirPath);
                    // The name is the last path segment; "/storage/emulated/0/DCIM/Camera" gives
                    // "Camera".
                    photoFolder.setName(dirPath.substring(dirPath.lastIndexOf(File.separator) + 1 , dirPath.length()));

                    folderMap.put(dirPath, photoFolder);
                    // The folder's first photo is also appended to the all-images list, so that
                    // list ends up with every row that has a parent directory.
                    folderMap.get("所有图片").getPhotoList().add(photoModel);
                }

            } while (mCursor.moveToNext());
        }

        // The cursor is closed only after all rows have been read.
        mCursor.close();
        return folderMap;
    }









}
