/*
 * Stand-in for the Eclipse workbench: the action bars of a view, over real JFace managers, with
 * global action handlers kept in a map.
 */
package com.ixrorex.utils.eclipse.ui.multipageviewer.stubs;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.services.IServiceLocator;

public class StubActionBars implements IActionBars
{
    private final MenuManager menuManager = new MenuManager();

    private final ToolBarManager toolBarManager = new ToolBarManager();

    private final StatusLineManager statusLineManager = new StatusLineManager();

    private final Map<String, IAction> globalActionHandlers = new HashMap<String, IAction>();

    @Override
    public void clearGlobalActionHandlers()
    {
        globalActionHandlers.clear();
    }

    @Override
    public IAction getGlobalActionHandler(String actionId)
    {
        return globalActionHandlers.get(actionId);
    }

    @Override
    public void setGlobalActionHandler(String actionId, IAction handler)
    {
        globalActionHandlers.put(actionId, handler);
    }

    @Override
    public IMenuManager getMenuManager()
    {
        return menuManager;
    }

    @Override
    public IToolBarManager getToolBarManager()
    {
        return toolBarManager;
    }

    @Override
    public IStatusLineManager getStatusLineManager()
    {
        return statusLineManager;
    }

    @Override
    public IServiceLocator getServiceLocator()
    {
        // Null here, whereas the workbench's action bars return their service locator.
        return null;
    }

    /**
     * Empty in this stub; the workbench's implementation updates the bars' menus and tool bars
     * after contribution changes.
     */
    @Override
    public void updateActionBars()
    {
    }
}
