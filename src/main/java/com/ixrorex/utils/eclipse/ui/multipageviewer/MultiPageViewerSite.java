/*
 * Gives a view nested in a multi-page part its IViewSite. Each delegating call looks up the part's
 * view site at call time and does not cache it, so a nested site works only once the part has a
 * site. The site keeps its own part and selection provider. An anonymous listener passes the
 * nested provider's changes up to the part's MultiPageSelectionProvider, as new events whose
 * source is that parent provider. dispose detaches the listener and drops this site's nested key
 * binding service, so a disposed site stops forwarding.
 */
package com.ixrorex.utils.eclipse.ui.multipageviewer;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The site of a view nested in a multi-page view part. A nested view has no workbench site of its own, so this site answers from the multi-page part's own
 * site, except for its part, its selection provider and its key binding service.
 */
public class MultiPageViewerSite implements IViewSite
{
    /**
     * The owning multi-page part; every delegating method reaches the workbench site through it.
     */
    private MultiPageViewPart multiPageViewPart;

    /**
     * The nested view; getPart returns it, so the view sees itself as its site's part.
     */
    private IViewPart viewer;

    /**
     * Null until the nested view calls setSelectionProvider. The forwarding listener is attached
     * to whichever provider this holds.
     */
    private ISelectionProvider selectionProvider;

    /**
     * Hands each selection change of the nested view to the multi-page part's selection provider.
     */
    private ISelectionChangedListener selectionChangedListener = new ISelectionChangedListener()
    {
        public void selectionChanged(SelectionChangedEvent event)
        {
            // Looked up on each event, not cached. If the part's site holds no provider, or one of
            // another type, the event is dropped. The forwarded event names the parent provider as
            // its source, so the part's listeners see the part's provider rather than the nested
            // list.
            ISelectionProvider parentProvider = getMultiPageSite().getSelectionProvider();
            if (parentProvider instanceof MultiPageSelectionProvider)
            {
                ((MultiPageSelectionProvider) parentProvider).fireSelectionChanged(new SelectionChangedEvent(parentProvider, event.getSelection()));
            }
        }
    };

    /**
     * Attaches nothing yet; forwarding starts only when setSelectionProvider is given a provider.
     */
    public MultiPageViewerSite(MultiPageViewPart multiPageViewPart, IViewPart viewer)
    {
        this.multiPageViewPart = multiPageViewPart;
        this.viewer = viewer;
    }

    /**
     * Returns whatever the part's getViewSite returns at the moment of the call.
     */
    private IViewSite getMultiPageSite()
    {
        return multiPageViewPart.getViewSite();
    }

    /**
     * Stops listening to the nested view's selection provider and removes this site's nested key binding service.
     */
    public void dispose()
    {
        // Only a provider that was set has the listener attached, so a null provider is skipped.
        if (selectionProvider != null)
        {
            selectionProvider.removeSelectionChangedListener(selectionChangedListener);
        }
        // A plain key binding service holds no per-site child, so only a nestable one has
        // something to remove.
        IKeyBindingService service = getMultiPageSite().getKeyBindingService();
        if (service instanceof INestableKeyBindingService)
        {
            ((INestableKeyBindingService) service).removeKeyBindingService(this);
        }
    }

    @Override
    public IKeyBindingService getKeyBindingService()
    {
        // A nestable service hands out a child service keyed by this site, so each nested view
        // binds keys separately. Otherwise the nested view shares the part's service.
        IKeyBindingService service = getMultiPageSite().getKeyBindingService();
        if (service instanceof INestableKeyBindingService)
        {
            return ((INestableKeyBindingService) service).getKeyBindingService(this);
        }
        return service;
    }

    @Override
    public IWorkbenchPart getPart()
    {
        return viewer;
    }

    @Override
    public ISelectionProvider getSelectionProvider()
    {
        return selectionProvider;
    }

    @Override
    public void setSelectionProvider(ISelectionProvider provider)
    {
        // Detaching from the old provider first keeps a replaced provider from still forwarding
        // its changes. Passing null only detaches.
        if (selectionProvider != null)
        {
            selectionProvider.removeSelectionChangedListener(selectionChangedListener);
        }
        selectionProvider = provider;
        if (provider != null)
        {
            provider.addSelectionChangedListener(selectionChangedListener);
        }
    }

    @Override
    public IActionBars getActionBars()
    {
        // The nested view adds its contributions straight into the part's action bars.
        return getMultiPageSite().getActionBars();
    }

    @Override
    public String getSecondaryId()
    {
        return getMultiPageSite().getSecondaryId();
    }

    @Override
    public String getId()
    {
        // The nested view reports the part's id, so ids do not tell nested views from their part.
        return getMultiPageSite().getId();
    }

    @Override
    public String getPluginId()
    {
        return getMultiPageSite().getPluginId();
    }

    @Override
    public String getRegisteredName()
    {
        return getMultiPageSite().getRegisteredName();
    }

    @Override
    public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider provider)
    {
        getMultiPageSite().registerContextMenu(menuId, menuManager, provider);
    }

    @Override
    public void registerContextMenu(MenuManager menuManager, ISelectionProvider provider)
    {
        getMultiPageSite().registerContextMenu(menuManager, provider);
    }

    @Override
    public IWorkbenchPage getPage()
    {
        return getMultiPageSite().getPage();
    }

    @Override
    public Shell getShell()
    {
        return getMultiPageSite().getShell();
    }

    @Override
    public IWorkbenchWindow getWorkbenchWindow()
    {
        return getMultiPageSite().getWorkbenchWindow();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter)
    {
        // Adapters come from the part's site, not from the nested view.
        return getMultiPageSite().getAdapter(adapter);
    }

    @Override
    public <T> T getService(Class<T> api)
    {
        return getMultiPageSite().getService(api);
    }

    @Override
    public boolean hasService(Class<?> api)
    {
        return getMultiPageSite().hasService(api);
    }
}
