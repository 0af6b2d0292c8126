package com.fensalor.tools.deploytool.event;

import java.util.EventObject;

/**
 * ListItemEvent 是列表项事件，在列表项发生改变时，列表框给听取器发送该事件。
 * it contains a display name, which is an item name in list box。
 */
public class ListItemEvent extends EventObject {
    /**
     * Name shown for the item in the list box; null until setDisplayName is called.
     */
    private String displayName;
    
    public ListItemEvent(Object source){
        super(source);
    }
    
    public String getDisplayName(){
        return displayName;
    }
    
    public void setDisplayName(String name){
        displayName = name;
    }
}
