package com.fensalor.tools.deploytool.deployment;

import com.fensalor.tools.deploytool.util.StringManager;
import com.fensalor.xml.reader.ScanException;

import java.io.IOException;
import java.net.URL;

/**
 * This class can use to parse deployment descriptor xml file.
 */
abstract class DDParser {

    /**
     * Static, so every parser subclass shares it and it is not tied to an instance.
     */
    protected static StringManager sm = StringManager.getManager(DDParser.class);


    /**
     * Object the parsed descriptor is stored into; only the constructor sets it.
     */
    protected FensalorApplication dd;
    
    // ----------------------------------------------------------------------
    // ctor
    // ----------------------------------------------------------------------
    protected DDParser(FensalorApplication dd) {
        this.dd = dd;
    }
    


    /**
     * parse xml configure file to DD object
     */
    public abstract void parse(URL url) throws IOException, ScanException;
}
