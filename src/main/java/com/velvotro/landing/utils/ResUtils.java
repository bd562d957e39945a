/*
 * Maps a file suffix to the drawable icon shown for that file type, with shared icons for audio,
 * video, slides, text, archives, word documents, PDF and spreadsheets.
 */
package com.velvotro.landing.utils;

import com.velvotro.landing.R;

/**
 * 返回资源信息
 *
 */
public class ResUtils {

    /**
     * 文件. 后缀名相对应的图片资源
     * @return 0 图片资源缺省
     */
    public static int getFileIcon(String suffix) {
        // A null suffix gets the generic icon instead of failing in toLowerCase.
        if (suffix == null) return R.drawable.img_else;
        //后缀名转成小写后再匹配
        switch (suffix.toLowerCase()) {
            // Image suffixes return 0, which is never a valid drawable id, so callers must test
            // for 0 before using the result as a resource.
            case "jpg":
                return 0;
            case "png":
                return 0;
            case "jpeg":
                return 0;
            case "bmp":
                return 0;
            case "gif":
                return 0;
            case "ico":
                return 0;
            // The audio suffixes share img_mp3, and the video suffixes below share img_mp4.
            case "mp3":
                return R.drawable.img_mp3;
            case "wav":
                return R.drawable.img_mp3;
            case "mid":
                return R.drawable.img_mp3;
            case "avi":
                return R.drawable.img_mp4;
            case "mp4":
                return R.drawable.img_mp4;
            case "wrf":
                return R.drawable.img_mp4;
            case "3gp":
                return R.drawable.img_mp4;
            case "mpg":
                return R.drawable.img_mp4;
            case "wmv":
                return R.drawable.img_mp4;
            case "flv":
                return R.drawable.img_mp4;
            case "mov":
                return R.drawable.img_mp4;
            case "rmvb":
                return R.drawable.img_mp4;
            case "ppt":
                return R.drawable.img_ppt;
            case "pptx":
                return R.drawable.img_ppt;
            case "txt":
                return R.drawable.img_txt;
            case "rar":
                return R.drawable.img_zip;
            case "zip":
                return R.drawable.img_zip;
            case "doc":
                return R.drawable.img_doc;
            case "docx":
                return R.drawable.img_doc;
            case "pdf":
                return R.drawable.img_pdf;
            case "xls":
                return R.drawable.img_xls;
            case "xlsx":
                return R.drawable.img_xls;
            case "csv":
                return R.drawable.img_xls;
            // Suffixes are matched without a dot: "PDF" lowercases to "pdf" and gets img_pdf, but
            // ".pdf" or any unknown suffix lands here with img_else.
            default:
                return R.drawable.img_else;
        }
    }
}
