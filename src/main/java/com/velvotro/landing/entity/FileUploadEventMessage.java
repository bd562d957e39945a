package com.velvotro.landing.entity;

/**
 * Carries no data: the class declares no fields, methods or constructors.
 */
public class FileUploadEventMessage {
}
