package com.galnerex.mrouter.core;

import android.app.Application;

import com.galnerex.mrouter.R;
import com.galnerex.mrouter.callback.TokenInvalidCallback;

/**
 * The partner module's configuration: the application, and the app id and speech-evaluation
 * engine settings, which are settings in the app's resources (strings_libs.xml).
 */
public final class BuildConfigs {

    private static BuildConfigs instance;

    private final Application application;
    private TokenInvalidCallback tokenInvalidCallback;

    private BuildConfigs(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new BuildConfigs(application);
    }

    /**
     * Null until init has run.
     */
    public static BuildConfigs getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return application.getString(R.string.galnerex_app_id);
    }

    public String getEngineServerUrl() {
        return application.getString(R.string.galnerex_engine_server_url);
    }

    public String getEngineAppKey() {
        return application.getString(R.string.galnerex_engine_app_key);
    }

    public String getEngineAppSecret() {
        return application.getString(R.string.galnerex_engine_app_secret);
    }

    public String getAppInfoUrl() {
        return application.getString(R.string.galnerex_app_info_url);
    }

    public TokenInvalidCallback getTokenInvalidCallback() {
        return tokenInvalidCallback;
    }

    public void setTokenInvalidCallback(TokenInvalidCallback callback) {
        this.tokenInvalidCallback = callback;
    }

    /**
     * On logout: the token callback belongs to the logged-in session and is dropped.
     */
    public void cleaner() {
        tokenInvalidCallback = null;
    }
}
