/*
 * Works out AMR-NB audio length by walking the file frame by frame from the header onward and
 * counting frames.
 */
package com.selmelia.jalvilio.android.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 音频时长
 */
public class MediaTimeLengthUtil {

    /** AMR-NB 各帧类型的帧长（字节，含帧头） */
    private static final int[] AMR_FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    /**
     * amr 文件的时长（毫秒，每帧 20 毫秒）；不是 amr 文件时为 -1
     */
    public static long getAmrDuration(String path) throws IOException {
        File file = new File(path);
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] header = new byte[6];
            // A short read or any header other than #!AMR followed by a newline means the file is
            // not AMR, and -1 is returned.
            if (raf.read(header) != 6 || !"#!AMR\n".equals(new String(header, "ISO-8859-1"))) {
                return -1;
            }
            long length = file.length();
            long pos = 6;
            long frames = 0;
            while (pos < length) {
                raf.seek(pos);
                // The frame type sits in bits 3 to 6 of the first byte; the table size for that
                // type moves pos to the next frame. At 20 ms per frame, 500 frames give 10000 ms.
                int frameType = (raf.read() >> 3) & 0x0F;
                pos += AMR_FRAME_SIZES[frameType];
                frames++;
            }
            return frames * 20;
        } finally {
            raf.close();
        }
    }
}
