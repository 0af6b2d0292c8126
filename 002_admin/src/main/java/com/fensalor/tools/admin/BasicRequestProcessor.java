/*
 * Keeps handlers in a Hashtable keyed by the name each handler reported when added, and routes
 * handle and getEntries calls to the handler under the given key. init must have set the processor
 * name before getHandlerNames runs, because that method reads name.length(). release releases
 * every handler and then empties the table.
 */
package com.fensalor.tools.admin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * {@link RequestProcessor}接口的一个简单实现. 这个请求处理器可包含嵌套的请求处理器,
 * 但这些嵌套的请求处理器必须是{@link RequestHandler}接口的实例.
 */
public class BasicRequestProcessor implements RequestProcessor {

    /**
     * 用一个{@code Hashtable}来记录所有的请求处理器的名字和相应的
     * {@link RequestHandler}对象的映射关系.
     */
    private Hashtable handlers = new Hashtable();

    /**
     * 请求处理器的名字.
     */
    private String name;

    /**
     * 返回请求处理器的名字.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * 返回所有的{@link com.fensalor.tools.admin.RequestHandler}对象的名字. 返回的名字是在相应的
     * {@code RequestHandler}对象的name前面加上本对象的name, 中间用"/"分开.
     * 
     */
    public String[] getHandlerNames() {
        Set s = handlers.keySet();
        String[] rcs = new String[s.size()];
        Iterator iter = s.iterator();
        for (int i = 0; iter.hasNext();) {
            // With processor name "a" and handler key "b" the entry is "a/b"; an empty processor
            // name leaves keys unprefixed. The order follows the Hashtable's iteration, not
            // insertion.
            if (name.length() != 0)
                rcs[i++] = name + '/' + (String) iter.next();
            else
                rcs[i++] = (String) iter.next();
        }
        return rcs;
    }

    /**
     * 返回指定资源的请求处理器支持的操作.
     * 
     */
    public String[] getEntries(String name) throws AdminException {
        if (name == null)
            throw new NullPointerException();
        RequestHandler rh = (RequestHandler) handlers.get(name);
        // An unknown name yields an empty array, never null.
        if (rh != null)
            return rh.getEntries();
        else
            return new String[0];
    }

    /**
     * 向请求处理器中添加一个新的
     * {@link com.fensalor.tools.admin.RequestHandler}对象.
     */
    public void addRequestHandler(RequestHandler rh) {
        if (rh == null)
            throw new NullPointerException();
        synchronized (handlers) {
            // A handler whose name is already registered replaces the earlier one; removal also
            // goes by name, so any handler with that name is dropped.
            handlers.put(rh.getName(), rh);
        }
    }

    /**
     * 从该请求处理器中删除一个
     * {@link com.fensalor.tools.admin.RequestHandler}对象.
     */
    public void removeRequestHandler(RequestHandler rh) {
        if (rh == null)
            throw new NullPointerException();
        synchronized (handlers) {
            handlers.remove(rh.getName());
        }
    }

    /**
     * 调用指定处理器的{@code handle}方法.
     * 
     */
    public Object handle(String name, String operation, String[] params)
            throws AdminException {
        if (name == null)
            throw new NullPointerException();
        // An unknown name returns null rather than throwing, which is the same result as a handler
        // whose handle returned null.
        RequestHandler rh = (RequestHandler) handlers.get(name);
        if (rh != null) {
            return rh.handle(operation, params);
        } else
            return null;
    }

    /**
     * 以指定的名字获得{@link com.fensalor.tools.admin.RequestHandler}对象.
     */
    public RequestHandler getRequestHandler(String name) {
        return (RequestHandler) handlers.get(name);
    }

    /**
     * 请求处理器的初始化.
     * 
     */
    public void init(String name) throws AdminException {
        if (name == null)
            throw new NullPointerException();
        this.name = name;
    }

    /**
     * 释放该请求处理器.
     * 
     */
    public void release() throws AdminException {
        Enumeration rhs = handlers.elements();
        while (rhs.hasMoreElements()) {
            // If one handler's release throws, the rest are not released and the table is not
            // cleared.
            RequestHandler rh = (RequestHandler) rhs.nextElement();
            rh.release();
        }
        handlers.clear();
    }
}
