/* Stand-in for the uni-app/Weex SDK (not served by any registry). */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
