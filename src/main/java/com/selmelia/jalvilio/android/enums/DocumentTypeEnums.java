package com.selmelia.jalvilio.android.enums;

import com.selmelia.jalvilio.android.R;

/**
 * 文档类型（后台的 docType / fileType），及其大、小图标。
 * 0 表示没有文档；不认识的类型用“其他”的图标。
 */
public enum DocumentTypeEnums {
    WORD(1, R.drawable.doc_type_word, R.drawable.doc_type_word_small),
    EXCEL(2, R.drawable.doc_type_excel, R.drawable.doc_type_excel_small),
    PPT(3, R.drawable.doc_type_ppt, R.drawable.doc_type_ppt_small),
    PDF(4, R.drawable.doc_type_pdf, R.drawable.doc_type_pdf_small),
    TXT(5, R.drawable.doc_type_txt, R.drawable.doc_type_txt_small),
    OTHER(99, R.drawable.doc_type_other, R.drawable.doc_type_other_small);

    private int value;
    private int image;
    private int smallImage;

    DocumentTypeEnums(int value, int image, int smallImage) {
        this.value = value;
        this.image = image;
        this.smallImage = smallImage;
    }

    private static DocumentTypeEnums valueOf(int value) {
        for (DocumentTypeEnums type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return OTHER;
    }

    public static int getTypeImage(int value) {
        return valueOf(value).image;
    }

    public static int getTypeSmallImage(int value) {
        return valueOf(value).smallImage;
    }
}
