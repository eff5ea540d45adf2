/*
 * JUnit tests of MultiPageViewPart, run on a real SWT shell with StubViewSite as the part's site.
 * setUp builds a TestPart with the nested TestView at page 0 and a label at page 1, calls init,
 * then creates its controls; tearDown disposes the shell. The tests drive the part the way a user
 * or a nested view would: switching tabs, changing the list selection, marking the view dirty,
 * removing pages and disposing. They then check what the part's provider, property listeners, the
 * stub's key binding service and the RecordingContributor observed.
 */
package com.ixrorex.utils.eclipse.ui.multipageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.ViewPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ixrorex.utils.eclipse.ui.multipageviewer.stubs.StubKeyBindingService;
import com.ixrorex.utils.eclipse.ui.multipageviewer.stubs.StubViewSite;

public class MultiPageViewPartTest
{
    /** A nested view with a list as its selection provider, which can be made dirty. */
    static class TestView extends ViewPart implements ISaveablePart
    {
        /**
         * Set in createPartControl; tests change the nested selection through it.
         */
        ListViewer list;

        /**
         * Backs isDirty; changed only through setDirty so a property event always follows.
         */
        boolean dirty;

        /**
         * Set by dispose, so tests can see whether the part disposed the nested view.
         */
        boolean disposed;

        @Override
        public void createPartControl(Composite parent)
        {
            list = new ListViewer(parent);
            list.setContentProvider(ArrayContentProvider.getInstance());
            list.setInput(new String[] { "a", "b" });
            // Registered on the nested MultiPageViewerSite, which forwards the list's changes to
            // the part.
            getSite().setSelectionProvider(list);
        }

        void setDirty(boolean dirty)
        {
            this.dirty = dirty;
            // Fires even when the value does not change; the property test relies on
            // setDirty(false) still producing one event.
            firePropertyChange(PROP_DIRTY);
        }

        @Override
        public boolean isDirty()
        {
            return dirty;
        }

        @Override
        public void dispose()
        {
            disposed = true;
            super.dispose();
        }

        @Override
        public void setFocus()
        {
        }

        @Override
        public void doSave(IProgressMonitor monitor)
        {
        }

        @Override
        public void doSaveAs()
        {
        }

        @Override
        public boolean isSaveAsAllowed()
        {
            return false;
        }

        @Override
        public boolean isSaveOnCloseNeeded()
        {
            return false;
        }
    }

    /** Empty answers for the contributor members that no job here calls. */
    interface UnusedContributorMembers extends IEditingDomainActionBarContributor, IMultiPageActiveViewTracker
    {
        default void setActiveView(IViewPart view)
        {
        }

        default void menuAboutToShow(IMenuManager manager)
        {
        }

        default void propertyChanged(Object source, int propId)
        {
        }

        default void update()
        {
        }

        /**
         * No job here asks for a workbench part, so null is enough.
         */
        default IWorkbenchPart getActiveWorkbenchPart()
        {
            return null;
        }

        default void setActiveWorkbenchPart(IWorkbenchPart part)
        {
        }

        default void activate()
        {
        }

        default void deactivate()
        {
        }

        default void shareGlobalActions(IPage nestedPage, IActionBars nestedPageActionBars)
        {
        }
    }

    /** Records the nested views it is told of and the managers its hooks receive. */
    static class RecordingContributor extends MultiPageViewerActionBarContributor implements UnusedContributorMembers
    {
        /**
         * One entry per setActiveNestedViewPart call. Tests read the last entry, where null means
         * the active page holds no nested view.
         */
        List<IViewPart> told = new ArrayList<IViewPart>();

        /**
         * Filled in hook call order; the contributor test expects menu, then tool bar, then status
         * line.
         */
        List<Object> managers = new ArrayList<Object>();

        @Override
        public void setActiveNestedViewPart(IViewPart view)
        {
            told.add(view);
        }

        @Override
        public void contributeToMenu(IMenuManager menuManager)
        {
            managers.add(menuManager);
        }

        @Override
        public void contributeToToolBar(IToolBarManager toolBarManager)
        {
            managers.add(toolBarManager);
        }

        @Override
        public void contributeToStatusLine(IStatusLineManager statusLineManager)
        {
            managers.add(statusLineManager);
        }
    }

    /** A view page first, then a plain control page. */
    static class TestPart extends MultiPageViewPart
    {
        /**
         * Built by the field initializer, so the view exists before init and doCreatePages.
         */
        TestView view = new TestView();

        RecordingContributor contributor = new RecordingContributor();

        int viewIndex;

        int controlIndex;

        @Override
        protected void doCreatePages()
        {
            try
            {
                // Added first, so it gets index 0 and the label that follows gets 1.
                viewIndex = addPage(view);
            }
            catch (PartInitException e)
            {
                throw new IllegalStateException(e);
            }
            // Plain control pages must be children of the part's container.
            controlIndex = addPage(new Label(getContainer(), SWT.NONE));
            setPageText(viewIndex, "View");
            setPageText(controlIndex, "Control");
        }

        @Override
        protected MultiPageViewerActionBarContributor getActionBarContributor()
        {
            return contributor;
        }
    }

    private Shell shell;

    private StubViewSite site;

    private TestPart part;

    private TestView view;

    @Before
    public void setUp() throws PartInitException
    {
        // getDefault creates the thread's display once and reuses it across tests.
        shell = new Shell(Display.getDefault());
        part = new TestPart();
        view = part.view;
        site = new StubViewSite(shell, part);
        // init must run before createPartControl, since page creation needs the site.
        part.init(site);
        part.createPartControl(shell);
    }

    @After
    public void tearDown()
    {
        // Disposing the shell also disposes the part's folder and pages, so each test starts on
        // fresh widgets.
        shell.dispose();
    }

    /** Switches tabs as a user does: selects the item and sends the folder its selection event. */
    private void selectTab(int index)
    {
        // SWT does not send a Selection event when setSelection is called from code, so the test
        // sends one itself. The event's item names the chosen tab, as a real click would.
        CTabFolder folder = (CTabFolder) part.getContainer();
        folder.setSelection(index);
        Event event = new Event();
        event.item = folder.getItem(index);
        folder.notifyListeners(SWT.Selection, event);
    }

    private List<ISelection> listenToPart()
    {
        List<ISelection> heard = new ArrayList<ISelection>();
        // The listener goes on the part's provider, not the nested list's.
        site.getSelectionProvider().addSelectionChangedListener(event -> heard.add(event.getSelection()));
        return heard;
    }

    @Test
    public void createsPagesWithTabsAndActivatesTheFirst()
    {
        assertEquals(2, part.getPageCount());
        assertEquals(0, part.viewIndex);
        assertEquals(1, part.controlIndex);
        assertEquals("View", part.getPageText(0));
        assertEquals("Control", part.getPageText(1));
        assertEquals(0, part.getActivePage());
        // After creation, page 0 is active and its nested site is the one the stub key binding
        // service last activated.
        assertSame(view.getViewSite(), ((StubKeyBindingService) site.getKeyBindingService()).getActiveSite());
    }

    @Test
    public void nestedViewGetsASiteOfThePart()
    {
        assertTrue(view.getViewSite() instanceof MultiPageViewerSite);
        assertSame(view, view.getViewSite().getPart());
        assertSame(shell, view.getViewSite().getShell());
        assertSame(site.getPage(), view.getViewSite().getPage());
        assertSame(site.getActionBars(), view.getViewSite().getActionBars());
        // The stub caches one child service per site, so asking again for the nested site yields
        // the same instance.
        assertSame(((INestableKeyBindingService) site.getKeyBindingService()).getKeyBindingService(view.getViewSite()), view.getViewSite().getKeyBindingService());
        // The list's control sits directly in page 0's control, so the nested view was created
        // inside that page.
        assertSame(part.getControl(0), view.list.getControl().getParent());
    }

    @Test
    public void switchingTabsActivatesTheNestedSiteAndTellsTheContributor()
    {
        StubKeyBindingService keys = (StubKeyBindingService) site.getKeyBindingService();
        selectTab(1);
        // The label page has no nested view, so the active key binding site is cleared and the
        // contributor is told null.
        assertNull(keys.getActiveSite());
        assertNull(part.contributor.told.get(part.contributor.told.size() - 1));
        selectTab(0);
        assertSame(view.getViewSite(), keys.getActiveSite());
        assertSame(view, part.contributor.told.get(part.contributor.told.size() - 1));
    }

    @Test
    public void partSelectionFollowsTheActiveNestedView()
    {
        List<ISelection> heard = listenToPart();
        // A JFace viewer's setSelection fires selectionChanged, which the nested site forwards
        // once to the part's provider.
        view.list.setSelection(new StructuredSelection("b"));
        assertEquals(new StructuredSelection("b"), site.getSelectionProvider().getSelection());
        assertEquals(List.of(new StructuredSelection("b")), heard);
        // Setting the part's selection goes to the active nested view's provider.
        site.getSelectionProvider().setSelection(new StructuredSelection("a"));
        assertEquals(new StructuredSelection("a"), view.list.getSelection());
        selectTab(1);
        // With the label page active there is no nested provider, so the part answers an empty
        // selection.
        assertTrue(site.getSelectionProvider().getSelection().isEmpty());
    }

    @Test
    public void nestedPropertyChangeIsRefiredByThePart()
    {
        List<Integer> fired = new ArrayList<Integer>();
        part.addPropertyListener((source, propertyId) -> fired.add(propertyId));
        // Dirty is already false, yet the event still fires and the part refires PROP_DIRTY once.
        view.setDirty(false);
        assertEquals(List.of(ISaveablePart.PROP_DIRTY), fired);
    }

    @Test
    public void partIsDirtyWhenANestedViewIs()
    {
        assertFalse(part.isDirty());
        view.setDirty(true);
        assertTrue(part.isDirty());
    }

    @Test
    public void removePageDisposesTheView()
    {
        try
        {
            // With 2 pages, index 2 is out of range: the part asserts and removes nothing.
            part.removePage(2);
            fail();
        }
        catch (AssertionFailedException expected)
        {
            assertEquals(2, part.getPageCount());
            assertFalse(view.disposed);
        }
        // Removing the view page disposes its nested view and leaves one page.
        part.removePage(0);
        assertEquals(1, part.getPageCount());
        assertTrue(view.disposed);
    }

    @Test
    public void disposeDisposesNestedViewsAndSites()
    {
        part.dispose();
        assertTrue(view.disposed);
        // A disposed site no longer hands the nested view's selection changes to the part.
        List<ISelection> heard = listenToPart();
        view.list.setSelection(new StructuredSelection("b"));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void contributorsAreToldTheActiveNestedView()
    {
        IActionBars bars = site.getActionBars();
        // createPartControl has already told the contributor of page 0's view and initialized it
        // with the stub site's bars.
        assertSame(view, part.contributor.told.get(part.contributor.told.size() - 1));
        assertSame(bars, part.contributor.getActionBars());
        assertEquals(List.of(bars.getMenuManager(), bars.getToolBarManager(), bars.getStatusLineManager()), part.contributor.managers);

        List<IViewPart> told = new ArrayList<IViewPart>();
        class EditingContributor extends MultiPageViewerEditingActionBarContributor implements UnusedContributorMembers
        {
            public void setActiveNestedViewPart(IViewPart nested)
            {
                told.add(nested);
            }
        }
        EditingContributor editing = new EditingContributor();
        // Given the multi-page part, the contributor passes on its active nested view. Given any
        // other part, here the nested view itself, it passes null, as the expected list shows.
        editing.setActiveViewPart(part);
        editing.setActiveViewPart(view);
        assertEquals(Arrays.asList(view, null), told);
    }

    @Test(expected = AssertionFailedException.class)
    public void setActivePageRejectsAnIndexOutOfRange()
    {
        // An index equal to the page count is rejected.
        part.setActivePage(2);
    }
}
