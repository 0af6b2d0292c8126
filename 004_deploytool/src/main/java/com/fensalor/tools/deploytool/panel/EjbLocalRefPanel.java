/*
 * Gives EjbRefPanel local-reference wording: each getter returns a translated string. The home,
 * component and JNDI labels get a colon appended, and two warnings cover a missing local home or
 * local interface class.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.util.Messages;

public class EjbLocalRefPanel extends EjbRefPanel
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
     * Unlike the list panel, the title and the reference kind share the same singular key.
     */
    protected String getTitleTextName()
    {
        return Messages.get("EJB本地引用");
    }
    
    protected String getRefKindName()
    {
        return Messages.get("EJB本地引用");
    }
    
    protected String getRefNameName()
    {
        return Messages.get("EJB本地引用名称");
    }
    
    /**
     * The warning texts are returned as translated, with no colon appended.
     */
    protected String getHomeInterfaceMissWarning()
    {
        return Messages.get("请指定本地home接口类！");
    }
    
    protected String getComponentInterfaceMissWarning()
    {
        return Messages.get("请指定本地接口类！");
    }
}
