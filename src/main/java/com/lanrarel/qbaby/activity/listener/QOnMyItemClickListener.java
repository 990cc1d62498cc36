package com.lanrarel.qbaby.activity.listener;

/**
 * this is a interface any activity can use to run back data from inner click event
 */

public interface QOnMyItemClickListener {
    /**
     * idx is passed as a String; the interface does not define its format.
     */
    public void onItemClick(String idx);
}
