/*
 * Declares how a pluggable implementation checks, decrypts and encrypts document files for a given
 * context, file id and path.
 */
package com.evtania.app.office.support.wps.controller;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文档加解密实现接口。实现类由 manifest meta-data "kt.crypto_impl" 指定，需有无参构造方法。
 */
public interface CryptoAction {

    /**
     * The argument order differs between methods: this one takes path before fileId, while decrypt
     * and encrypt take fileId before path.
     */
    boolean isFileEncrypted(Context context, String path, String fileId);

    InputStream decrypt(Context context, String fileId, String path) throws IOException;

    void encrypt(Context context, String fileId, String path, InputStream content) throws IOException;
}
