package com.ixrorex.utils.eclipse.ui.multipageviewer;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;

/**
 * The selection provider of a multi-page view part. Its selection is the one of the active nested view; selection changes inside a nested view reach its
 * listeners through <code>fireSelectionChanged</code>, which each nested view's site calls.
 */
public class MultiPageSelectionProvider implements ISelectionProvider
{
    /**
     * ListenerList iterates over a snapshot, so a listener may remove itself while being notified.
     */
    private ListenerList<ISelectionChangedListener> listeners = new ListenerList<ISelectionChangedListener>();

    private MultiPageViewPart multiPageViewPart;

    /**
     * Only getSelection and setSelection read the part; adding, removing and firing to listeners
     * work with a null part.
     */
    public MultiPageSelectionProvider(MultiPageViewPart multiPageViewPart)
    {
        this.multiPageViewPart = multiPageViewPart;
    }

    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void removeSelectionChangedListener(ISelectionChangedListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Notifies every listener of this provider of the given selection change.
     */
    public void fireSelectionChanged(SelectionChangedEvent event)
    {
        for (ISelectionChangedListener listener : listeners)
        {
            // An exception from one listener reaches the caller, and later listeners are not
            // notified.
            listener.selectionChanged(event);
        }
    }

    /**
     * Returns the selection of the active nested view, or an empty selection when the active page is a plain control or its view has no selection provider.
     */
    @Override
    public ISelection getSelection()
    {
        ISelectionProvider provider = getActiveProvider();
        if (provider != null)
        {
            return provider.getSelection();
        }
        // Returns an empty selection rather than null, so callers need no null check.
        return StructuredSelection.EMPTY;
    }

    @Override
    public void setSelection(ISelection selection)
    {
        // With no active provider, the selection is dropped without notice.
        ISelectionProvider provider = getActiveProvider();
        if (provider != null)
        {
            provider.setSelection(selection);
        }
    }

    private ISelectionProvider getActiveProvider()
    {
        IViewPart viewer = multiPageViewPart.getActiveViewer();
        if (viewer != null)
        {
            // This is the provider the nested view set on its site, and it may be null.
            return viewer.getSite().getSelectionProvider();
        }
        return null;
    }
}
