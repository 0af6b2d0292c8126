package com.fensalor.tools.deploytool.deployment;

import java.util.List;

/**
 * Abstract parser for ear files.
 */
public abstract class EarParser {

    public abstract void load();
    
    /**
     * Returned as a raw List, so the element type is not fixed here.
     */
    public abstract List getWarnMessageList();
}
