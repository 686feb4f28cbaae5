/* Stand-in for the uni-app/Weex SDK (not served by any registry): a component's parent container. */
package com.taobao.weex.ui.component;

public class WXVContainer {
}
