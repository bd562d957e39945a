/*
 * Opens a local document in a viewer activity that is looked up by class name at runtime. All
 * three request handlers pass their data to openDocument. The general request forwards form
 * fields, HTTP headers and view settings from the extras and uses a PDF MIME type. The image and
 * XPS handlers pass only the request parameters, with a MIME type derived from the file type.
 * openDocument builds an explicit VIEW intent on a file URI, stores the parameter objects in
 * extras under fixed keys and starts the activity in a new task. It then runs rlCheck, which reads
 * a boolean preference and sends a broadcast when it is false.
 */
package com.evtania.app.office.support.pdf.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.evtania.app.office.support.pdf.params.PDFSettings;
import com.evtania.app.support.AbstractFileService;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

import java.io.File;

/**
 * <pre>
 * 	功能说明：PDF文件的处理服务
 * </pre>
 *
 */
public class PDFFileService extends AbstractFileService {

	@Override
	protected void processRequest(Params reqParams, CustomFields formFields,
								  CustomFields httpHeaders, Bundle extras) {
		// The settings may be missing from the extras; null is then forwarded and stored under the
		// same key for the viewer.
		PDFSettings pdfSettings = extras.getParcelable("VIEW_SETTINGS");
		String mimeType = "application/pdf";
		openDocument(reqParams, formFields, httpHeaders, pdfSettings, mimeType);
	}

	@Override
	protected void processViewImageRequest(Message msg, Params reqParams,
										   Bundle extras) {
		openDocument(reqParams, null, null, null, getMimeType(reqParams.getFileType()));
	}

	@Override
	protected void processViewXPSRequest(Message msg, Params reqParams,
			Bundle extras) {
		openDocument(reqParams, null, null, null, getMimeType(reqParams.getFileType()));
	}
	
	/**
	 * If the viewer class cannot be loaded, the failure is logged and the method returns without
	 * starting an activity or running rlCheck.
	 */
	private void openDocument(Params reqParams, CustomFields formFields,
			CustomFields httpHeaders, PDFSettings pdfSettings, String mimeType) {
		Log.d("软航文档组件", "文档类型：" + mimeType);
		
		@SuppressWarnings("rawtypes")
		Class existCls = null;
		try {
			existCls = Class.forName("com.evtania.app.pdf.PDFViewerActivity");
		} catch (ClassNotFoundException e) {
			Log.e("软航文档组件", "查找PDF阅读组件失败!", e);
			return;
		}
	
		Intent intent = new Intent(getApplicationContext(), existCls);
		// The activity is started from the application context rather than from an Activity, so a
		// new task flag is needed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		// 文档本地路径
		Uri doc = Uri.fromFile(new File(reqParams.getDocumentLocalAddress()));
		// Data and type are set in one call because setData clears the type and setType clears the
		// data.
		intent.setDataAndType(doc, mimeType);

		Bundle xtras = new Bundle();
		xtras.putParcelable("EDIT_FILE_FORM_FIELDS", formFields);
		xtras.putParcelable("EDIT_FILE_HTTP_HEADERS", httpHeaders);
		xtras.putParcelable("EDIT_FILE_PARAMS", reqParams);
		xtras.putParcelable("VIEW_SETTINGS", pdfSettings);
		// The file URI is also passed as a string under "OpenFile", in addition to being the
		// intent data.
		xtras.putString("OpenFile", doc.toString());

		intent.putExtras(xtras);
		
		getApplication().startActivity(intent);

		rlCheck();
		
	}
	
	private String getMimeType(String fileType) {
		if(".xps".equals(fileType)) {
			return "application/vnd.ms-xpsdocument";
		}
		Params.ImageFileType ext = Params.ImageFileType.fromType(fileType);
		if(ext != null) {
			return ext.getMimeType();
		}
		return "*/*";
	}

	/**
	 * Reads "resolved" from the private "LicPreConfig" preferences with a default of false, so
	 * when nothing has been stored the "RH_CL" broadcast is sent; any exception is swallowed so it
	 * does not affect the document that was just opened.
	 */
	private void rlCheck() {
		try{
			SharedPreferences preferences=getSharedPreferences("LicPreConfig",MODE_PRIVATE);
			boolean mCheck=preferences.getBoolean("resolved",false);
			if(!mCheck)
				sendBroadcast(new Intent("RH_CL"));
		}catch (Exception e1){}
	}
}
