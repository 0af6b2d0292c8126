/*
 * Keeps an in-memory map of server lifecycle listeners, keyed by class name, loaded from the
 * serverlifecycle.xml config file and written back whole after each change. The constructor parses
 * the file once through readXml. addListener, modifyListener and delListener change the map and
 * then call writeToConfig, which writes the full map to a temporary file and moves it over the
 * config file. The readFailed flag, set only on a ScanException, makes every later write throw.
 */
package com.fensalor.tools.admin;

import com.fensalor.server.Config;
import com.fensalor.xml.reader.Attributes;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.InputSource;

public class LifeCycleAdmin {

	/**
	 * The constructor skips reading when this is null or the file does not exist.
	 */
	private File conf = Config.getFile("config/serverlifecycle.xml");
	/**
	 * Written in full before being moved over conf, so a write that fails midway leaves conf as it
	 * was.
	 */
	private File tmp = Config.getFile("config/serverlifecycle.tmp");
	/**
	 * Keyed by class name, so each class appears once; HashMap iteration order decides the order
	 * listeners are written back.
	 */
	private Map<String, Listener> listeners = new HashMap<String, LifeCycleAdmin.Listener>();
	private boolean readFailed = false;

	/**
	 * A missing file leaves the map empty. A parse error is printed and the map keeps the
	 * listeners read before the failure; later writes then fail so the file is not overwritten.
	 */
	public LifeCycleAdmin() {
		try {
			if(conf != null && conf.exists()) {
				readXml(XmlReader.open(new InputSource(new FileInputStream(conf))));
			}
		} catch (ScanException e) {
			readFailed = true;
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removing an unknown name is not an error: the map is unchanged, the file is still rewritten
	 * and true is returned.
	 */
	public Boolean delListener(String className) throws AdminException {
		try {
			listeners.remove(className);
			writeToConfig();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	public String[] getAllListeners() {
		String[] all = new String[listeners.size()];
		listeners.keySet().toArray(all);
		return all;
	}

	public Properties getListenerAttributes(String className) {
		return listeners.get(className).getAttribute();
	}

	/**
	 * Returns false without writing when the class is already registered; modifyListener makes the
	 * opposite check, so add never overwrites and modify never creates.
	 */
	public Boolean addListener(String className, Properties attributes) throws AdminException {
		if(listeners.get(className) != null) {
			return false;
		}
		
		return editListener(className, attributes);
	}

	public Boolean modifyListener(String className, Properties attributes) throws AdminException {
		if(listeners.get(className) == null) {
			return false;
		}
		
		return editListener(className, attributes);
	}

	/**
	 * The given Properties object is stored as is, not copied. The map is updated before the
	 * write, so if the write fails the map holds the change while the file does not.
	 */
	private Boolean editListener(String className, Properties attributes) throws AdminException {
		try {
			Listener listener = listeners.get(className);
			if(listener == null) {
				listener = new Listener();
			}		
			listener.setClassName(className);
			listener.setAttribute(attributes);
			listeners.put(className, listener);
			writeToConfig();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}


	private void writeToConfig() throws IOException {
		// Callers turn this IOException into a false result.
		if(readFailed) {
			throw new IOException("config file could not be read completely");
		}
		XmlWriter w = new XmlWriter(new FileWriter(tmp));
	    w.writeXmlDeclaration("1.0", "UTF-8");
	    w.writeln();
	    w.writeStartTag(LifeCycleTags.SERVER_LIFECYCLE_LISTENERS);
	    
	    for(String listenerName : listeners.keySet()) {
	    	w.writeStartTag(LifeCycleTags.LISTENER);
	    	
	    	Listener listener = listeners.get(listenerName);
	    	w.writeAttribute("class", listener.getClassName());
	    	
	    	Properties p = listener.getAttribute();
	    	for(Iterator<?> i = p.keySet().iterator(); i.hasNext();) {
	    		String key = (String)i.next();
	    		String value = p.getProperty(key);

	    		w.writeStartTag(LifeCycleTags.ATTRIBUTE);
	    		w.writeAttribute("name", key);
	    		w.writeAttribute("value", value);
	    		w.writeEndTag(LifeCycleTags.ATTRIBUTE);
	    	}
	    	
	    	w.writeEndTag(LifeCycleTags.LISTENER);
	    }
	    
	    w.writeEndTag(LifeCycleTags.SERVER_LIFECYCLE_LISTENERS);
	    w.flush();
	    w.close();
	    
	    // Runs only after the writer is closed, so the complete document replaces the existing
	    // config.
	    Files.move(tmp.toPath(), conf.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private class Listener {
		String className;
		Properties attribute;
		
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		public Properties getAttribute() {
			return attribute;
		}
		public void setAttribute(Properties attribute) {
			this.attribute = attribute;
		}
	}

	/**
	 * Expects a root element holding listener elements, each with a class attribute and nested
	 * attribute elements carrying name and value. A repeated class replaces the earlier entry in
	 * the map.
	 */
	private void readXml(XmlReader reader) throws IOException, ScanException {
		reader.takeStart(LifeCycleTags.SERVER_LIFECYCLE_LISTENERS);
		
		while(reader.atStart(LifeCycleTags.LISTENER)) {
			Listener listener = new Listener();
			reader.takeStart();
			listener.setClassName(reader.takeAttributes().getValue("class"));
			
			Properties p = new Properties();
			while(reader.atStart(LifeCycleTags.ATTRIBUTE)) {
				reader.takeStart();
				Attributes attrs = reader.takeAttributes();
				p.put(attrs.getValue("name"), attrs.getValue("value"));
				reader.takeEnd();
			}
			listener.setAttribute(p);
			listeners.put(listener.getClassName(), listener);
			reader.takeEnd();
		}
		
		reader.close();	
	}
	
	/**
	 * Prints the class names read from the config.
	 */
	public static void main(String[] args) throws Exception {
		LifeCycleAdmin lc = new LifeCycleAdmin();
		System.out.println(Arrays.toString(lc.getAllListeners()));
    }
	
	private class LifeCycleTags {
        static final String SERVER_LIFECYCLE_LISTENERS = "server-lifecycle-listeners";
        static final String LISTENER = "listener";
        static final String ATTRIBUTE = "attribute";
    }

}
