package com.selmelia.base.wpcf.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * WPCF settings, read once from /wpcf.properties on the class path: redis.server (host:port of the
 * Redis that keeps the online users).
 */
public class WPCFPConfig {

	private static final WPCFPConfig instance = new WPCFPConfig();

	private final Properties properties = new Properties();

	private WPCFPConfig() {
		InputStream in = WPCFPConfig.class.getResourceAsStream("/wpcf.properties");
		if (in == null) {
			throw new IllegalStateException("[wpcf.properties] is not found!");
		}
		try {
			properties.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("[wpcf.properties] can not be read", e);
		}
	}

	public static WPCFPConfig getInstance() {
		return instance;
	}

	/**
	 * host:port
	 */
	public String getRedisServer() {
		return properties.getProperty("redis.server");
	}
}
