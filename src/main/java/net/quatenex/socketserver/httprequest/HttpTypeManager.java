/*
 * Declares no members; the request and response manager classes extend it.
 */
package net.quatenex.socketserver.httprequest;

public class HttpTypeManager {

}
