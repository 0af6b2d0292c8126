/*
 * One stylesheet mapping: the set of input descriptor names it handles and the xsl file to apply
 * to them. getInputFileNames creates an empty set on first access rather than returning null.
 */
package com.fensalor.tools.deploytool.migrate.xslt;

import java.util.HashSet;
import java.util.Set;

public class XsltDescriptor{
    private Set _inputFileNames;
    
    public Set getInputFileNames() {
        if(_inputFileNames == null){
            _inputFileNames = new HashSet();
        }
        return _inputFileNames;
    }
    
    public void setInputFileNames(Set inputFileNames) {
        this._inputFileNames = inputFileNames;
    }
    
    private String _xslFile;
    
    public String getXslFile() {
        return _xslFile;
    }
    
    public void setXslFile(String xslFile) {
        this._xslFile = xslFile;
    }

}
