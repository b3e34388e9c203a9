/*
 * Callback that fills a given SwipeMenu with its items.
 */
package com.altarix.mobile.kdjz.UIComponents.SwipeMenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
    
}
