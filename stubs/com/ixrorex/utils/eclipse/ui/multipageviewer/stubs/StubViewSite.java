/*
 * Stand-in for the Eclipse workbench: the view site that the workbench gives a view, over a given
 * SWT shell. It is not the workbench; what the library never calls answers null.
 */
package com.ixrorex.utils.eclipse.ui.multipageviewer.stubs;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class StubViewSite implements IViewSite
{
    private final Shell shell;

    private final IWorkbenchPart part;

    private final StubActionBars actionBars = new StubActionBars();

    private final StubKeyBindingService keyBindingService = new StubKeyBindingService();

    private ISelectionProvider selectionProvider;

    /**
     * The part listeners that were added to the page and not removed again.
     */
    public final List<Object> partListeners = new ArrayList<Object>();

    /**
     * The page answers addPartListener and removePartListener; every other method answers null.
     */
    private final IWorkbenchPage page = (IWorkbenchPage) Proxy.newProxyInstance(IWorkbenchPage.class.getClassLoader(), new Class<?>[] { IWorkbenchPage.class },
            (proxy, method, args) -> {
                if (method.getName().equals("addPartListener"))
                {
                    partListeners.add(args[0]);
                }
                else if (method.getName().equals("removePartListener"))
                {
                    partListeners.remove(args[0]);
                }
                return null;
            });

    public StubViewSite(Shell shell, IWorkbenchPart part)
    {
        this.shell = shell;
        this.part = part;
    }

    @Override
    public Shell getShell()
    {
        return shell;
    }

    @Override
    public IWorkbenchPage getPage()
    {
        return page;
    }

    @Override
    public IActionBars getActionBars()
    {
        return actionBars;
    }

    @Override
    public IKeyBindingService getKeyBindingService()
    {
        return keyBindingService;
    }

    @Override
    public ISelectionProvider getSelectionProvider()
    {
        return selectionProvider;
    }

    @Override
    public void setSelectionProvider(ISelectionProvider provider)
    {
        selectionProvider = provider;
    }

    @Override
    public IWorkbenchPart getPart()
    {
        return part;
    }

    @Override
    public String getId()
    {
        // The part's class name; a workbench site returns the view's registered extension id
        // instead.
        return part.getClass().getName();
    }

    @Override
    public String getSecondaryId()
    {
        return null;
    }

    @Override
    public String getPluginId()
    {
        return null;
    }

    @Override
    public String getRegisteredName()
    {
        return part.getClass().getSimpleName();
    }

    /**
     * Both registrations do nothing here; the workbench's site registers the menu so others can
     * contribute to it.
     */
    @Override
    public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider provider)
    {
    }

    @Override
    public void registerContextMenu(MenuManager menuManager, ISelectionProvider provider)
    {
    }

    @Override
    public IWorkbenchWindow getWorkbenchWindow()
    {
        // Null here, unlike a workbench view site, which returns its window.
        return null;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter)
    {
        return null;
    }

    @Override
    public <T> T getService(Class<T> api)
    {
        // Null for every api here; a workbench site looks services up through its service locator.
        return null;
    }

    @Override
    public boolean hasService(Class<?> api)
    {
        return false;
    }
}
