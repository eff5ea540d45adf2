package com.ixrorex.utils.eclipse.ui.multipageviewer;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Contract for an object that contributes actions to a view's action bars, following the editor
 * action bar contributor life cycle of init, activation changes and dispose.
 */
public interface IViewActionBarContributor
{
    /**
     * Initializes this <code>ViewActionBarContributor</code>.
     * 
     * @param actionBars
     *            the <code>IActionBars</code> object of the currently active view part
     * @param page
     *            the <code>IWorkbenchPage</code> object of the currently active view part
     */

    void init(IActionBars actionBars, IWorkbenchPage page);

    /**
     * Informs this contributor that a different view has been activated. Note that registering a listener directly with the page to track
     * <code>ViewActionBarContributor.PROP_ACTIVE_PART</code> events is incorrect since the global target will always be the active part.
     * 
     * @param view
     *            the new active view; should be <code>null</code> if the active part is not a view
     */

    void setActiveView(IViewPart view);

    /**
     * Disposes of this <code>ViewActionBarContributor</code>.
     */

    void dispose();
}
