package com.velvotro.landing.entity;

/**
 * No fields or methods, so instances hold no data of their own.
 */
public class FileUploadCompleteMessage {
}
