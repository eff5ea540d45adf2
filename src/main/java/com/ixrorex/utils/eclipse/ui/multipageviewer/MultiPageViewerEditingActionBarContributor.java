package com.ixrorex.utils.eclipse.ui.multipageviewer;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.EditorActionBarContributor;

public abstract class MultiPageViewerEditingActionBarContributor extends EditorActionBarContributor implements IEditingDomainActionBarContributor, IMultiPageActiveViewTracker
{
    protected MultiPageViewerEditingActionBarContributor()
    {
    }

    /**
     * Same logic as the view contributor, for contributors built on EditorActionBarContributor.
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
     * Implementations must accept null, which means no nested view is active.
     */
    public abstract void setActiveNestedViewPart(IViewPart view);
}
