/*
 * Holds the PDF viewer's annotation and display options and moves them through three channels:
 * default SharedPreferences via store, restore and clear, an Android Parcel via writeToParcel and
 * the Parcel constructor, and a byte stream via write and read. The Parcel and stream pairs use
 * the same field order, and each reader must consume fields in exactly that order. Enums travel
 * either as int codes (view mode, draw type) or as constant names (comment type, orientation).
 * setViewMode and setReadOnly also change readMode and readOnly, so those flags are not
 * independent of each other.
 */
package com.evtania.app.office.support.pdf.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.preference.PreferenceManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PDFSettings implements Parcelable {
    /**
     * Legacy per-channel colour values; they are still written by store, writeToParcel and write
     * and read back by their counterparts, but getColor and getAnnotationColor use annotationColor
     * instead.
     */
    @Deprecated
    private int annotationColorRed;
    @Deprecated
    private int annotationColorGreen;
    @Deprecated
    private int annotationColorBlack;
    /**
     * Packed Android colour int; the field default is Color.RED, but restore falls back to
     * Color.BLACK when no value is stored.
     */
    private int annotationColor = Color.RED;
    private float annotationThickness;
    /**
     * Kept equal to readOnly by setReadOnly and cleared by setViewMode(READ), yet still persisted
     * under its own key.
     */
    @Deprecated
    private boolean readMode;
    /**
     * The field default is READ, and the (int, float) constructor switches it to WRITE; restore
     * falls back to code 1, which fromValue maps to WRITE.
     */
    private PDFViewMode viewMode = PDFViewMode.READ;// 扩展属性

    private PDFPageOrientation orientation = PDFPageOrientation.VERTICAL;
    private boolean readOnly; // 是否只读
    /**
     * Saved by name() and read back with valueOf, so renaming a constant makes stored or parcelled
     * data unreadable.
     */
    private PDFCommentType commentType = PDFCommentType.DEFAULT;
    private PDFDrawType drawType = PDFDrawType.DEFAULT;

    private boolean deleteLocalFile;    // 退出时文件是否需要删除
    private boolean showUploadProgressDialog;   // 是否上传要显示上传进度
    private boolean overrideAppSettings;    // 是否覆盖设定

    /**
     * Chains to the four-argument constructor with components 0xfc, 0x22, 0x1b and thickness 7.5;
     * annotationColor stays Color.RED and viewMode stays READ.
     */
    public PDFSettings(){
        this(0xfc, 0x22, 0x1b, 7.5f);
    }

    /**
     * 不关注批注颜色及粗细
     */
    public PDFSettings(boolean isReadMode){
        // Only readMode is set here; annotationThickness stays 0 and readOnly stays false, so
        // isReadOnly() does not report this argument.
        this.readMode = isReadMode;
    }

    /**
     *
     * 兼容
     *
     * @use  PDFSettings(int, float)
     */
    public PDFSettings(int r, int g, int b, float thickness){
        // Fills only the legacy component fields; annotationColor keeps its Color.RED default, so
        // r, g and b have no effect on getAnnotationColor().
        this.annotationColorRed = r;
        this.annotationColorGreen = g;
        this.annotationColorBlack = b;
        this.annotationThickness = thickness;
    }

    public PDFSettings(int color, float thickness){
        this.annotationColor = color;
        this.annotationThickness = thickness;
        // Choosing a colour implies annotating, so the mode moves from the READ field default to
        // WRITE.
        this.viewMode = PDFViewMode.WRITE;
    }

    public static void clear(Context ctx){
        // Removes the same fourteen keys that store writes, committed with apply(); a later
        // restore then gets its built-in fallback values.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().remove("pdf_annotationColorRed")
                .remove("pdf_annotationColorGreen").remove("pdf_annotationColorBlack")
                .remove("pdf_annotationColor").remove("pdf_annotationThickness")
                .remove("pdf_deleteLocalFile").remove("pdf_ShowUploadProgressDialog")
                .remove("pdf_overrideAppSettings").remove("pdf_commentPlan")
                .remove("pdf_drawType").remove("pdf_orientation")
                .remove("pdf_viewMode").remove("pdf_readMode")
                .remove("pdf_readOnly").apply();
    }

    public void store(Context ctx){
        // All instances share one set of keys in the app's default preferences, so each store
        // replaces whatever an earlier store saved.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putInt("pdf_annotationColorRed", getAnnotationColorRed())
                .putInt("pdf_annotationColorGreen", getAnnotationColorGreen())
                .putInt("pdf_annotationColorBlack", getAnnotationColorBlack())
                .putInt("pdf_annotationColor", getAnnotationColor())
                .putFloat("pdf_annotationThickness", getAnnotationThickness())
                .putInt("pdf_viewMode", getViewMode().getValue())
                .putString("pdf_commentPlan", getCommentType().name())
                .putInt("pdf_drawType", getDrawType().getValue())
                .putString("pdf_orientation", getOrientation().name())
                .putBoolean("pdf_readMode", isReadMode())
                .putBoolean("pdf_readOnly", isReadOnly())
                .putBoolean("pdf_deleteLocalFile", isDeleteLocalFile())
                .putBoolean("pdf_ShowUploadProgressDialog", isShowUploadProgressDialog())
                .putBoolean("pdf_overrideAppSettings", isOverrideAppSettings())
                .apply();

    }

    public PDFSettings restore(Context ctx){
        // Overwrites this instance in place and returns this for chaining. Its fallbacks differ
        // from the field defaults: colour BLACK instead of RED, thickness 8.5 instead of the
        // constructor value, and view code 1 (WRITE) instead of READ.
        SharedPreferences pdfSettings = PreferenceManager.getDefaultSharedPreferences(ctx);
        this.annotationColorRed = pdfSettings.getInt("pdf_annotationColorRed", 0);
        this.annotationColorGreen = pdfSettings.getInt("pdf_annotationColorGreen", 0);
        this.annotationColorBlack = pdfSettings.getInt("pdf_annotationColorBlack", 0);
        this.annotationColor = pdfSettings.getInt("pdf_annotationColor", Color.BLACK);
        this.annotationThickness = pdfSettings.getFloat("pdf_annotationThickness", 8.5f);
        this.showUploadProgressDialog = pdfSettings.getBoolean("pdf_ShowUploadProgressDialog", false);
        this.overrideAppSettings = pdfSettings.getBoolean("pdf_overrideAppSettings", false);
        this.deleteLocalFile = pdfSettings.getBoolean("pdf_deleteLocalFile", false);
        this.viewMode = PDFViewMode.fromValue(pdfSettings.getInt("pdf_viewMode", 1));
        // The fallback name "USE_FINGER" also goes through valueOf. Like any stored name, it
        // throws IllegalArgumentException unless PDFCommentType has a constant with exactly that
        // name.
        this.commentType = PDFCommentType.valueOf(pdfSettings.getString("pdf_commentPlan", "USE_FINGER"));
        // Any stored code other than 2 gives PDFDrawType.DEFAULT.
        this.drawType = PDFDrawType.fromValue(pdfSettings.getInt("pdf_drawType", 1));
        this.readMode = pdfSettings.getBoolean("pdf_readMode", false);
        this.readOnly = pdfSettings.getBoolean("pdf_readOnly", false);
        // Unlike PDFPageOrientation.fromName, valueOf throws on an unknown name and does not fall
        // back to VERTICAL.
        this.orientation = PDFPageOrientation.valueOf(pdfSettings.getString("pdf_orientation", PDFPageOrientation.VERTICAL.name()));

        return this;
    }

    @Deprecated
    public int getColor(){
        return annotationColor;
    }
    public int getAnnotationColor() {
        return annotationColor;
    }

    public void setAnnotationColor(int annotationColor) {
        this.annotationColor = annotationColor;
    }

    @Deprecated
    public int getAnnotationColorRed() {
        return annotationColorRed;
    }

    @Deprecated
    public void setAnnotationColorRed(int annotationColorRed) {
        this.annotationColorRed = annotationColorRed;
    }

    @Deprecated
    public int getAnnotationColorGreen() {
        return annotationColorGreen;
    }

    @Deprecated
    public void setAnnotationColorGreen(int annotationColorGreen) {
        this.annotationColorGreen = annotationColorGreen;
    }

    @Deprecated
    public int getAnnotationColorBlack() {
        return annotationColorBlack;
    }

    @Deprecated
    public void setAnnotationColorBlack(int annotationColorBlack) {
        this.annotationColorBlack = annotationColorBlack;
    }

    public float getAnnotationThickness() {
        return annotationThickness;
    }

    public void setAnnotationThickness(float annotationThickness) {
        this.annotationThickness = annotationThickness;
    }

    public boolean isDeleteLocalFile() {
        return deleteLocalFile;
    }

    public void setDeleteLocalFile(boolean deleteLocalFile) {
        this.deleteLocalFile = deleteLocalFile;
    }

    /**
     *
     * @see #isReadOnly()
     *
     * @deprecated 使用 isReadOnly()
     */
    @Deprecated
    public boolean isReadMode() {
        return readMode;
    }

    /**
     *
     * @see #setReadOnly(boolean)
     */
    @Deprecated
    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }

    public PDFViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(PDFViewMode viewMode) {
        // Order of calls matters. setReadOnly(true) followed by setViewMode(READ) leaves readOnly
        // false, while switching to WRITE leaves both flags unchanged.
        this.viewMode = viewMode;
        if (viewMode == PDFViewMode.READ){
            this.readMode = false;
            this.readOnly = false;
        }
    }

    public PDFCommentType getCommentType() {
        return commentType;
    }

    public void setCommentType(PDFCommentType commentType) {
        // Null becomes DEFAULT, so this setter never leaves commentType null for the name() calls
        // in store, writeToParcel and write.
        if (commentType == null){
            commentType = PDFCommentType.DEFAULT;
        }

        this.commentType = commentType;
    }

    public PDFDrawType getDrawType() {
        return drawType;
    }

    public void setDrawType(PDFDrawType drawType) {
        // Callers must pass a non-null value, because store, writeToParcel and write call
        // getValue() on it.
        this.drawType = drawType;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        // The value is mirrored into the deprecated readMode so callers of isReadMode() see the
        // same flag.
        this.readOnly = readOnly;
        this.readMode = readOnly;
    }

    public boolean isOverrideAppSettings() {
        return overrideAppSettings;
    }

    public void setOverrideAppSettings(boolean overrideAppSettings) {
        this.overrideAppSettings = overrideAppSettings;
    }

    public boolean isShowUploadProgressDialog() {
        return showUploadProgressDialog;
    }

    public void setShowUploadProgressDialog(boolean showUploadProgressDialog) {
        this.showUploadProgressDialog = showUploadProgressDialog;
    }

    public PDFPageOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(PDFPageOrientation orientation) {
        // Must be non-null, because store, writeToParcel and write call name() on it.
        this.orientation = orientation;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four ints, a float, five flag bytes, the
     * view code, the comment name, the draw code and then the orientation name.
     */
    protected PDFSettings(Parcel in) {
        annotationColorRed = in.readInt();
        annotationColorGreen = in.readInt();
        annotationColorBlack = in.readInt();
        annotationColor = in.readInt();
        annotationThickness = in.readFloat();
        readMode = in.readByte() != 0;
        readOnly = in.readByte() != 0;
        deleteLocalFile = in.readByte() != 0;
        showUploadProgressDialog = in.readByte() != 0;
        overrideAppSettings = in.readByte() != 0;
        viewMode = PDFViewMode.fromValue(in.readInt());
        commentType = PDFCommentType.valueOf(in.readString());
        drawType = PDFDrawType.fromValue(in.readInt());
        orientation = PDFPageOrientation.valueOf(in.readString());
    }

    /**
     * Parcelable requires this field; Android uses it to rebuild single instances and arrays when
     * the object is unparcelled.
     */
    public static final Creator<PDFSettings> CREATOR = new Creator<PDFSettings>() {
        @Override
        public PDFSettings createFromParcel(Parcel in) {
            return new PDFSettings(in);
        }

        @Override
        public PDFSettings[] newArray(int size) {
            return new PDFSettings[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Order must match the Parcel constructor. viewMode, commentType, drawType and orientation
        // must be non-null here, or this throws NullPointerException.
        dest.writeInt(annotationColorRed);
        dest.writeInt(annotationColorGreen);
        dest.writeInt(annotationColorBlack);
        dest.writeInt(annotationColor);
        dest.writeFloat(annotationThickness);
        dest.writeByte((byte) (readMode ? 1 : 0));
        dest.writeByte((byte) (readOnly ? 1 : 0));
        dest.writeByte((byte) (deleteLocalFile ? 1 : 0));
        dest.writeByte((byte) (showUploadProgressDialog ? 1 : 0));
        dest.writeByte((byte) (overrideAppSettings ? 1 : 0));
        dest.writeInt(viewMode.getValue());
        dest.writeString(commentType.name());
        dest.writeInt(drawType.getValue());
        dest.writeString(orientation.name());
    }

    @Override
    public String toString() {
        // The three deprecated components and readMode are left out of the text.
        return "PDFSettings{" +
                "readOnly=" + readOnly +
                ", deleteLocalFile=" + deleteLocalFile +
                ", viewMode=" + viewMode +
                ", orientation=" + orientation +
                ", commentType=" + commentType +
                ", drawType=" + drawType +
                ", showUploadProgressDialog=" + showUploadProgressDialog +
                ", overrideAppSettings=" + overrideAppSettings +
                ", annotationThickness=" + annotationThickness +
                ", annotationColor=" + annotationColor +
                '}';
    }

    /**
     * Uses the same field order as writeToParcel, but strings go through writeUTF with its
     * two-byte length prefix, so only read can decode this stream.
     */
    public void write(DataOutputStream os) throws IOException{
        os.writeInt(annotationColorRed);
        os.writeInt(annotationColorGreen);
        os.writeInt(annotationColorBlack);
        os.writeInt(annotationColor);
        os.writeFloat(annotationThickness);
        os.writeByte((byte) (readMode ? 1 : 0));
        os.writeByte((byte) (readOnly ? 1 : 0));
        os.writeByte((byte) (deleteLocalFile ? 1 : 0));
        os.writeByte((byte) (showUploadProgressDialog ? 1 : 0));
        os.writeByte((byte) (overrideAppSettings ? 1 : 0));
        os.writeInt(viewMode.getValue());
        os.writeUTF(commentType.name());
        os.writeInt(drawType.getValue());
        os.writeUTF(orientation.name());
    }

    public static PDFSettings read(DataInputStream is) throws IOException{
        // The no-arg constructor's values are all overwritten below. A stream that ends early
        // throws EOFException partway through, so no object is returned.
        PDFSettings settings = new PDFSettings();
        settings.annotationColorRed = is.readInt();
        settings.annotationColorGreen = is.readInt();
        settings.annotationColorBlack = is.readInt();
        settings.annotationColor = is.readInt();
        settings.annotationThickness = is.readFloat();
        settings.readMode = is.readByte() != 0;
        settings.readOnly = is.readByte() != 0;
        settings.deleteLocalFile = is.readByte() != 0;
        settings.showUploadProgressDialog = is.readByte() != 0;
        settings.overrideAppSettings = is.readByte() != 0;
        settings.viewMode = PDFViewMode.fromValue(is.readInt());
        // As in restore, an unknown name makes valueOf throw IllegalArgumentException.
        settings.commentType = PDFCommentType.valueOf(is.readUTF());
        settings.drawType = PDFDrawType.fromValue(is.readInt());
        settings.orientation = PDFPageOrientation.valueOf(is.readUTF());

        return settings;
    }
}
