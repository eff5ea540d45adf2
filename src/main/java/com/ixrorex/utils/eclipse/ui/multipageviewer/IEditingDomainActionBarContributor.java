package com.ixrorex.utils.eclipse.ui.multipageviewer;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;

/**
 * Interface a workbench part can implement if it has editing-domain related items to contribute to the menus and toolbars.
 */
public interface IEditingDomainActionBarContributor extends IMenuListener, IPropertyListener, IViewActionBarContributor
{
    /**
     * Adds this contributor's items to the given menu manager; init(IActionBars) calls it.
     */
    void contributeToMenu(IMenuManager menuManager);

    void contributeToStatusLine(IStatusLineManager statusLineManager);

    void contributeToToolBar(IToolBarManager toolBarManager);

    /**
     * Overload of the two-argument init inherited from IViewActionBarContributor;
     * MultiPageViewPart calls this one with its view site's action bars.
     */
    void init(IActionBars bars);

    /**
     * Returns the action bars of this contributor.
     * 
     * @return the workbench action bars
     */

    IActionBars getActionBars();

    /**
     * Updates the objects contributed by this editorActionBarContributor. This will be called when the selection or other context changes, but a composite editor
     * part is active, so the editorActionBarContributor may not have been firing selection events.
     * 
     */

    void update();

    /**
     * Also declared by IMultiPageActiveViewTracker, so one implementation satisfies both
     * interfaces.
     */
    IWorkbenchPart getActiveWorkbenchPart();

    void setActiveWorkbenchPart(IWorkbenchPart part);

    IWorkbenchPage getPage();

    /**
     * Activates this contributor's local editor menu.
     * 
     */

    void activate();

    /**
     * Deactivates this contributor's local editor menu.
     * 
     */

    void deactivate();

    void contributeToCoolBar(ICoolBarManager coolBarManager);

    /**
     * Lets a nested page's action bars share global action handlers with this contributor.
     */
    void shareGlobalActions(IPage nestedPage, IActionBars nestedPageActionBars);

}
