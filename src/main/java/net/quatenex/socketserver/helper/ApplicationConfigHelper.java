/*
 * Loads applicationConfig.properties from the classpath root once, when the class is first
 * initialized, and serves the port, thread count, maintenance flag and message-log flag through
 * static getters. A missing file or key falls back to defaults: port 10000, 500 threads, and both
 * flags false.
 */
package net.quatenex.socketserver.helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description socketserver配置文件加载
 */
public abstract class ApplicationConfigHelper {

	private static final Logger logger = LoggerFactory.getLogger(ApplicationConfigHelper.class);

	private static String SERVER_PORT = "server.port";

	private static String THREAD_COUNT = "thread.count";

	private static String SERVER_MAINTENANCE = "server.maintenance";

	private static String MSG_LOG = "msg.log";

	private static int serverPort;

	private static boolean maintenance;

	private static boolean msgLog;

	private static int threadCount;

	static {
		Properties p = new Properties();
		// getResourceAsStream returns null when the file is absent; the Properties then stay empty
		// and every default below applies.
		try (InputStream in = ApplicationConfigHelper.class.getResourceAsStream("/applicationConfig.properties")) {
			if (in != null) {
				p.load(in);
			}
		} catch (IOException e) {
			logger.error("load applicationConfig.properties failure", "", e);
		}
		// A non-numeric port or thread count makes parseInt throw inside the static block, which
		// fails class initialization.
		serverPort = Integer.parseInt(p.getProperty(ApplicationConfigHelper.SERVER_PORT, "10000"));
		maintenance = Boolean.parseBoolean(p.getProperty(ApplicationConfigHelper.SERVER_MAINTENANCE, "false"));
		// parseBoolean is true only for the text true, ignoring case, so this default yields
		// false.
		msgLog = Boolean.parseBoolean(p.getProperty(ApplicationConfigHelper.MSG_LOG, "fasle"));
		threadCount = Integer.parseInt(p.getProperty(ApplicationConfigHelper.THREAD_COUNT, "500"));
	}

	private ApplicationConfigHelper() {
	}

	public static int getServerPort() {
		return serverPort;
	}

	public static boolean isMaintenance() {
		return maintenance;
	}

	public static boolean isMsgLog() {
		return msgLog;
	}

	public static int getThreadCount() {
		return threadCount;
	}
}
