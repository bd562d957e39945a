package com.selmelia.stub.backend;

/**
 * Stand-in for the product's backend: its settings. Each is a system property, else an environment
 * variable (which also reaches the program when Maven's exec:exec starts it), else the default.
 */
public final class Settings {

    private Settings() {
    }

    static String value(String property, String env, String def) {
        String v = System.getProperty(property);
        if (v == null || v.isEmpty()) {
            v = System.getenv(env);
        }
        return v == null || v.isEmpty() ? def : v;
    }

    /** The HTTP port (default 8089). */
    static int port() {
        return Integer.parseInt(value("backend.port", "BACKEND_PORT", "8089"));
    }

    /** The base URL the apps reach this program by; it is handed out as the gateways' addresses. */
    static String baseUrl() {
        return value("backend.url", "BACKEND_URL", "http://127.0.0.1:" + port());
    }

    /** Host and port of the socket server, handed to the jyt SDK by /sys/getSystemConfigInfo.htm. */
    static String socketHost() {
        return value("backend.socket.host", "BACKEND_SOCKET_HOST", "127.0.0.1");
    }

    static int socketPort() {
        return Integer.parseInt(value("backend.socket.port", "BACKEND_SOCKET_PORT", "10000"));
    }

    /**
     * The keys that landing's and the jyt SDK's request signs are made with (their HttpUtils.signKey),
     * comma-separated.
     */
    static String[] signKeys() {
        return value("backend.signKeys", "BACKEND_SIGN_KEYS", "SIGN_KEY_PLACEHOLDER,YOUR_SIGN_KEY").split(",");
    }

    /** The key landing's LoginActivity encrypts the password with. */
    static String landingPasswordKey() {
        return value("backend.landingPwdKey", "BACKEND_LANDING_PWD_KEY", "YOUR_ENCRYPTION_KEY");
    }
}
