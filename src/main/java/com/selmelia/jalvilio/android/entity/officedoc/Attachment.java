/*
 * Describes one downloadable attachment: its id, size, name, extension and download path, edit
 * state and file-existence flag. Local paths are built from the attachment's id plus a
 * caller-given file name and extension under the download attachment directory. The instance
 * methods supply getId(), and the private static helpers do the concatenation.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.util.FileUtils;

import java.io.Serializable;

/**
 * 附件信息
 *
 */
public class Attachment implements Serializable {
	/**
	 * Fixed so that attachments serialized earlier still deserialize after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 5964921683928747533L;
	private String id;
	private long fileSize;

	private String fileName;
	private String extName;
	private String downloadPath;
	
	/** 是否可编辑 */
	private boolean editEnable;
	/** 编辑文件的ID,如果有这个ID,说明是编辑后的文件,不是原文件*/
	private String objectId;
	/** 编辑存储路径*/
	private String editPath;

	/** 错误提示 */
	private String errorMsg;
	/** 阅读时使用的文件后缀,编辑后由于编辑文件没有后缀名,所以需要使用这个字段 */
	private String readExtName;
	/**是否为有效文件*/
	private boolean fileExist;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
		// Setting the name also re-derives extName through FileUtils.getExtension. A later
		// setFileName therefore overwrites an earlier setExtName, while a setExtName made
		// afterwards replaces the derived value.
		this.extName = FileUtils.getExtension(fileName);
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		// Overrides only the stored extension. fileName is left unchanged.
		this.extName = extName;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	/** 查看 */
	public String getLocalPath(String fileName,String extName)
	{
		// Uses the name and extension passed in, not the fileName and extName fields. That lets a
		// caller build the path with readExtName instead, for example.
		return buildLocalPath(getId(), fileName,extName);
	}
	
	private static String buildLocalPath(String id,String fileName,String extName)
	{
		// Resolves the directory through the application object rather than a caller's context, so
		// it needs no Context argument.
		return FileUtils.getDownloadAttachmentDir(AppApplication.getApplication()) + getLocalFileName(id,fileName,extName);
	}
	
	private static String getLocalFileName(String id, String fileName ,String extName)
	{
		// Places the file in a subdirectory named by the id. For example, id a1, name report and
		// extension pdf give a1/report.pdf. A null id, name or extension appears as the text null,
		// and an empty extension leaves a trailing dot.
		return id + "/" + fileName + "." + extName;
	}
	
	/**本地文件路径*/
	public String getLocalFileName(String fileName ,String extName){
		// Same relative name as the private helper, with this attachment's id supplied, but
		// without the download directory prefix.
		return Attachment.getLocalFileName(getId(), fileName , extName);
	}

	public boolean isEditEnable() {
		return editEnable;
	}

	public void setEditEnable(boolean editEnable) {
		this.editEnable = editEnable;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getEditPath() {
		return editPath;
	}

	public void setEditPath(String editPath) {
		this.editPath = editPath;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getReadExtName() {
		return readExtName;
	}

	public void setReadExtName(String readExtName) {
		this.readExtName = readExtName;
	}

	public boolean isFileExist() {
		return fileExist;
	}

	public void setFileExist(boolean fileExist) {
		this.fileExist = fileExist;
	}

	
	
}
