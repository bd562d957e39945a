/*
 * Turns a byte count into a short display string: the largest 1024-based unit (GB, MB or KB) the
 * size exceeds, with one decimal place, or else plain bytes; simple picks one-letter unit
 * suffixes.
 */
package com.selmelia.jalvilio.android.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * @PackageName: {@link FileSize}
 * @Description: 文件大小的自动转化K M G
 */
public class FileSize {

	//单位显示
	private static final String KB = "KB";
	private static final String MB = "MB";
	private static final String GB = "GB";
	private static final String B = "B";
	
	//缩略字单位显示
	private static final String BYTE = "B";
	private static final String K = "K";
	private static final String M = "M";
	private static final String G = "G";
	
	//转换单位
	private static final float GB_SIZE = 1024*1024*1024F;
	private static final float MB_SIZE = 1024*1024F;
	private static final float KB_SIZE = 1024F;
	
	/**
	 * 格式化文件大小
	 * 
	 * @param size
	 * @param simple true为缩写字
	 * @return
	 */
    public static String format(long size) {
        return format(size, false);
    }

    public static String format(long size, boolean simple) {

    	// The comparisons are strict, so exactly 1024 bytes stays in bytes as "1024B", and
    	// negative sizes also fall through to bytes.
    	if(size>GB_SIZE){
    		return formatGB(size, simple);
    	}else if(size>MB_SIZE){
    		return formatMB(size, simple);
    	}else if(size>KB_SIZE){
    		return formatKB(size, simple);
    	}else{
    		return formatBytes(size, simple);
    	}
    }
    
    private static String formatGB(long size, boolean simple) {

		// A default DecimalFormat follows the device locale's symbols. Setting both the minimum
		// and maximum fraction digits to 1 forces exactly one decimal place, so 1610612736 bytes
		// gives "1.5GB".
		NumberFormat nf = new DecimalFormat();
		nf.setMinimumIntegerDigits(1);// 整数部分至少保留一位
		nf.setMaximumFractionDigits(1);// 小数点后保留的位数
	    nf.setMinimumFractionDigits(1);
	    
    	return nf.format((float) size / GB_SIZE) + (simple ? G : GB);
    }
    
    private static String formatMB(long size, boolean simple) {

		NumberFormat nf = new DecimalFormat();
		nf.setMinimumIntegerDigits(1);// 整数部分至少保留一位
		nf.setMaximumFractionDigits(1);// 小数点后保留的位数
	    nf.setMinimumFractionDigits(1);//小数点后面位数不够补零
	    
    	return nf.format((float) size / MB_SIZE) + (simple ? M : MB);
    }
    
    private static String formatKB(long size, boolean simple) {

		NumberFormat nf = new DecimalFormat();
		nf.setMinimumIntegerDigits(1);// 整数部分至少保留一位
		nf.setMaximumFractionDigits(1);// 小数点后保留的位数
	    nf.setMinimumFractionDigits(1);
	    
    	return nf.format((float) size / KB_SIZE) + (simple ? K : KB);
    }
    
    private static String formatBytes(long size, boolean simple) {

    	// Bytes are shown as a whole number with no decimal places; both BYTE and B are "B", so
    	// simple changes nothing here.
    	return size + (simple ? BYTE : B);
    }
}
