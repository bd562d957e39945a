package com.selmelia.base.wpcf.distributed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A map a WpcfServer hands out by name (WpcfServer.getDistMap): one instance per name, shared by
 * every thread of the server. Its entries live in the server's memory.
 */
public class DistConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

	private static final long serialVersionUID = 2709354263614837214L;
}
