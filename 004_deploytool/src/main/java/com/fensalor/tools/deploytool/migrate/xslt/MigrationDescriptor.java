/*
 * Parsed content of migrate.xml: the application server name and a set of XSLT mappings.
 * getXslFileName picks the stylesheet for a deployment descriptor name and prefers an explicit
 * mapping over a name derived from the input.
 */
package com.fensalor.tools.deploytool.migrate.xslt;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MigrationDescriptor{
    
    private String _appServerName;
    
    public String getAppServerName() {
        return _appServerName;
    }
    
    public void setsAppServerName(String appServerName) {
        this._appServerName = appServerName;
    }
    
    private Set _xslts;
    
    public Set getXsltSet() {
        if(_xslts == null){
            _xslts = new HashSet();
        }
        return _xslts;
    }
    
    public void setXsltSet(Set xslts) {
        this._xslts = xslts;
    }
    
    /**
     * If no mapping lists "web.xml", the result is "web.xsl"; if one does, its xsl file wins.
     * Because the set is unordered, it is undefined which mapping wins when two of them list the
     * same input.
     */
    public String getXslFileName(String inputXmlName){
        String xslFileName = getXslExtFileName(inputXmlName);
        if (_xslts != null) {
            Iterator iterator = _xslts.iterator();
            while (iterator.hasNext()) {
                XsltDescriptor xslt = (XsltDescriptor) iterator.next();
                if(xslt.getInputFileNames().contains(inputXmlName)){
                    xslFileName = xslt.getXslFile();
                    break;
                }
            }
        }
        return xslFileName;
    }
    private String getXslExtFileName(String fileName){
        // The check ignores case, so "ejb-jar.XML" becomes "ejb-jar.xsl", while a name without
        // that suffix, such as "foo", becomes "foo.xsl".
        if(fileName.toLowerCase().endsWith(".xml")){
            return  fileName.substring(0,fileName.lastIndexOf(".")) + ".xsl";
        }
        return fileName + ".xsl";
    }
}
