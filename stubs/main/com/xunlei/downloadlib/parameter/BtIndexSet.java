/* Stand-in for the Xunlei download library (not served by any registry): file indexes of a BT task. */
package com.xunlei.downloadlib.parameter;

public class BtIndexSet {
    public int[] mIndexSet;

    public BtIndexSet(int count) {
        mIndexSet = new int[count];
    }
}
