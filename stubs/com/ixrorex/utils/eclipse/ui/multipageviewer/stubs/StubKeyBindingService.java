/*
 * Stand-in for the Eclipse workbench: a key binding service that keeps a nested service for each
 * site and remembers which site was made active. It binds no keys.
 */
package com.ixrorex.utils.eclipse.ui.multipageviewer.stubs;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.IWorkbenchSite;

public class StubKeyBindingService implements INestableKeyBindingService
{
    private final Map<IWorkbenchSite, IKeyBindingService> nestedServices = new HashMap<IWorkbenchSite, IKeyBindingService>();

    private IWorkbenchSite activeSite;

    /**
     * Returns the site that activateKeyBindingService made active, or null.
     */
    public IWorkbenchSite getActiveSite()
    {
        return activeSite;
    }

    @Override
    public boolean activateKeyBindingService(IWorkbenchSite nestedSite)
    {
        activeSite = nestedSite;
        return true;
    }

    @Override
    public IKeyBindingService getKeyBindingService(IWorkbenchSite nestedSite)
    {
        return nestedServices.computeIfAbsent(nestedSite, site -> new StubKeyBindingService());
    }

    @Override
    public boolean removeKeyBindingService(IWorkbenchSite nestedSite)
    {
        if (nestedSite == activeSite)
        {
            activeSite = null;
        }
        return nestedServices.remove(nestedSite) != null;
    }

    @Override
    public String[] getScopes()
    {
        return new String[0];
    }

    @Override
    public void setScopes(String[] scopes)
    {
    }

    /**
     * Ignores the action, unlike the workbench service, which registers a handler for the action's
     * command.
     */
    @Override
    public void registerAction(IAction action)
    {
    }

    @Override
    public void unregisterAction(IAction action)
    {
    }
}
