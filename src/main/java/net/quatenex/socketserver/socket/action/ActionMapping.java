/*
 * An abstract type with no fields or methods, so only its subclasses can be instantiated.
 */
package net.quatenex.socketserver.socket.action;

public abstract class ActionMapping {

}
