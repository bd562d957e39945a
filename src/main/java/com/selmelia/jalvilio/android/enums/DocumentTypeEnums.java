/*
 * Pairs a large and a small drawable for a document type; getTypeImage and getTypeSmallImage
 * return OTHER's pair for any value passed.
 */
package com.selmelia.jalvilio.android.enums;

import com.selmelia.jalvilio.android.R;

/**
 * 文档类型（后台的 docType / fileType）的大、小图标。0 表示没有文档，由调用处判断。
 * 后台各类型的编号不在代码里，所以每种类型都用“其他”的图标。
 */
public enum DocumentTypeEnums {
    OTHER(R.drawable.doc_type_other, R.drawable.doc_type_other_small);

    private int image;
    private int smallImage;

    DocumentTypeEnums(int image, int smallImage) {
        this.image = image;
        this.smallImage = smallImage;
    }

    public static int getTypeImage(int value) {
        return OTHER.image;
    }

    public static int getTypeSmallImage(int value) {
        return OTHER.smallImage;
    }
}
