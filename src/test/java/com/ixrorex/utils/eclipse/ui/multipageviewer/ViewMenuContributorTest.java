/*
 * Tests ViewMenuContributor. Repeated initializeActions and createActions calls build the actions
 * only once. The actions follow a provider's selection from addSelectionListener until
 * removeSelectionChangeListener. updateSelection passes only structured selections on to
 * doUpdateSelection, once per action in list order.
 */
package com.ixrorex.utils.eclipse.ui.multipageviewer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.junit.Test;

public class ViewMenuContributorTest
{
    /** Creates two actions and records each selection update it is asked for. */
    static class TestMenuContributor extends ViewMenuContributor
    {
        /**
         * Counts doCreateActions calls, to show creation happens once.
         */
        int creations;

        List<Object> updates = new ArrayList<Object>();

        @Override
        protected void doCreateActions()
        {
            creations++;
            // Anonymous subclasses, since BaseSelectionListenerAction is abstract.
            actions.add(new BaseSelectionListenerAction("first")
            {
            });
            actions.add(new BaseSelectionListenerAction("second")
            {
            });
        }

        @Override
        public void menuAboutToShow(IMenuManager menuManager)
        {
        }

        @Override
        protected void doUpdateSelection(BaseSelectionListenerAction action, IStructuredSelection selection)
        {
            updates.add(action);
            updates.add(selection);
        }
    }

    @Test
    public void actionsAreCreatedOnceAndFollowAProvidersSelection()
    {
        TestMenuContributor contributor = new TestMenuContributor();
        // Three creation requests, yet one doCreateActions call and two actions.
        contributor.initializeActions(null);
        contributor.initializeActions(null);
        contributor.createActions();
        assertEquals(1, contributor.creations);
        assertEquals(2, contributor.actions.size());

        // A null part is enough here, since firing only walks the listener list.
        MultiPageSelectionProvider provider = new MultiPageSelectionProvider(null);
        StructuredSelection first = new StructuredSelection("first");
        contributor.addSelectionListener(provider);
        provider.fireSelectionChanged(new SelectionChangedEvent(provider, first));
        // After removal, the second selection no longer reaches the actions, so each still holds
        // the first.
        contributor.removeSelectionChangeListener(provider);
        provider.fireSelectionChanged(new SelectionChangedEvent(provider, new StructuredSelection("second")));
        for (BaseSelectionListenerAction action : contributor.actions)
        {
            assertEquals(first, action.getStructuredSelection());
        }
    }

    @Test
    public void onlyStructuredSelectionsReachTheActions()
    {
        TestMenuContributor contributor = new TestMenuContributor();
        contributor.createActions();
        // An ISelection that is not structured and a null selection are both ignored.
        contributor.updateSelection((ISelection) () -> false);
        contributor.updateSelection(null);
        assertEquals(List.of(), contributor.updates);
        StructuredSelection selection = new StructuredSelection("item");
        contributor.updateSelection(selection);
        // Per action in list order: the action, then the selection it was given.
        assertEquals(List.of(contributor.actions.get(0), selection, contributor.actions.get(1), selection), contributor.updates);
    }
}
