package com.fensalor.tools.deploytool.event;

import java.util.EventListener;

/**
 * 当信息发生改变时，被通知
 */
public interface ModifyListener extends EventListener {
    /**
     * 当某未存盘的信息发生任何变化时被调用该方法
     */
    public void modified();
    
    /**
     * 当信息导航树节点发生变化时被调用该方法，如对容器更名
     */
    public void displayNameChanged();
}
