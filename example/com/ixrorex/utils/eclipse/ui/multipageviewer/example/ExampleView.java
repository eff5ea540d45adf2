/*
 * A runnable demo of the multi-page view. It builds one view with two tabs: a label page, and a
 * nested ListView page whose list becomes that page's selection provider. main runs it without a
 * workbench. It wraps a plain SWT shell in a StubViewSite, calls init before createPartControl,
 * and then shows each selection the part's site reports in the shell title. The selection listener
 * can be added only after init and createPartControl, because it needs the part to have given the
 * stub site a selection provider by then.
 */
package com.ixrorex.utils.eclipse.ui.multipageviewer.example;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

import com.ixrorex.utils.eclipse.ui.multipageviewer.MultiPageViewPart;
import com.ixrorex.utils.eclipse.ui.multipageviewer.MultiPageViewerActionBarContributor;
import com.ixrorex.utils.eclipse.ui.multipageviewer.stubs.StubViewSite;

/**
 * A multi-page view with a plain control page and a nested view page, started in a shell with the workbench stand-in from stubs/ as its site.
 */
public class ExampleView extends MultiPageViewPart
{
    /**
     * A nested view that shows a list and offers its selection through its site.
     */
    public static class ListView extends ViewPart
    {
        private ListViewer viewer;

        @Override
        public void createPartControl(Composite parent)
        {
            // When this view is nested, its site is a MultiPageViewerSite. Handing the viewer to
            // that site below makes the site listen to it and pass each list selection on to the
            // multi-page part's provider.
            viewer = new ListViewer(parent);
            viewer.setContentProvider(ArrayContentProvider.getInstance());
            viewer.setInput(new String[] { "Alpha", "Beta", "Gamma" });
            getSite().setSelectionProvider(viewer);
        }

        @Override
        public void setFocus()
        {
            // Works only after createPartControl, since viewer stays null until then.
            viewer.getControl().setFocus();
        }
    }

    @Override
    protected void doCreatePages()
    {
        Label label = new Label(getContainer(), SWT.NONE);
        label.setText("A plain control page. The next tab holds a nested view.");
        // addPage returns the new page's index, which setPageText takes to label that tab; here
        // the label is the first page, so its tab reads "Control".
        setPageText(addPage(label), "Control");
        try
        {
            // addPage with a view part can throw the checked PartInitException, which
            // doCreatePages does not declare, so the exception is rethrown unchecked.
            setPageText(addPage(new ListView()), "List view");
        }
        catch (PartInitException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected MultiPageViewerActionBarContributor getActionBarContributor()
    {
        return null;
    }

    public static void main(String[] args) throws PartInitException
    {
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setText("Multi-page view");
        ExampleView view = new ExampleView();
        // The stub site is built around this view, so its getPart answers the multi-page part and
        // not the nested list view.
        StubViewSite site = new StubViewSite(shell, view);
        view.init(site);
        view.createPartControl(shell);
        site.getSelectionProvider().addSelectionChangedListener(event -> shell.setText("Selection: " + event.getSelection()));
        shell.setSize(400, 300);
        shell.open();
        // Standard SWT event loop: dispatch pending events, sleep when none are left, and dispose
        // the display once the shell closes.
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
        display.dispose();
    }
}
