/*
 * Lists the four HTTP verbs a request can use.
 */
package com.brivezo.net.core;

/** http请求方式 */
public enum HttpMethod {
	GET, POST, PUT, DELETE
}
