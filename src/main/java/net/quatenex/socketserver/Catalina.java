/*
 * Starts the socket server: builds a Spring context from spring.xml on the classpath, fetches the
 * bean named socketServer, casts it to SocketServer and calls startServer.
 */
package net.quatenex.socketserver;

import net.quatenex.socketserver.server.SocketServer;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * @Description 启动server
 */
public class Catalina {

	public static void main(String[] args) {
		ApplicationContext springContext = new ClassPathXmlApplicationContext("spring.xml");
		SocketServer socketServer = (SocketServer) springContext.getBean("socketServer");

		socketServer.startServer();
	}

}
