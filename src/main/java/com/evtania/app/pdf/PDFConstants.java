package com.evtania.app.pdf;

import com.evtania.app.office.support.pdf.params.PDFCommentType;
import com.evtania.app.office.support.pdf.params.PDFDrawType;
import com.evtania.app.office.support.pdf.params.PDFPageOrientation;
import com.evtania.app.office.support.pdf.params.PDFViewMode;

/**
 * 用于通过 API 修改 PDF 阅读程序常量的类。
 */
public final class PDFConstants {

    /**
     * Created lazily on the first getInstance(); clear() drops it so the next call builds a fresh
     * instance with the constructor defaults.
     */
    private static PDFConstants Instance;

    /**
     * 获取开放 PDFConstants 单例实例。
     * @return 实例。
     */
    public static PDFConstants getInstance(){
        if (Instance==null){
            Instance = new PDFConstants();
        }
        return Instance;
    }

    /**
     * 清理已存在的实例。
     * 之后调用 {@link #getInstance()} ，获取的将是新的实例。
     */
    public static void clear(){
        Instance = null;
    }

    private PDFCommentType commentType;
    private boolean deleteLocalFile;

    private PDFDrawType drawType;
    private PDFViewMode viewMode;
    private PDFPageOrientation orientation;
    private int signatureColor;
    private float signatureDrawingWidth;
    private boolean readOnly;

    /**
     * readOnly and deleteLocalFile are not set here, so they start as false. Because the
     * constructor is public, instances made with it are separate from the shared one returned by
     * getInstance().
     */
    public PDFConstants(){

        commentType = PDFCommentType.DEFAULT;
        viewMode = PDFViewMode.READ;
        drawType = PDFDrawType.DEFAULT;
        orientation = PDFPageOrientation.VERTICAL;
        // ARGB colour int with alpha 0xff and RGB 0, which is opaque black.
        signatureColor = 0xff000000;
        signatureDrawingWidth = 8.6f;
    }

    /**
     * 获取批注类型。
     * @return 批注类型。
     */
    public PDFCommentType getCommentType() {
        return commentType;
    }

    /**
     * 设置批注类型。
     * @param commentType 批注类型。
     */
    public void setCommentType(PDFCommentType commentType) {
        // Null falls back to DEFAULT, so getCommentType() never returns null.
        this.commentType = commentType ==null ? PDFCommentType.DEFAULT : commentType;
    }

    /**
     * 获取查看的模式。
     * @return 查看模式。
     */
    public PDFViewMode getViewMode() {
        return viewMode;
    }

    /**
     * 设置查看模式。
     * @param viewMode 查看模式。
     */
    public void setViewMode(PDFViewMode viewMode) {
        // Null falls back to READ, the same value the constructor uses.
        this.viewMode = viewMode ==null ? PDFViewMode.READ : viewMode;
    }

    /**
     * 获取绘图类型。
     * @return 绘图类型。
     */
    public PDFDrawType getDrawType() {
        return drawType;
    }

    /**
     * 设置绘图类型。
     * @param drawType 绘图类型。
     */
    public void setDrawType(PDFDrawType drawType) {
        this.drawType = drawType;
    }

    /**
     * 获取页面的排列方向。
     * @return 页面排列方向。
     */
    public PDFPageOrientation getOrientation() {
        return orientation;
    }

    /**
     * 设置页面排列方向。
     * @param orientation 页面排列方向。
     */
    public void setOrientation(PDFPageOrientation orientation) {
        // Null falls back to VERTICAL, the same value the constructor uses.
        this.orientation = orientation==null ? PDFPageOrientation.VERTICAL : orientation;
    }

    /**
     * 获取文档是否为只读。
     * <p>
     * 默认为非只读模式。
     * @return 是否只读
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * 判断是否允许写入
     * @return 是否允许批注／写入
     */
    public boolean canWrite(){
        return !readOnly;
    }

    /**
     * 设置文档是否为只读。
     * @param readOnly 是否只读。
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * 获取在退出 PDFViewerActivity 时，本地文件是否将被删除。
     * @return 在退出 PDFViewerActivity 时，本地文件是否将被删除。
     */
    public boolean isDeleteLocalFile() {
        return deleteLocalFile;
    }

    /**
     * 设置在退出 PDFViewerActivity 时，本地文件是否将被删除。
     * <p>
     * 默认为 false。
     * @param deleteLocalFile 要不要删除
     */
    public void setDeleteLocalFile(boolean deleteLocalFile) {
        this.deleteLocalFile = deleteLocalFile;
    }

    /**
     * 获取签名的颜色。
     * @return 签名颜色。
     */
    public int getSignatureColor() {
        return this.signatureColor;
    }

    /**
     * 设置签名的颜色。
     *
     * @param signatureColor 签名的颜色。
     */
    public void setSignatureColor(int signatureColor) {
        this.signatureColor = signatureColor;
    }

    public float getSignatureDrawingWidth() {
        return signatureDrawingWidth;
    }

    /**
     * 设置签名笔迹宽度，超出 1 到 32 范围时使用默认值 8.6。
     */
    public void setSignatureDrawingWidth(float signatureDrawingWidth) {
        // Both bounds are inclusive: 1 and 32 are kept, while 0.5 or 40 are replaced by 8.6.
        if (signatureDrawingWidth < 1 || signatureDrawingWidth > 32){
            signatureDrawingWidth = 8.6f;
        }
        this.signatureDrawingWidth = signatureDrawingWidth;
    }
}
