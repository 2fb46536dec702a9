/*
 * Single-method callback that receives a string reply from a bridge handler.
 */
package com.torbelor.smartoe.view.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
