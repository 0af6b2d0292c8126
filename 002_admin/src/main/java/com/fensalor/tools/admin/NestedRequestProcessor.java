/*
 * Adds named child processors that can be registered, removed and looked up by name.
 */
package com.fensalor.tools.admin;

public interface NestedRequestProcessor extends RequestProcessor
{
    void addChildProcessor(RequestProcessor proc);
    
    void removeChildProcessor(RequestProcessor proc);
    
    RequestProcessor getChildProcessor(String name);
    
}
