/*
 * Creates a subclass's selection-driven actions once, then lets callers hook them to a selection
 * provider as listeners, unhook them, or pass a structured selection through them. createActions
 * guards doCreateActions with a flag, so repeated calls add nothing. The subclass fills the
 * actions list in doCreateActions. The listener and update methods only loop over that list, so
 * before the actions are created they do nothing.
 */
package com.ixrorex.utils.eclipse.ui.multipageviewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public abstract class ViewMenuContributor implements IViewActionSetProvider
{
    /**
     * Set after the first doCreateActions call and never reset, so every later createActions call
     * returns at once.
     */
    private boolean actionsCreated = false;

    protected List<BaseSelectionListenerAction> actions = new ArrayList<BaseSelectionListenerAction>();

    /**
     * This method only triggers createActions; the given action bars are not read here.
     */
    public void initializeActions(IActionBars actionBars)
    {
        createActions();
    }

    @Override
    public void createActions()
    {
        if (actionsCreated == false)
        {
            doCreateActions();
            actionsCreated = true;
        }
    }


    protected abstract void doCreateActions();


    public abstract void menuAboutToShow(IMenuManager menuManager);
    

    public void removeSelectionChangeListener(ISelectionProvider selectionProvider)
    {
        // Iterates the actions that the subclass put into the list in doCreateActions.
        for (BaseSelectionListenerAction baseSelectionListenerAction : actions)
        {
            selectionProvider.removeSelectionChangedListener(baseSelectionListenerAction);
        }
    }


    public void addSelectionListener(ISelectionProvider selectionProvider)
    {
        for (BaseSelectionListenerAction baseSelectionListenerAction : actions)
        {
            selectionProvider.addSelectionChangedListener(baseSelectionListenerAction);
        }
    }


    /**
     * A selection that is not structured, including null, is ignored; otherwise each action in
     * turn gets the same structured selection through doUpdateSelection.
     */
    public void updateSelection(ISelection selection)
    {
        if (selection instanceof IStructuredSelection)
        {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            for (BaseSelectionListenerAction baseSelectionListenerAction : actions)
            {
                doUpdateSelection(baseSelectionListenerAction, structuredSelection);
            }
        }
    }


    protected abstract void doUpdateSelection(BaseSelectionListenerAction action, IStructuredSelection selection);

}
