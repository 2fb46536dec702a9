/*
 * Contract for handling a bridge message and replying through a CallBackFunction.
 */
package com.torbelor.smartoe.view.jsbridge;

public interface BridgeHandler {
/**
* 供外部逻辑调用的方法
* */
void handler(String data, CallBackFunction function);

}
