/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): called once the synthesizer is ready; 0 means success. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
