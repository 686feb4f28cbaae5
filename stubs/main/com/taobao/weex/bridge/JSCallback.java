/* Stand-in for the uni-app/Weex SDK (not served by any registry): the page's callback function. */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
