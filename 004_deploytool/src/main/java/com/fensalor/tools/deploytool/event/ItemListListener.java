/*
 * Callbacks a list box sends its listeners after adding, before editing and after deleting an
 * item.
 */
package com.fensalor.tools.deploytool.event;

import java.util.EventListener;

public interface ItemListListener extends EventListener{
    public void afterAddItem(ListItemEvent e);
    public void beforeEditItem(ListItemEvent e);
    public void afterDelItem(ListItemEvent e);
}
