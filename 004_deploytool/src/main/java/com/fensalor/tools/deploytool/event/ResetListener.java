/*
 * Callbacks telling a listener whether a reset is now possible or not.
 */
package com.fensalor.tools.deploytool.event;

import java.util.EventListener;

public interface ResetListener extends EventListener{
    public void canReset();
    public void canNotReset();
}
