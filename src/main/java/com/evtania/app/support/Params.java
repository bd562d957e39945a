/*
 * Holds every option for one document request as plain fields with getters and setters, and
 * derives a few values from them. The derived values are the upload target (an FTP config wins
 * over the HTTP address), whether that address is a Domino database, and the retry count.
 * writeToParcel and the Parcel constructor move every field across a Parcel in one fixed order,
 * sending enums by name and booleans as single bytes, and CREATOR ties the two together. Only the
 * source type is set at construction, so every other field starts as null, false or zero.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The request record of one document: where it comes from, where it is saved back to, and how the
 * editor opens it. It travels between the agent and the document services as a Parcelable.
 */
public class Params implements Parcelable {

    /**
     * 文档来源
     */
    public enum SourceType {
        LOCAL, REMOTE, NEW
    }

    /**
     * 文档格式版本：LATEST 为 Office 2007 之后的格式（文件扩展名加 "x"）
     */
    public enum OfficeVersion {
        LATEST("x"), COMPATIBLE("");

        private final String suffix;

        OfficeVersion(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    public enum OfficeFileType {
        WORD, WORD_X, EXCEL, EXCEL_X, POWER_POINT, POWER_POINT_X, PDF;

        public OfficeVersion toOfficeVersion() {
            // Only the three _X types map to LATEST; WORD, EXCEL, POWER_POINT and also PDF map to
            // COMPATIBLE. For example, EXCEL_X gives LATEST, whose suffix is "x".
            return (this == WORD_X || this == EXCEL_X || this == POWER_POINT_X) ? OfficeVersion.LATEST : OfficeVersion.COMPATIBLE;
        }
    }

    public enum ImageFileType {
        PNG(".png", "image/png"), JPG(".jpg", "image/jpeg"), BMP(".bmp", "image/bmp"),
        TIFF(".tiff", "image/tiff"), JFIF(".jfif", "image/jpeg");

        private final String type;
        private final String mimeType;

        ImageFileType(String type, String mimeType) {
            this.type = type;
            this.mimeType = mimeType;
        }

        public String getType() {
            return type;
        }

        public String getMimeType() {
            return mimeType;
        }

        /**
         * Accepts the type with or without the leading dot, in any case; null when none matches.
         */
        public static ImageFileType fromType(String type) {
            if (type == null) {
                return null;
            }
            // Normalises the input to a lower-case dotted form before comparing: "PNG" becomes
            // ".png" and ".JPG" becomes ".jpg". "jpeg" becomes ".jpeg", which matches no constant,
            // so it yields null even though JPG and JFIF use that MIME type.
            String t = type.startsWith(".") ? type.toLowerCase() : "." + type.toLowerCase();
            // Each constant has a distinct type string, so at most one can match, and the first
            // match is returned.
            for (ImageFileType value : values()) {
                if (value.type.equals(t)) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * 上传失败后的重试次数（setRetryOnUploadFailed(true) 时）
     */
    private static final int UPLOAD_RETRY_TIMES = 3;

    private int docType;
    private SourceType sourceType;
    private String createType;
    private String fileType;
    private OfficeFileType rawFileType;
    private OfficeVersion officeVersion;
    private String documentTitle;
    private String documentLocalAddress;
    private String documentRemoteAddress;
    private String documentUploadAddress;
    private FTPUploadingConfig ftpUploadingConfig;
    private String uniqueIdentifier;
    private String docMode;
    private String reviseUser;
    private boolean enterReviseMode;
    private boolean showReviewPanel;
    private boolean alertOnUploadFailed;
    private int inkColor;
    private float inkWidth;
    private boolean usePenMode;
    private boolean deleteFileAfterUploadComplete;
    private boolean retryOnUploadFailed;
    private boolean disableAllActionsIfPossible;
    private String presentActivityOnClickUploadNotification;
    /**
     * Starts as an empty list, so the getter does not return null for a record built here. The
     * Parcel constructor appends the received entries into this same list.
     */
    private List<BookmarkReplacement> bookmarkReplacements = new ArrayList<>();
    /**
     * These three upload flags are set only through the sendBroadcastOnUpload* methods and are
     * carried across the Parcel like the other fields.
     */
    private int broadcastOnUploadBegins;
    private int broadcastOnUploadFailed;
    private int broadcastOnUploadComplete;
    /**
     * Public and written directly, unlike the upload flags, yet still serialised after them at the
     * end of the parcel.
     */
    public int sendBroadcastOnDownloadComplete;
    public int sendBroadcastOnDownloadFailed;

    /**
     * Sets only the source type, so a caller must call the setters for the paths, file type and
     * upload target that the request needs.
     */
    public Params(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public String getCreateType() {
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public OfficeFileType getRawFileType() {
        return rawFileType;
    }

    public void setRawFileType(OfficeFileType rawFileType) {
        this.rawFileType = rawFileType;
    }

    public OfficeVersion getOfficeVersion() {
        return officeVersion;
    }

    public void setOfficeVersion(OfficeVersion officeVersion) {
        this.officeVersion = officeVersion;
    }

    public String getDocumentTitle() {
        return documentTitle;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public String getDocumentLocalAddress() {
        return documentLocalAddress;
    }

    public void setDocumentLocalAddress(String documentLocalAddress) {
        this.documentLocalAddress = documentLocalAddress;
    }

    public String getDocumentRemoteAddress() {
        return documentRemoteAddress;
    }

    public void setDocumentRemoteAddress(String documentRemoteAddress) {
        this.documentRemoteAddress = documentRemoteAddress;
    }

    public String getDocumentUploadAddress() {
        return documentUploadAddress;
    }

    public void setDocumentUploadAddress(String documentUploadAddress) {
        this.documentUploadAddress = documentUploadAddress;
    }

    public FTPUploadingConfig getFtpUploadingConfig() {
        return ftpUploadingConfig;
    }

    public void setFtpUploadingConfig(FTPUploadingConfig ftpUploadingConfig) {
        this.ftpUploadingConfig = ftpUploadingConfig;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public String getDocMode() {
        return docMode;
    }

    public void setDocMode(String docMode) {
        this.docMode = docMode;
    }

    public String getReviseUser() {
        return reviseUser;
    }

    public void setReviseUser(String reviseUser) {
        this.reviseUser = reviseUser;
    }

    public boolean isEnterReviseMode() {
        return enterReviseMode;
    }

    public void setEnterReviseMode(boolean enterReviseMode) {
        this.enterReviseMode = enterReviseMode;
    }

    public boolean isShowReviewPanel() {
        return showReviewPanel;
    }

    public void setShowReviewPanel(boolean showReviewPanel) {
        this.showReviewPanel = showReviewPanel;
    }

    public void setAlertOnUploadFailed(boolean alertOnUploadFailed) {
        this.alertOnUploadFailed = alertOnUploadFailed;
    }

    public int getInkColor() {
        return inkColor;
    }

    public void setInkColor(int inkColor) {
        this.inkColor = inkColor;
    }

    public float getInkWidth() {
        return inkWidth;
    }

    public void setInkWidth(float inkWidth) {
        this.inkWidth = inkWidth;
    }

    public boolean isUsePenMode() {
        return usePenMode;
    }

    public void setUsePenMode(boolean usePenMode) {
        this.usePenMode = usePenMode;
    }

    public boolean isDeleteFileAfterUploadComplete() {
        return deleteFileAfterUploadComplete;
    }

    public void setDeleteFileAfterUploadComplete(boolean deleteFileAfterUploadComplete) {
        this.deleteFileAfterUploadComplete = deleteFileAfterUploadComplete;
    }

    public void setRetryOnUploadFailed(boolean retryOnUploadFailed) {
        this.retryOnUploadFailed = retryOnUploadFailed;
    }

    public int getDocumentUploadFailedRetryTimes() {
        // Gives 3 when setRetryOnUploadFailed(true) was called, and 0 otherwise.
        return retryOnUploadFailed ? UPLOAD_RETRY_TIMES : 0;
    }

    public List<BookmarkReplacement> getBookmarkReplacements() {
        // Returns the live list rather than a copy, so a caller that adds to it changes this
        // record and what gets parcelled.
        return bookmarkReplacements;
    }

    public boolean isDisableAllActionsIfPossible() {
        return disableAllActionsIfPossible;
    }

    public String getPresentActivityOnClickUploadNotification() {
        return presentActivityOnClickUploadNotification;
    }

    public boolean isUploadToFTPServer() {
        // A non-null FTP config decides the upload path, and buildUploadAddress then ignores
        // documentUploadAddress.
        return ftpUploadingConfig != null;
    }

    /**
     * A Lotus Domino upload target is a database address (".nsf"); it takes the file under its own
     * field name.
     */
    public boolean isUploadToDominoServer() {
        // The match is a case-insensitive substring check: an address containing ".NSF" anywhere
        // counts, and a null address gives false.
        return documentUploadAddress != null && documentUploadAddress.toLowerCase().contains(".nsf");
    }

    /**
     * The address the saved file goes to: the HTTP upload address, or the FTP target when uploading
     * by FTP.
     */
    public String buildUploadAddress() {
        if (isUploadToFTPServer()) {
            return "ftp://" + ftpUploadingConfig.getServerAddress() + ":" + ftpUploadingConfig.getServerPort()
                    + "/" + (ftpUploadingConfig.getServerFolder() == null ? "" : ftpUploadingConfig.getServerFolder());
        }
        // Null when neither an FTP config nor an HTTP upload address has been set.
        return documentUploadAddress;
    }

    public void sendBroadcastOnUploadBegins(int flag) {
        this.broadcastOnUploadBegins = flag;
    }

    public void sendBroadcastOnUploadFailed(int flag) {
        this.broadcastOnUploadFailed = flag;
    }

    public void sendBroadcastOnUploadComplete(int flag) {
        this.broadcastOnUploadComplete = flag;
    }

    @Override
    public String toString() {
        // Calls buildUploadAddress, so the upload value shows the FTP target whenever an FTP
        // config is present.
        return "Params{" + sourceType + ", " + rawFileType + ", title=" + documentTitle + ", local=" + documentLocalAddress
                + ", remote=" + documentRemoteAddress + ", upload=" + buildUploadAddress() + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: same fields, same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(docType);
        // An enum travels as its name, and null travels as a null string. The reader maps null
        // back to null and uses valueOf otherwise, so renaming a constant breaks reading a parcel
        // written with the old name, because valueOf throws IllegalArgumentException.
        dest.writeString(sourceType == null ? null : sourceType.name());
        dest.writeString(createType);
        dest.writeString(fileType);
        dest.writeString(rawFileType == null ? null : rawFileType.name());
        dest.writeString(officeVersion == null ? null : officeVersion.name());
        dest.writeString(documentTitle);
        dest.writeString(documentLocalAddress);
        dest.writeString(documentRemoteAddress);
        dest.writeString(documentUploadAddress);
        // writeParcelable accepts null, and it writes the class name so the reader can find the
        // right creator.
        dest.writeParcelable(ftpUploadingConfig, flags);
        dest.writeString(uniqueIdentifier);
        dest.writeString(docMode);
        dest.writeString(reviseUser);
        // Each boolean is one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(enterReviseMode ? (byte) 1 : (byte) 0);
        dest.writeByte(showReviewPanel ? (byte) 1 : (byte) 0);
        dest.writeByte(alertOnUploadFailed ? (byte) 1 : (byte) 0);
        dest.writeInt(inkColor);
        dest.writeFloat(inkWidth);
        dest.writeByte(usePenMode ? (byte) 1 : (byte) 0);
        dest.writeByte(deleteFileAfterUploadComplete ? (byte) 1 : (byte) 0);
        dest.writeByte(retryOnUploadFailed ? (byte) 1 : (byte) 0);
        dest.writeByte(disableAllActionsIfPossible ? (byte) 1 : (byte) 0);
        dest.writeString(presentActivityOnClickUploadNotification);
        // writeTypedList writes the count and then each element without its class name, so the
        // reader must supply BookmarkReplacement.CREATOR.
        dest.writeTypedList(bookmarkReplacements);
        dest.writeInt(broadcastOnUploadBegins);
        dest.writeInt(broadcastOnUploadFailed);
        dest.writeInt(broadcastOnUploadComplete);
        dest.writeInt(sendBroadcastOnDownloadComplete);
        dest.writeInt(sendBroadcastOnDownloadFailed);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A field added, removed or
     * moved in one method must be changed at the same position in the other, or every later read
     * picks up the wrong value.
     */
    protected Params(Parcel in) {
        docType = in.readInt();
        // One temporary string is reused for the three enum names because each one may be null and
        // needs a check before valueOf.
        String s = in.readString();
        sourceType = s == null ? null : SourceType.valueOf(s);
        createType = in.readString();
        fileType = in.readString();
        s = in.readString();
        rawFileType = s == null ? null : OfficeFileType.valueOf(s);
        s = in.readString();
        officeVersion = s == null ? null : OfficeVersion.valueOf(s);
        documentTitle = in.readString();
        documentLocalAddress = in.readString();
        documentRemoteAddress = in.readString();
        documentUploadAddress = in.readString();
        // The class loader of FTPUploadingConfig is what lets the Parcel resolve the class name
        // that writeParcelable stored.
        ftpUploadingConfig = in.readParcelable(FTPUploadingConfig.class.getClassLoader());
        uniqueIdentifier = in.readString();
        docMode = in.readString();
        reviseUser = in.readString();
        enterReviseMode = in.readByte() != 0;
        showReviewPanel = in.readByte() != 0;
        alertOnUploadFailed = in.readByte() != 0;
        inkColor = in.readInt();
        inkWidth = in.readFloat();
        usePenMode = in.readByte() != 0;
        deleteFileAfterUploadComplete = in.readByte() != 0;
        retryOnUploadFailed = in.readByte() != 0;
        disableAllActionsIfPossible = in.readByte() != 0;
        presentActivityOnClickUploadNotification = in.readString();
        // Appends into the list the field initialiser already created, because readTypedList fills
        // an existing list instead of returning a new one.
        in.readTypedList(bookmarkReplacements, BookmarkReplacement.CREATOR);
        broadcastOnUploadBegins = in.readInt();
        broadcastOnUploadFailed = in.readInt();
        broadcastOnUploadComplete = in.readInt();
        sendBroadcastOnDownloadComplete = in.readInt();
        sendBroadcastOnDownloadFailed = in.readInt();
    }

    /**
     * The Parcelable contract needs this static field; createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
        @Override
        public Params createFromParcel(Parcel source) {
            return new Params(source);
        }

        @Override
        public Params[] newArray(int size) {
            return new Params[size];
        }
    };
}
