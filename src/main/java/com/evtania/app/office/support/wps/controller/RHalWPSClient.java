/*
 * Serves a bound client object that the cn.wps.moffice.client library calls back while it handles
 * a document. getBinder returns an OfficeServiceClient stub whose two getters build a new
 * authorization stub and a new event listener on every call. The listener streams file bytes
 * between disk and the client on open and save. When a CryptoAction named in the manifest
 * meta-data reports the file as encrypted, open and save go through that CryptoAction instead. The
 * listener also answers permission and view-visibility questions from shared preferences.
 * getFileId supplies the id from the "FileSessionId" preferences that every crypto call receives.
 */
package com.evtania.app.office.support.wps.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.AllowChangeCallBack;
import cn.wps.moffice.client.OfficeAuthorization;
import cn.wps.moffice.client.OfficeEventListener;
import cn.wps.moffice.client.OfficeInputStream;
import cn.wps.moffice.client.OfficeOutputStream;
import cn.wps.moffice.client.OfficeServiceClient;
import cn.wps.moffice.client.ViewType;

import com.evtania.app.service.AbstractBinderService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 * 	功能说明：SDK文档处理（WPS）的回调操作类
 * </pre>
 *
 */
public class RHalWPSClient extends AbstractBinderService {

	@Override
	protected Binder getBinder() {
		// Each call returns a new stub instance.
		return _OfficeServiceClient();
	}
	
	/**
	 * 提供WPS授权码
	 * 
	 * @return
	 *          0
	 */
	protected final OfficeAuthorization _OfficeAuthorization() {
		// The client passes a one-element array as an out parameter; slot 0 receives the code and
		// the return value 0 is the status.
		return new OfficeAuthorization.Stub() {

			@Override
			public int getAuthorization(String[] authorization)
					throws RemoteException {
				authorization[0] = "YOUR_WPS_AUTHORIZATION_CODE";
				return 0;
			}
		};
	}

	
	protected final OfficeEventListener _OfficeEventListener() {
		// Each call builds a separate listener, so the buffer size field and the crypto lookups
		// belong to one listener instance.
		return new OfficeEventListener.Stub() {
			//Size of the buffer for reading File from Wps.
			int BUFFER_SIZE = 64*1024;
			
			// Copies the file to the client in chunks of 64*1024 = 65536 bytes and returns 0 on
			// success or -1 on IOException; both streams are closed only on the success path.
			int normalOpenFile(String filePath, OfficeOutputStream outputStream) throws RemoteException
			{
				byte[] bufferByte = new byte[BUFFER_SIZE];
				int readLen = 0;
				try{
					FileInputStream inputStream = new FileInputStream(new File(filePath));
					// The loop stops at end of file, where read returns -1, and also stops on a
					// zero-length read.
					while((readLen = inputStream.read(bufferByte)) > 0){
						outputStream.write(bufferByte, 0, readLen);
					}
					inputStream.close();
					outputStream.close();
				}catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
				return 0;
			}

			// Returns -1 for a null stream; otherwise it truncates and rewrites filePath with
			// whatever the client sends.
			int normalSaveFile(OfficeInputStream inputStream, String filePath) throws RemoteException{
				if (inputStream == null) {
					return -1;
				}
				FileOutputStream outputStream;
				byte[] bufferByte = new byte[BUFFER_SIZE];
				try {
					outputStream = new FileOutputStream(filePath);
					int[] readLen = new int[1];// 由WPS返回的可读数据

					// The client stores the byte count in readLen[0]. The loop ends on a negative
					// status or a count of 0; for example, a read of 1200 bytes is written, and
					// the next read reporting 0 stops the loop.
					while (inputStream.read(bufferByte, readLen) >= 0 && readLen[0] > 0) {
						outputStream.write(bufferByte, 0, readLen[0]);
					}
					outputStream.close();

				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
				return 0;
			}

			/**
			 * 从 meta-data 中的 kt.crypto_impl 加载加解密实现，未配置时返回 null
			 */
			CryptoAction resolveCrypto() {
				// Runs again on every open and save. A missing bundle, a missing key, a load
				// failure or a class that is not a CryptoAction all give null, which routes the
				// request to the plain file path. The class is created with newInstance, so it
				// needs an accessible no-argument constructor.
				try {
					ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					Bundle bundle = ai.metaData;
					if(bundle != null) {
						String klassName = bundle.getString("kt.crypto_impl", null);
						if(klassName != null) {
							Class<?> Klass = getClass().getClassLoader().loadClass(klassName);
							Object cryto = Klass.newInstance();
							if(cryto instanceof CryptoAction) {
								return (CryptoAction) cryto;
							}
						}
					}
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			public int onOpenFile(String filePath, OfficeOutputStream outputStream)
					throws RemoteException {
				// The decrypting path is used only when an implementation exists and reports this
				// file, with this file id, as encrypted; otherwise the plain copy is used.
				CryptoAction crypto = resolveCrypto();
				if(crypto != null && crypto.isFileEncrypted(getApplicationContext(), filePath, getFileId())) {
					
					Log.v("NTKO Service", "解密文档...");
					
					InputStream inputStream = null;
					try {
						// On IOException the method returns -1 and leaves the streams open.
						inputStream = crypto.decrypt(getApplicationContext(), getFileId(), filePath);
						
						byte[] bufferByte = new byte[BUFFER_SIZE];
						int readLen = 0;
						while((readLen = inputStream.read(bufferByte)) > 0) {
							outputStream.write(bufferByte, 0, readLen);
						}
						inputStream.close();
						outputStream.close();
						
						Log.v("NTKO Service", "文档已解密");
						
					} catch (IOException e) {
						Log.e("NTKO Service", "解密文档失败", e);
						return -1;
					}
				}else {
					return normalOpenFile(filePath, outputStream);
				}
				return 0;
			}

			@Override
			public int onSaveFile(OfficeInputStream inputStream, String filePath)
					throws RemoteException {
				// The encrypted path holds the whole document in memory before encrypting, because
				// encrypt takes an InputStream of the complete content; memory use grows with
				// document size.
				CryptoAction crypto = resolveCrypto();
				if(crypto != null && crypto.isFileEncrypted(getApplicationContext(), filePath, getFileId())) {
					ByteArrayInputStream bis = null;
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					try {
						byte[] bufferByte = new byte[BUFFER_SIZE];
						int[] readLen = new int[1];
						
						// This uses the same loop rule as normalSaveFile: it stops on a negative
						// status or a count of 0.
						while (inputStream.read(bufferByte, readLen) >= 0 && readLen[0] > 0) {
							os.write(bufferByte, 0, readLen[0]);
						}
						
						bis = new ByteArrayInputStream(os.toByteArray());
						// On this path the method writes nothing to disk itself; the collected
						// bytes go only to encrypt, together with filePath.
						crypto.encrypt(getApplicationContext(), getFileId(), filePath, bis);
					}catch (IOException e) {
						return -1;
					}finally {
						// These are in-memory streams, so errors while closing them are ignored.
						try {
							os.close();
							if(bis != null) {
								bis.close();
							}
						} catch (IOException e) {
						}
					}
					return 0;
				}else {
					return normalSaveFile(inputStream, filePath);	
				}
			}

			@Override
			public int onCloseFile() throws RemoteException {
				return 0;
			}

			/**
			 * 控制WPS套壳客户端的编辑功能：</br>
			 * 返回值为true时表示支持相应的编辑功能， false表示不支持相应的功能。
			 */
			@Override
			public boolean isActionAllowed(String currentUserName, ActionType rights)
					throws RemoteException {
				// Cursor mode is always allowed. Revision editing is allowed only when "UserName"
				// in "WPSEditProperties" equals the client's current user; because the stored name
				// defaults to "", an unset name matches only an empty current user. Every other
				// action is allowed.
				if(rights.equals(ActionType.AT_CURSOR_MODEL)){
					return true;
				} else if (rights.equals(ActionType.AT_EDIT_REVISION)) {
					String actualUser = getApplication().
							getSharedPreferences("WPSEditProperties", Context.MODE_PRIVATE).
							getString("UserName", "");
					
					if( actualUser.equals(currentUserName) ) {
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			}

			@Override
			public boolean isValidPackage(String packagePath, String packageSize)
					throws RemoteException {
				// Every package path and size is accepted.
				return true;
			}

			@Override
			public int invoke(String packagePath, String m) throws RemoteException {
				return 0;
			}

			@Override
			public String getMenuText(String packagePath, String menuName)
					throws RemoteException {
				return null;
			}

			@Override
			public boolean isViewForbidden(String currentUserName, ViewType rights)
					throws RemoteException {
				// Uses the ViewType enum name as the key in "WPS_MENU_BAR_ENTRY_ACCESSIBILITY"; a
				// key that was never stored means the view is not forbidden.
				return getSharedPreferences("WPS_MENU_BAR_ENTRY_ACCESSIBILITY", Context.MODE_PRIVATE).
						getBoolean(rights.name(), false);
			}

			@Override
			public boolean isViewInVisible(String currentUserName, ViewType rights)
					throws RemoteException {
				// Uses the same key scheme with "WPS_MENU_BAR_ENTRY_VISIBILITY"; a missing key
				// returns false, so the view stays visible.
				return getSharedPreferences("WPS_MENU_BAR_ENTRY_VISIBILITY", Context.MODE_PRIVATE).
						getBoolean(rights.name(), false);
			}

			@Override
			public void onMenuAtion(String packagePath, String menuName)
					throws RemoteException {
			}
			
			@Override
			public void setAllowChangeCallBack(AllowChangeCallBack callBack)
					throws RemoteException {
			}
		};
	}
	
	protected final Binder _OfficeServiceClient() {
		return new OfficeServiceClient.Stub() {
			@Override
			public OfficeAuthorization getAuthorization() throws RemoteException {
				return _OfficeAuthorization();
			}
			
			@Override
			public OfficeEventListener getOfficeEventListener()
					throws RemoteException {
				return _OfficeEventListener();
			}
		};
	}
	
	/**
	 * 获取文件ID
	 */
	public String getFileId() {
		// Returns null when nothing is stored under "WPS_SET_FILE_ID"; that null then reaches
		// every CryptoAction call.
		SharedPreferences settings = getSharedPreferences("FileSessionId",
				Context.MODE_PRIVATE);
		return settings.getString("WPS_SET_FILE_ID", null);
	}
	
}
