/*
 * Contract for sending string messages across a bridge, optionally with a callback for the reply.
 */
package com.torbelor.smartoe.view.jsbridge;

public interface WebViewJavascriptBridge {

	void send(String data);

	void send(String data, CallBackFunction responseCallback);
}
