package com.evtania.app.uploadservice.ftp;

/**
 * UNIX permissions in octal form, e.g. "755", set on the folders an FTP upload creates; null
 * leaves the server's default.
 */
public class UnixPermissions {

    private final String octal;

    public UnixPermissions(String octal) {
        if (octal != null && !octal.matches("[0-7]{3}")) {
            throw new IllegalArgumentException("invalid UNIX permissions: " + octal);
        }
        this.octal = octal;
    }

    @Override
    public String toString() {
        return octal;
    }
}
