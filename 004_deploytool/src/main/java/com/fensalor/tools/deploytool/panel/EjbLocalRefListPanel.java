/*
 * Gives EjbRefListPanel local-reference wording by returning translated texts from its label and
 * title getters. The three field-label getters append a colon after translation.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.util.Messages;

public class EjbLocalRefListPanel extends EjbRefListPanel
{
    protected String getHomeInterfaceLabelName()
    {
        return Messages.get("本地Home接口类") + ":";
    }
    
    protected String getComponentInterfaceLabelName()
    {
        return Messages.get("本地接口类") + ":";
    }
    
    protected String getJndiLabelName()
    {
        return Messages.get("本地Jndi名") + ":";
    }
    
    /**
     * The title uses the plural key, while getRefKindName below uses the singular one.
     */
    protected String getTitleTextName()
    {
        return Messages.get("EJB本地引用(复数)");
    }
    
    protected String getRefKindName()
    {
        return Messages.get("EJB本地引用");
    }
    
    protected String getRefNameName()
    {
        return Messages.get("EJB本地引用名称");
    }
}
