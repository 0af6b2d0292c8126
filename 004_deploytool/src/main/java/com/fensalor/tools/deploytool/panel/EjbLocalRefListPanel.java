package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.util.I18n;

/**
 * Reuses the EJB reference list and changes only the label and title texts to their
 * local-reference forms.
 */
public class EjbLocalRefListPanel extends EjbRefListPanel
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
     * The title uses the plural form; getRefKindName uses the singular.
     */
    protected String getTitleTextName()
    {
        return I18n.getString("EJB本地引用(复数)");
    }
    
    protected String getRefKindName()
    {
        return I18n.getString("EJB本地引用");
    }
    
    protected String getRefNameName()
    {
        return I18n.getString("EJB本地引用名称");
    }
}
