package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.util.I18n;

/**
 * Editor for a single local EJB reference. It overrides only the texts of EjbRefPanel, including
 * the warnings for a missing home or component interface.
 */
public class EjbLocalRefPanel extends EjbRefPanel
{
    protected String getHomeInterfaceLabelName()
    {
        return I18n.getString("本地Home接口类") + ":";
    }
    
    protected String getComponentInterfaceLabelName()
    {
        return I18n.getString("本地接口类") + ":";
    }
    
    protected String getJndiLabelName()
    {
        return I18n.getString("本地Jndi名") + ":";
    }
    
    /**
     * Title and ref kind share the same singular text here, unlike the plural title of the list
     * panel.
     */
    protected String getTitleTextName()
    {
        return I18n.getString("EJB本地引用");
    }
    
    protected String getRefKindName()
    {
        return I18n.getString("EJB本地引用");
    }
    
    protected String getRefNameName()
    {
        return I18n.getString("EJB本地引用名称");
    }
    
    protected String getHomeInterfaceMissWarning()
    {
        return I18n.getString("请指定本地home接口类！");
    }
    
    protected String getComponentInterfaceMissWarning()
    {
        return I18n.getString("请指定本地接口类！");
    }
}
