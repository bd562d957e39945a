/*
 * Produces a device identifier that stays the same between runs by keeping it in a hidden file.
 * The file lives under external storage when that is mounted, and under the app's files directory
 * otherwise. When the file holds no value, getDeviceId builds one from the telephony device id and
 * the MAC address, or from a random UUID when both are empty. It hashes that to lowercase MD5 hex
 * and writes it back. checkDeviceId keeps the file and the shared preference "sp.device.id" in
 * step, restoring one from the other or generating a new id when both are empty.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.common.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceUtil {
	/** device file name */
	private static final String DEVICES_FILE_NAME = ".DEVICES";
	/** device cache directory */
	private static final String CACHE_DEVICE_DIR = "array/cache/devices";
	public static final String TAG = "DeviceUtil";

	/**
	 * obtain device id, it's alread md5 encode
	 * 
	 * @param context
	 * @return device id
	 */
	public static String getDeviceId(Context context) {
		// readDeviceID returns null when the file can't be read and "" when it is empty; the check
		// below treats both as "no stored id".
		String deviceIDStr = readDeviceID(context);

		// The builder collects the raw text for the hash; it stays empty when a stored id was
		// read, and that later decides whether to save.
		StringBuilder sb = new StringBuilder();

		if (deviceIDStr == null || "".equals(deviceIDStr)) {
			// imei
			try {
				// IMEI and MAC are read in separate try blocks, so a failure reading one source
				// still lets the other contribute.
				String imieStatus = getIMIEStatus(context);
				LogUtils.debug(TAG, "IMIE:" + imieStatus);
				if (imieStatus != null) {
					sb.append(imieStatus);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// mac
			try {
				String macAddress = NetWorkUtils.getMacAddress(context);
				// 02:00:00:00:00:00 is the masked MAC every device reports without the real one.
				if (!Validators.isEmpty(macAddress) && !"02:00:00:00:00:00".equals(macAddress)) {
					// For example "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; an empty or masked
					// address contributes nothing.
					macAddress = macAddress.replace(":", "");
				} else {
					macAddress = "";
				}
				LogUtils.debug(TAG, "MACAddress地址:" + macAddress);

				sb.append(macAddress);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached only when neither source gave text; the UUID without dashes makes the id
			// random, so it then depends on the saved file to stay the same across runs.
			if (sb == null || sb.length() <= 0) {
				sb.append(UUID.randomUUID().toString().replace("-", ""));
			}

			// The hash covers IMEI followed by the MAC digits, giving 32 lowercase hex characters,
			// or "" if getMD5 fails.
			deviceIDStr = getMD5(sb.toString(), false);
		}

		// Only a newly built id is written; an id read from the file is returned without rewriting
		// it.
		if (sb.length() > 0) {
			saveDeviceID(deviceIDStr, context);
		}

		return deviceIDStr;
	}

	/**
	 * Reads the whole file as UTF-8, one character at a time, and returns it exactly as stored,
	 * with no trimming; any exception, such as a missing file, gives null.
	 */
	public static String readDeviceID(Context context) {
		File deviceIdFile = getDevicesDir(context);

		StringBuilder deviceIDStr = new StringBuilder();
		FileInputStream fis;
		InputStreamReader inputStreamReader = null;
		try {
			fis = new FileInputStream(deviceIdFile);
			inputStreamReader = new InputStreamReader(fis, "UTF-8");

			Reader reader = new BufferedReader(inputStreamReader);

			int int1;
			while ((int1 = reader.read()) > -1) {
				deviceIDStr.append((char) int1);
			}
			reader.close();

			String fileName = deviceIDStr.toString();

			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Device ID
	 * 
	 * @param context
	 * @return devie ID
	 */
	private static String getIMIEStatus(Context context) {
		// The telephony device id may be null, in which case the caller appends nothing for it.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return deviceId;
	}

	/**
	 * save device id to {SDCARD}/array/cache/devices/.DEVICES<br>
	 * if there's no SD card, save device id to
	 * {filesDir}/array/cache/devices/.DEVICES
	 * 
	 * @param id
	 * @param context
	 */
	public static void saveDeviceID(String id, Context context) {
		// Overwrites the file from getDevicesDir with the id; IO errors are only printed, so
		// callers cannot tell that a save did not happen.
		File devicesIdFile = getDevicesDir(context);
		FileOutputStream fos = null;
		OutputStreamWriter streamWriter = null;
		try {
			fos = new FileOutputStream(devicesIdFile);
			streamWriter = new OutputStreamWriter(fos, "UTF-8");
			streamWriter.write(id);
			streamWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (streamWriter != null) {
				try {
					streamWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * encode MD5
	 * 
	 * @param md5
	 * @param isUpperCase
	 *            whether it's upper case string
	 * @return md5
	 */
	public static String getMD5(String md5, boolean isUpperCase) {
		try {
			// getBytes() uses the platform default charset; any failure makes the method return
			// "".
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(md5.getBytes());
			return bytesToHex(array, isUpperCase);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * convert byte to Hex
	 * 
	 * @param buffer
	 * @param isUpperCase
	 *            whether it's upper case string
	 * @return hex string
	 */
	public static String bytesToHex(byte[] buffer, boolean isUpperCase) {
		StringBuilder md5 = new StringBuilder();

		// Each byte becomes two hex digits: byte -1 is shifted to 255 and gives "ff", and byte 10
		// gives "a", which is padded to "0a".
		for (int i = 0; i < buffer.length; i++) {
			int int1 = buffer[i];
			if (int1 < 0) {
				int1 = 256 + int1;
			}

			if (int1 < 16) {
				md5.append("0");
			}

			md5.append(Integer.toHexString(int1));
		}

		if (isUpperCase) {
			return md5.toString().toUpperCase();
		}
		return md5.toString().toLowerCase();
	}

	/**
	 * obtain device id cache file
	 * 
	 * @param context
	 * @return device id file in the cache directory
	 */
	private static File getDevicesDir(Context context) {
		File deviceIdFile;
		// The storage state is checked on every call, so the chosen location can change between a
		// save and a later read; the result of mkdirs is ignored, and a failed create surfaces as
		// an exception in the caller.
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Constants.SDCARD, CACHE_DEVICE_DIR);

			if (!dir.exists()) {
				dir.mkdirs();
			}

			deviceIdFile = new File(dir, DEVICES_FILE_NAME);
		} else {
			File dir = new File(context.getFilesDir(), CACHE_DEVICE_DIR);

			if (!dir.exists()) {
				dir.mkdirs();
			}

			deviceIdFile = new File(dir, DEVICES_FILE_NAME);
		}

		return deviceIdFile;
	}

	/**
	 * Device id
	 * 
	 * @param context
	 *            ApplicationContext
	 */
	public static void checkDeviceId(final Context context) {
		// Does nothing for a null context or for an Activity that is finishing.
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}

		PreferenceModel spf = PreferenceModel.instance(context);

		try {
			String deviceId = DeviceUtil.readDeviceID(context);
			// The file value is passed as the default, so a missing preference reads as equal to
			// the file.
			String deviceIdSP = spf.getString("sp.device.id", deviceId);
			// Together the two conditions mean the file value is empty and the preference holds a
			// different, non-empty value; the file is then restored from the preference. For
			// example, a deleted file and a stored "abc" lead to "abc" being written back.
			if (deviceIdSP != null && Validators.isEmpty(deviceId)
					&& !deviceIdSP.equals(deviceId)) {
				if (Validators.isEmpty(deviceId)
						&& !Validators.isEmpty(deviceIdSP)) {
					deviceId = deviceIdSP;
					DeviceUtil.saveDeviceID(deviceId, context);
				}
			}

			// When both are empty, getDeviceId builds and saves a new id.
			if (Validators.isEmpty(deviceId)) {
				deviceId = DeviceUtil.getDeviceId(context);
			}

			// Unless an exception occurred above, the preference is always set to the final id, so
			// the file and the preference agree afterwards.
			spf.putString("sp.device.id", deviceId);
			LogUtils.debug(TAG, "设备唯一标识：" + deviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
