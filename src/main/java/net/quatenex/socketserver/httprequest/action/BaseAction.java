/*
 * Declares no members; HttpTypeAction extends it.
 */
package net.quatenex.socketserver.httprequest.action;

public class BaseAction {

}
