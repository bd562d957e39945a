/*
 * Subclass of BaseAction that adds no members of its own.
 */
package net.quatenex.socketserver.httprequest.action;

public class HttpTypeAction extends BaseAction {

}
