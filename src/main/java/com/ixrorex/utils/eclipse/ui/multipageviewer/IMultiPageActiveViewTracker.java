/*
 * Keeps track of the workbench part that a multi-page contributor treats as active.
 */
package com.ixrorex.utils.eclipse.ui.multipageviewer;

import org.eclipse.ui.IWorkbenchPart;

public interface IMultiPageActiveViewTracker
{
    IWorkbenchPart getActiveWorkbenchPart();

    void setActiveWorkbenchPart(IWorkbenchPart part);

}
