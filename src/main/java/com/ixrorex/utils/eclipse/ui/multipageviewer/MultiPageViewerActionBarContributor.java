package com.ixrorex.utils.eclipse.ui.multipageviewer;

import org.eclipse.ui.IViewPart;

public abstract class MultiPageViewerActionBarContributor extends ViewActionBarContributor implements IEditingDomainActionBarContributor, IMultiPageActiveViewTracker
{
    protected MultiPageViewerActionBarContributor()
    {
    }

    /**
     * Resolves the active nested view of a multi-page part; for any other part, or null, it passes
     * null.
     */
    public void setActiveViewPart(IViewPart part)
    {
        // Did someone set the active editor to be an instanceof this editor?
        IViewPart activeNestedViewer = null;
        if (part instanceof MultiPageViewPart)
        {
            // Then the active nested editor is the one a child of this editor...
            activeNestedViewer = ((MultiPageViewPart) part).getActiveViewer();
        }
        setActiveNestedViewPart(activeNestedViewer);
    }

    /**
     * Receives null whenever no nested view is active, so implementations must accept null.
     */
    public abstract void setActiveNestedViewPart(IViewPart view);

}
