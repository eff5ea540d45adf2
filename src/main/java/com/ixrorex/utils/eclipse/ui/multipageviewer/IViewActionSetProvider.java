package com.ixrorex.utils.eclipse.ui.multipageviewer;

/**
 * Grab bag interface used for objects used to create sets of actions. Instances of this interface are typically used to for encapsulating views such as drop-down
 * menus and pop-up menus.
 */
public interface IViewActionSetProvider
{
    /**
     * Create the actions associated with this menu.
     * 
     */

    void createActions();

}
