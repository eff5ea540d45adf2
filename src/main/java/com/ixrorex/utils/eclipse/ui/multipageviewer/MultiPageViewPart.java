package com.ixrorex.utils.eclipse.ui.multipageviewer;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * An abstract multi-page view part. This part is visually represented as a notebook with one or more pages each of which is associated with an arbitrary control.
 * One of its pages is always designated the active page.
 * 

 */

public abstract class MultiPageViewPart extends ViewPart
{
    /**
     * One logger for every instance, used only when the site's key binding service cannot nest.
     */
    private static Logger logger = Logger.getLogger(MultiPageViewPart.class);

    /**
     * Creates an empty multi-page view part.
     * 
     */

    protected MultiPageViewPart()
    {
    }

    /**
     * Adds an arbitrary control as a new page of this multi-page view. The new page is associated with the given control.
     * <p>
     * This method should be called by implementors of <code>doCreatePages</code>.
     * </p>
     * 
     * @param control
     *            the control
     * @return the index of the new page
     */

    public int addPage(Control control)
    {
        createItem(control);
        // The new tab is appended last, so its index is the count less one; with two pages already
        // present this returns 2.
        return getPageCount() - 1;
    }

    /**
     * Adds a nested <code>IViewPart</code> as a new page for this multi-page view. A site is created for the view via <code>createSite</code>, the view is
     * initialized with it, and its control is created inside a new composite in the tab folder.
     * <p>
     * This method should be called by implementors of <code>doCreatePages</code>.
     * </p>
     * 
     * @param viewer
     *            the new view page
     * @return the index of the new page
     * @exception PartInitException
     *                if the new page could not be initialized
     */

    public int addPage(IViewPart viewer) throws PartInitException
    {
        // The site must exist before init, because init binds the nested view to it.
        IViewSite site = createSite(viewer);
        viewer.init(site);

        // Each nested view gets its own composite, which becomes the tab's control; FillLayout
        // makes the view fill the whole tab area.
        Composite parent = new Composite(getContainer(), SWT.NONE);
        parent.setLayout(new FillLayout());
        viewer.createPartControl(parent);

        // listen for changes to the part
        viewer.addPropertyListener(new IPropertyListener()
        {
            public void propertyChanged(Object source, int propertyId)
            {
                // Re-fires the nested view's property change as this part's own, so listeners on
                // the outer part see it.
                MultiPageViewPart.this.handlePropertyChange(propertyId);
            }
        });

        Item item = createItem(parent);

        // The viewer is stored as item data, which is how getViewer tells view pages from plain
        // control pages.
        item.setData(viewer);
        nestedViewers.add(viewer);

        return getPageCount() - 1;
    }

    /**
     * This listener is removed in dispose, but this class never registers it, so only a subclass
     * that adds it to the page will see these callbacks.
     */
    protected IPartListener partListener = new IPartListener()
    {

        public void partActivated(IWorkbenchPart part)
        {
        }

        public void partBroughtToTop(IWorkbenchPart part)
        {
        }

        public void partClosed(IWorkbenchPart part)
        {
            // Ensure that the selection provider is NULL.
            getSite().setSelectionProvider(null);
        }

        public void partDeactivated(IWorkbenchPart part)
        {
        }

        public void partOpened(IWorkbenchPart part)
        {
            // Set our site's selection provider to be a MultiPageSelectionProvider
            getSite().setSelectionProvider(new MultiPageSelectionProvider(MultiPageViewPart.this));
        }
    };

    /**
     * The composite control containing this multi-page view part's tab container, and each page's content area.
     */

    private CTabFolder container;

    /**
     * The list of nested viewers;
     */

    private ArrayList<IViewPart> nestedViewers = new ArrayList<IViewPart>(3);

    /**
     * Creates the tab folder for this multi-page view part and switches pages when a tab is selected.
     * 
     * @param parent
     *            the parent control
     * @return the control
     */

    private CTabFolder createContainer(Composite parent)
    {
        CTabFolder newContainer = new CTabFolder(parent, SWT.FLAT | SWT.BORDER);

        newContainer.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Converts the selected item back to its index; pageChange works only with
                // indices.
                int newPageIndex = newContainer.indexOf((CTabItem) e.item);
                MultiPageViewPart.this.pageChange(newPageIndex);
            }
        });

        return newContainer;
    }

    /**
     * Creates a new tab item in this multi-page view part displaying the given control.
     * <p>
     * Creates a <code>CTabItem</code> in the tab folder with the control as its control. The control must be a descendant of this viewer's tab folder.
     * </p>
     * 
     * @param control
     *            the control
     * @return the tab item for the page
     */

    private CTabItem createItem(Control control)
    {
        // Throws if called before createPartControl, because the tab folder is still null then.
        CTabItem item = new CTabItem(getTabFolder(), SWT.NONE);
        item.setControl(control);

        return item;
    }

    /**
     * Creates the pages of this multi-page view.
     * <p>
     * Subclasses of <code>MultiPageViewPart</code> implement <code>doCreatePages</code> to add composites, controls, or views to the tab folder; afterwards the
     * action bar contributor is initialized.
     * </p>
     */

    protected void createPages()
    {
        doCreatePages();
        // Runs before the first page is selected, so the contributor already has its bars when
        // pageChange tells it the active nested view.
        initializeActionBarContributor();

    }

    protected abstract void doCreatePages();

    protected void initializeActionBarContributor()
    {
        MultiPageViewerActionBarContributor actionBarContributor = getActionBarContributor();
        if (actionBarContributor != null)
        {
            // Sets the active part before init; at creation no page is active yet, so this passes
            // null and the first pageChange passes the nested view.
            actionBarContributor.setActiveViewPart(this);
            actionBarContributor.init(getViewSite().getActionBars());
        }
    }

    protected abstract MultiPageViewerActionBarContributor getActionBarContributor();

    /*
     * (non-Javadoc)
     * Method declared on IWorkbenchPart.
     */

    @Override
    public final void createPartControl(Composite parent)
    {
        container = createContainer(parent);
        createPages();
        // The tab folder selects nothing by default; the first page is selected only when there is
        // at least one page and no selection yet.
        if (getActivePage() == -1 && getPageCount() > 0)
        {
            setActivePage(0);
        }
    }

    /**
     * Creates the site for the given viewer. The site is created during <code>addPage</code> before the page itself is created (and before
     * <code>IWorkbenchPart.init</code> is called). Subclasses may override this method to replace the default site with a custom site, but note that the site must
     * return the given {@link MultiPageViewPart} object from its {@link IWorkbenchPartSite#getPart} method.
     * <p>
     * The default implementation creates a {@link MultiPageViewerSite} for the viewer.
     * </p>
     * 
     * @param viewer
     *            the viewer
     * @return a new site object
     */

    protected IViewSite createSite(IViewPart viewer)
    {
        return new MultiPageViewerSite(this, viewer);
    }

    /*
     * (non-Javadoc) Method declared on IWorkbenchPart.
     */

    @Override
    public void dispose()
    {
        // Throws if getSite() returns null; dispose relies on init having run.
        getSite().getPage().removePartListener(partListener);

        // Dispose all of the nested viewers.
        for (int i = 0; i < nestedViewers.size(); i++)
        {
            IViewPart viewer = nestedViewers.get(i);
            // Closes the nested part's site before the part itself; a failure here is caught, so
            // the remaining viewers are still disposed.
            disposePart(viewer);
        }
        nestedViewers.clear();
    }

    /**
     * Returns the active page
     * 
     * @return the active viewer, or <code>null</code> if there is no active viewer
     */

    protected IViewPart getActiveViewer()
    {
        int index = getActivePage();
        if (index != -1)
            return getViewer(index);
        return null;
    }

    /**
     * Returns the index of the currently active page.
     * 
     * @return the index of the active page, or -1 if there is no active page
     */

    protected int getActivePage()
    {
        CTabFolder tabFolder = getTabFolder();
        // Safe to call before the part control exists or after it is disposed; both cases report
        // no active page.
        if (tabFolder == null || tabFolder.isDisposed())
        {
            return -1;
        }
        return tabFolder.getSelectionIndex();
    }

    /**
     * Returns the composite control containing this multi-page view part.
     * <p>
     * Subclasses should call this method if they require access to the parent composite. For example, a subclass will need the parent composite when creating a new
     * control for a page (the parent composite is the parameter to the page control creation method).
     * </p>
     * 
     * @return the parent composite, or <code>null</code> if the part control has not been created yet
     */

    protected Composite getContainer()
    {
        return container;
    }

    /**
     * Returns the control for the page with the given page index.
     * 
     * @param pageIndex
     *            the index of the page
     * @return the control for the page
     * @see #setControl
     */

    protected Control getControl(int pageIndex)
    {
        // Plain control pages and view pages alike have their content as the item's control.
        return getItem(pageIndex).getControl();
    }

    /**
     * Returns the <code>IViewPart</code> for the page with the given page index.
     * 
     * @param pageIndex
     *            the index of the page
     * @return the <code>IViewPart</code> for the page, or <code>null</code> if the page at this index is not a view
     */

    protected IViewPart getViewer(int pageIndex)
    {
        Item item = getItem(pageIndex);
        if (item != null)
        {
            Object data = item.getData();
            // Items added through addPage(Control) carry no data, so they return null here.
            if (data instanceof IViewPart)
            {
                return (IViewPart) data;
            }
        }
        return null;
    }

    /**
     * Returns the tab item at the given page index.
     * 
     * @param pageIndex
     *            the index of the page
     * @return the tab item for the page
     */

    private CTabItem getItem(int pageIndex)
    {
        // Throws for an index out of range and, before createPartControl, for a null folder.
        return getTabFolder().getItem(pageIndex);
    }

    /**
     * Returns the number of pages in this multi-page view.
     * 
     * @return the number of pages
     */

    protected int getPageCount()
    {
        CTabFolder folder = getTabFolder();
        // Reports zero pages, not an error, before creation and after disposal.
        if (folder != null && !folder.isDisposed())
        {
            return folder.getItemCount();
        }
        return 0;
    }

    /**
     * Returns the image for the page with the given page index.
     * 
     * @param pageIndex
     *            the index of the page
     * @return the image for the page
     */

    protected Image getPageImage(int pageIndex)
    {
        return getItem(pageIndex).getImage();
    }

    /**
     * Returns the text label for the page with the given page index. Text labels do not support mnemonics.
     * 
     * @param pageIndex
     *            the index of the page
     * @return the text for the page
     */

    protected String getPageText(int pageIndex)
    {
        return getItem(pageIndex).getText();
    }

    /**
     * Returns the tab folder containing this multi-page view part's pages.
     * 
     * @return the tab folder control, or <code>null</code> if <code>createPartControl</code> has not been called yet
     */

    private CTabFolder getTabFolder()
    {
        return container;
    }

    /**
     * Sends property changed notification to any interested property listeners.
     */

    protected void handlePropertyChange(final int propertyId)
    {
        this.firePropertyChange(propertyId);
    }

    /*
     * (non-Javadoc) Method declared on IViewPart.
     */

    @Override
    public void init(IViewSite site) throws PartInitException
    {
        setSite(site);
        // Installs the selection provider as soon as the site is set, so it is in place before any
        // page exists.
        getSite().setSelectionProvider(new MultiPageSelectionProvider(this));

    }

    public boolean isDirty()
    {
        // The part is dirty as soon as one nested viewer that can be saved is dirty.
        Iterator<IViewPart> i = nestedViewers.iterator();
        while (i.hasNext())
        {
            IViewPart part = i.next();
            if (part instanceof ISaveablePart && ((ISaveablePart) part).isDirty())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when the selected page changes. Shows the new page's control, sets the focus and informs the action bar contributor of the new nested view.
     * Subclasses may extend.
     */

    protected void pageChange(int newPageIndex)
    {
        // blindly show the new control.
        Control control = getControl(newPageIndex);
        // Tab items with no control give null here, so the null check is needed.
        if (control != null)
        {
            control.setVisible(true);
        }

        // Set focus for the active control.
        setFocus();

        IViewPart activeViewer = getViewer(newPageIndex);
        MultiPageViewerActionBarContributor contributor = getActionBarContributor();
        if (contributor != null)
        {
            contributor.setActiveNestedViewPart(activeViewer);
        }
    }

    private void disposePart(final IWorkbenchPart part)
    {
        SafeRunner.run(new SafeRunnable()
        {
            public void run()
            {
                // Only sites created by the default createSite are disposed here; a custom site
                // type from an override is left to the part.
                if (part.getSite() instanceof MultiPageViewerSite)
                {
                    MultiPageViewerSite partSite = (MultiPageViewerSite) part.getSite();
                    partSite.dispose();
                }
                part.dispose();
            }

            public void handleException(Throwable e)
            {
                // Exception has already been logged by Core. Do nothing.
            }
        });
    }

    /**
     * Removes the specified page of this multi-page view part. The page is disposed.
     * 
     * @param pageIndex
     *            the index of the page to remove
     * @see #addPage
     */

    public void removePage(int pageIndex)
    {
        // Rejects an index outside zero to count less one before any item is touched.
        Assert.isTrue(pageIndex >= 0 && pageIndex < getPageCount());
        // The viewer must be read before the item is disposed, because item data is no longer
        // available after disposal.
        IViewPart viewer = getViewer(pageIndex);
        Control pageControl = getControl(pageIndex);
        getItem(pageIndex).dispose();
        // Disposing the item leaves its control, or a view's composite, in the tab folder.
        if (pageControl != null)
        {
            pageControl.dispose();
        }
        // If we are removing a viewer.
        if (viewer != null)
        {
            nestedViewers.remove(viewer);
            disposePart(viewer);
        }
    }

    /**
     * Sets the layout of this multi-page view to display only the page with the specified page index.
     * <p>
     * Subclasses that override this method are responsible for: validating the page index, making the corresponding control visible, and making any other control
     * invisible. Typically, this method is overridden when the controls making up the pages are not actually children of the multi-page view's container, but of
     * some other control hierarchy such as a composite (which requires special event handling).
     * </p>
     * <p>
     * The <code>MultiPageViewPart</code> implementation of this <code>MultiPageViewPart</code> framework method makes the selected item the top control for the tab
     * folder. The position of all other items' controls is arbitrary. The controls are assumed to have a size covering the tab folder's display area. A failure of
     * this method occurs when the given page index is <code>-1</code>.
     * </p>
     * <p>
     * This method does not fire a selection change event.
     * </p>
     * 
     * @param pageIndex
     *            the index of the page to show
     * @see #getActivePage
     */

    protected void setActivePage(int pageIndex)
    {
        // An index of -1 or one equal to the page count fails the assertion; setSelection fires no
        // selection event, so pageChange is called here.
        Assert.isTrue(pageIndex >= 0 && pageIndex < getPageCount());
        getTabFolder().setSelection(pageIndex);
        pageChange(pageIndex);
    }

    /**
     * Sets the control for the page with the given page index. The page index must be valid.
     * 
     * @param pageIndex
     *            the index of the page
     * @param control
     *            the control
     */

    protected void setControl(int pageIndex, Control control)
    {
        getItem(pageIndex).setControl(control);
    }

    /*
     * (non-Javadoc) Method declared on IWorkbenchPart.
     */

    @Override
    public void setFocus()
    {
        setFocus(getActivePage());
    }

    /**
     * Sets the focus on the viewer with the specified page index.
     * 
     * @param pageIndex
     *            the index of the page
     */

    private void setFocus(int pageIndex)
    {
        // Every branch below activates a nested key binding service, or clears it with null,
        // whenever the parent service can nest.
        IKeyBindingService service = getSite().getKeyBindingService();

        if (pageIndex >= 0 && pageIndex < getPageCount())
        {
            IViewPart viewer = getViewer(pageIndex);
            // Set the focus on the part.
            if (viewer != null)
            {
                viewer.setFocus();

                if (service instanceof INestableKeyBindingService)
                {
                    INestableKeyBindingService nestableService = (INestableKeyBindingService) service;
                    // Always true inside this branch, so the else arm never runs.
                    if (viewer != null)
                        nestableService.activateKeyBindingService(viewer.getViewSite());
                    else
                        nestableService.activateKeyBindingService(null);
                }
                else
                {
                    logger.error("MultiPageEditorPart.setFocus()   Parent key binding service was not an instance of INestableKeyBindingService.  It was an instance of " + service.getClass().getName() + " instead.");
                }
            }
            else
            {
                // A plain control page has no site, so the nested key binding service is cleared
                // rather than left on the last viewer.
                if (service instanceof INestableKeyBindingService)
                {
                    INestableKeyBindingService nestableService = (INestableKeyBindingService) service;
                    nestableService.activateKeyBindingService(null);
                }
                else
                {
                    logger.error("MultiPageEditorPart.setFocus()   Parent key binding service was not an instance of INestableKeyBindingService.  It was an instance of " + service.getClass().getName() + " instead.");
                }
                Control control = getControl(pageIndex);
                // Give the focus to the page control instead.
                if (control != null)
                {
                    control.setFocus();
                }
            }
        }
        else
        {
            // An out-of-range index, such as -1 when no page is selected, also clears the nested
            // service.
            if (service instanceof INestableKeyBindingService)
            {
                INestableKeyBindingService nestableService = (INestableKeyBindingService) service;
                nestableService.activateKeyBindingService(null);
            }
            else
            {
                logger.error("MultiPageViewerPart.setFocus()   Parent key binding service was not an instance of INestableKeyBindingService.  It was an instance of " + service.getClass().getName() + " instead.");
            }
        }        
    }

    /**
     * Sets the image for the specified page.
     * 
     * @param pageIndex
     *            the index of the page
     * @param image
     *            the image, or <code>null</code> if none
     */

    protected void setPageImage(int pageIndex, Image image)
    {
        getItem(pageIndex).setImage(image);
    }

    /**
     * Sets the name of the specified page of this multi-page view. Page names are typically used in tab labels.
     * <p>
     * The <code>MultiPageViewPart</code> implementation of this <code>MultiPageViewPart</code> framework method sets the text of the tab item. A failure of this
     * method occurs when no page with the given index exists, or when the name is <code>null</code>.
     * </p>
     * 
     * @param pageIndex
     *            the index of the page
     * @param text
     *            the name for the page
     */

    protected void setPageText(int pageIndex, String text)
    {
        // Fails when the index is out of range or when text is null, as the doc comment states.
        getItem(pageIndex).setText(text);
    }

}
