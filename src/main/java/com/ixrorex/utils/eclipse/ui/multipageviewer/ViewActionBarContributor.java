package com.ixrorex.utils.eclipse.ui.multipageviewer;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Standard implementation of <code>IViewActionBarContributor</code>, the view counterpart of the editor action bar contributor. Subclasses override the
 * <code>contributeTo...</code> hooks to add their actions; by default they add nothing.
 */
public class ViewActionBarContributor implements IViewActionBarContributor
{
    /**
     * The action bars given to init.
     */

    private IActionBars bars;

    /**
     * The workbench page given to init, if any.
     */

    private IWorkbenchPage page;

    @Override
    public void init(IActionBars bars, IWorkbenchPage page)
    {
        // The page is stored before init(bars) runs, so the hooks can already call getPage.
        this.page = page;
        init(bars);
    }

    /**
     * Keeps the action bars and passes their menu, tool bar and status line managers to the matching <code>contributeTo...</code> hooks.
     */
    public void init(IActionBars bars)
    {
        // The bars are stored before the hooks run, so getActionBars works inside them. Calling
        // this overload directly leaves the page as it was.
        this.bars = bars;
        contributeToMenu(bars.getMenuManager());
        contributeToToolBar(bars.getToolBarManager());
        // The hooks run in the order menu, tool bar, status line, and tests check this order.
        contributeToStatusLine(bars.getStatusLineManager());
    }

    public void contributeToMenu(IMenuManager menuManager)
    {
    }

    public void contributeToToolBar(IToolBarManager toolBarManager)
    {
    }

    public void contributeToStatusLine(IStatusLineManager statusLineManager)
    {
    }

    /**
     * init never calls this hook; it runs only when a caller invokes it.
     */
    public void contributeToCoolBar(ICoolBarManager coolBarManager)
    {
    }

    public IActionBars getActionBars()
    {
        return bars;
    }

    public IWorkbenchPage getPage()
    {
        return page;
    }

    @Override
    public void setActiveView(IViewPart view)
    {
    }

    @Override
    public void dispose()
    {
    }
}
