/*
 * Subclass of HttpTypeManager that adds no members of its own.
 */
package net.quatenex.socketserver.httprequest;

public class HttpTypeResponeManager extends HttpTypeManager {

}
