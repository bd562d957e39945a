/*
 * Carries FTP upload settings: login, password, server address, port, target folder, and the
 * permissions to give folders created during upload. It can cross process boundaries as a
 * Parcelable, and it can also be written to or rebuilt from a byte stream through write and read.
 * Both formats depend on field order, so writeToParcel must match the Parcel constructor and write
 * must match read, field for field.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FTPUploadingConfig implements Parcelable {

    private String login;
    private String password;
    private String serverAddress;
    /**
     * Stored with writeInt in both formats. No range is enforced, and the value is 0 when it was
     * never set.
     */
    private int serverPort;
    private String serverFolder;

    /**
     * ftp上传文件时，如果文件所在路径不存在，则需要先创建路径对应的文件夹
     *  createdDirectoriesPermissions为所创建文件夹的权限
     * */
    private String createdDirectoriesPermissions;

    public FTPUploadingConfig() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one method without
     * the other misaligns every later field.
     */
    protected FTPUploadingConfig(Parcel in) {
        login = in.readString();
        password = in.readString();
        serverAddress = in.readString();
        serverPort = in.readInt();
        serverFolder = in.readString();
        createdDirectoriesPermissions = in.readString();
    }

    /**
     * Lets Parcel and Bundle rebuild instances, and newArray backs reads of typed arrays.
     */
    public static final Creator<FTPUploadingConfig> CREATOR = new Creator<FTPUploadingConfig>() {
        @Override
        public FTPUploadingConfig createFromParcel(Parcel in) {
            return new FTPUploadingConfig(in);
        }

        @Override
        public FTPUploadingConfig[] newArray(int size) {
            return new FTPUploadingConfig[size];
        }
    };

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getServerFolder() {
        return serverFolder;
    }

    public void setServerFolder(String serverFolder) {
        this.serverFolder = serverFolder;
    }

    public String getCreatedDirectoriesPermissions() {
        return createdDirectoriesPermissions;
    }

    public void setCreatedDirectoriesPermissions(String permissions) {
        this.createdDirectoriesPermissions = permissions;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(login);
        dest.writeString(password);
        dest.writeString(serverAddress);
        dest.writeInt(serverPort);
        dest.writeString(serverFolder);
        dest.writeString(createdDirectoriesPermissions);
    }

    /**
     * Unlike the Parcel path, every String field must be non-null here, because
     * DataOutputStream.writeUTF throws NullPointerException on null. Each string must also encode
     * to at most 65535 bytes, or writeUTF throws UTFDataFormatException.
     */
    public void write(DataOutputStream outputStream) throws IOException {
        outputStream.writeUTF(login);
        outputStream.writeUTF(password);
        outputStream.writeUTF(serverAddress);
        outputStream.writeInt(serverPort);
        outputStream.writeUTF(serverFolder);
        outputStream.writeUTF(createdDirectoriesPermissions);
    }

    /**
     * Builds the object through the no-arg constructor and fills the fields in the same order that
     * write uses. A stream that ends early makes readUTF or readInt throw EOFException.
     */
    public static FTPUploadingConfig read(DataInputStream inputStream) throws IOException {
        FTPUploadingConfig config = new FTPUploadingConfig();
        config.login = inputStream.readUTF();
        config.password = inputStream.readUTF();
        config.serverAddress = inputStream.readUTF();
        config.serverPort = inputStream.readInt();
        config.serverFolder = inputStream.readUTF();
        config.createdDirectoriesPermissions = inputStream.readUTF();

        return config;
    }
}
