/*
 * Wraps zip4j for password-protected archives. ZipFolder adds a directory or a single file to an
 * AES-256 encrypted zip, and gZip extracts one named entry from such a zip with the same password.
 */
package com.selmelia.jyt.tool.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class ZipUtils {

    /**
     * 加密压缩
     * @param sourcePath 压缩源路径
     * @param zipPath 生成的zip文件绝对路径
     * @param password 解压密码
     */
    public static void ZipFolder(String sourcePath, String zipPath, String password) {
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setEncryptFiles(true);
        zipParameters.setEncryptionMethod(EncryptionMethod.AES);
        zipParameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);

        List<File> filesToAdd = Arrays.asList(
                new File(sourcePath)
        );
        ZipFile zipFile = new ZipFile(zipPath, password.toCharArray());
        try {
            // A directory is added with its contents through addFolder; any other path goes in as
            // a one-element list. A ZipException is rethrown unchecked, so callers see the failure
            // without a throws clause.
            if (new File(sourcePath).isDirectory()) {
                zipFile.addFolder(new File(sourcePath), zipParameters);
            } else {
                zipFile.addFiles(filesToAdd, zipParameters);
            }
        } catch (ZipException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 加密解压
     * @param destinationPath 解压zip文件路径
     * @param zipPath 加密zip文件绝对路径
     * @param password 解压密码
     * @return 是否解压成功
     */
    public static boolean gZip(String fileName, String destinationPath, String zipPath, String password) {
        // Extracts only the entry named fileName into destinationPath; any ZipException is printed
        // and turned into false rather than thrown.
        ZipFile dataZipFile = new ZipFile(zipPath, password.toCharArray());
        try {
            dataZipFile.extractFile(fileName, destinationPath);
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
    }

}
