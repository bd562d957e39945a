package com.velvotro.landing.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 音频文件时长
 */
public class MediaTimeLengthUtil {

    /**
     * AMR-NB 每种帧类型（帧头第3-6位）对应的帧长度（字节，含帧头）
     */
    private static final int[] AMR_FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    /**
     * AMR文件的时长（毫秒），每帧20毫秒；不是AMR文件时返回-1
     */
    public static long getAmrDuration(String filePath) throws IOException {
        File file = new File(filePath);
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] header = new byte[6];
            if (raf.read(header) != 6 || !"#!AMR\n".equals(new String(header, "ISO-8859-1"))) {
                return -1;
            }
            long length = raf.length();
            long pos = 6;
            int frameCount = 0;
            while (pos < length) {
                raf.seek(pos);
                int frameType = (raf.read() >> 3) & 0x0F;
                pos += AMR_FRAME_SIZES[frameType];
                frameCount++;
            }
            return frameCount * 20L;
        } finally {
            raf.close();
        }
    }
}
