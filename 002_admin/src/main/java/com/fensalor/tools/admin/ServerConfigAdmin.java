/*
 * Edits the application entries of the server configuration file config/server.xml.
 * editAppDeployConfig reads the whole file into appConfigs through readXml and applies the given
 * properties to the first application with the requested name. writeToConfig then regenerates the
 * file from appConfigs by way of a temporary file. Because the file is rebuilt from the parsed
 * Application objects, only the server element, its application elements and their ten known
 * attributes are written back. appConfigs is instance state shared by the three methods and
 * refilled on every read.
 */
package com.fensalor.tools.admin;

import com.fensalor.server.Config;
import com.fensalor.xml.parser.Resolver;
import com.fensalor.xml.reader.Attributes;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ServerConfigAdmin{

    /**
     * Target configuration file and the temporary file written before replacing it; both are set
     * by the instance initializer from Config.getFile.
     */
    private File conf = null;
    private File tmp = null;

    /**
     * The public identifier is written into the DOCTYPE and is mapped by the resolver to the
     * classpath resource CONFIG_LOCAL_ID.
     */
    static final String CONFIG_PUBLIC_ID ="-//Fensalor//DTD Fensalor Server Application 1.1//EN" ;
    static final String CONFIG_SYSTEM_ID = "http://www.appserver.example/dtds/server_1_1.dtd";
    static final String CONFIG_LOCAL_ID ="com/fensalor/deploy/dtds/server_1_1.dtd";

    /**
     * Applications from the latest readXml call, in file order; writeToConfig writes exactly
     * these.
     */
    private List<Application> appConfigs = new ArrayList<Application>();

	{
		conf = Config.getFile("config/server.xml");
		tmp = Config.getFile("config/server.tmp");
	}

	/**
	 * 修改指定应用程序的部署配置
	 */
    public Boolean editAppDeployConfig(String appName, Properties properties)
        throws AdminException {

		// A fresh resolver per call maps the DTD public identifier to the bundled copy, loaded
		// through this class's class loader.
		Resolver resolver = new Resolver();
		resolver.registerCatalogEntry(CONFIG_PUBLIC_ID, CONFIG_LOCAL_ID,
									  getClass().getClassLoader());

		try {
			XmlReader reader = XmlReader.open(conf, resolver);
			// The reader is closed in finally before any writing, so the file is no longer open
			// for reading when writeToConfig replaces it.
			try {
				readXml(reader);
			} finally {
				reader.close();
			}
			// Only the first application whose name equals appName is changed; if none matches,
			// the file is still rewritten from the parsed entries.
			for (Application app : appConfigs) {
				if (app.getName().equals(appName)) {
					for (Iterator iterator = properties.keySet().iterator();
						 iterator.hasNext();) {
						String name = (String)iterator.next();
						String value = properties.getProperty(name);
						// Property keys use the XML attribute names, and unknown keys are ignored.
						// global-session goes through Boolean.valueOf, so "TRUE" gives true and
						// "yes" gives false.
						if (name.equals("base"))
							app.setBase(value);
						else if (name.equals("base-context"))
							app.setBaseContext(value);
						else if (name.equals("config"))
							app.setConfig(value);
						else if (name.equals("global-session"))
							app.setGlobalSession(Boolean.valueOf(value));
						else if (name.equals("loadon"))
							app.setLoadon(value);
						else if (name.equals("start"))
							app.setStart(value);
						else if (name.equals("virtual-host"))
							app.setVirtualHost(value);
						else if (name.equals("allowHosts"))
							app.setAllowHosts(value);
						else if (name.equals("denyHosts"))
							app.setDenyHosts(value);
					}
                    break;
				}
			}
            writeToConfig();
		} catch (ScanException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
        return true;
	}


    /**
     * Writes the whole document to tmp, then moves tmp over conf, so conf is replaced only after
     * the complete document has been written and closed.
     */
    private void writeToConfig() throws IOException {
        XmlWriter xw = new XmlWriter(new FileWriter(tmp));
        xw.writeXmlDeclaration("1.0", "UTF-8");

        xw.writeDocType(ServerTags.SERVER, CONFIG_PUBLIC_ID, CONFIG_SYSTEM_ID);
        xw.writeln();
        xw.writeStartTag(ServerTags.SERVER);
        for (Application app : appConfigs) {
            xw.writeStartTag(ServerTags.APP);
            // Only non-null attributes are written, in a fixed order, so attributes that were
            // absent when read stay absent.
            if (app.getBase()!=null)
                xw.writeAttribute("base", app.getBase());
            if (app.getBaseContext()!=null)
                xw.writeAttribute("base-context", app.getBaseContext());
            if (app.getConfig()!=null)
                xw.writeAttribute("config", app.getConfig());
            if (app.isGlobalSession()!=null)
                xw.writeAttribute("global-session", String.valueOf(app.isGlobalSession()));
            if (app.getLoadon()!=null)
                xw.writeAttribute("loadon", app.getLoadon());
            if (app.getName()!=null)
                xw.writeAttribute("name", app.getName());
            if (app.getStart()!=null)
                xw.writeAttribute("start", app.getStart());
            if (app.getVirtualHost()!=null)
                xw.writeAttribute("virtual-host", app.getVirtualHost());
            if (app.getAllowHosts()!=null)
                xw.writeAttribute("allowHosts", app.getAllowHosts());
            if (app.getDenyHosts()!=null)
                xw.writeAttribute("denyHosts", app.getDenyHosts());
            xw.writeEndTag(ServerTags.APP);
        }
        xw.writeEndTag(ServerTags.SERVER);
        xw.flush();
        xw.close();

        // REPLACE_EXISTING lets the move overwrite the current server.xml instead of failing
        // because the target exists.
        Files.move(tmp.toPath(), conf.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Expects a server start tag followed by application elements. The loop ends at the first
     * element that is not an application start, and the server end tag is not consumed.
     */
    private void readXml(XmlReader reader) throws IOException, ScanException {
        // Clearing first keeps entries from an earlier call from being duplicated in the rewritten
        // file.
        appConfigs.clear();
        reader.takeStart(ServerTags.SERVER);
        while (reader.atStart(ServerTags.APP)) {
            Application app = new Application();
            reader.takeStart();
            Attributes attrs = reader.takeAttributes();

            app.setBase(attrs.getValue("base"));
            app.setBaseContext(attrs.getValue("base-context"));
            app.setConfig(attrs.getValue("config"));
            String globalSession = attrs.getValue("global-session");
            // A missing or blank global-session stays null and is omitted on write; otherwise
            // parseBoolean turns "true", in any letter case, into true and anything else into
            // false.
            if (globalSession!=null&&!"".equals(globalSession.trim()))
                app.setGlobalSession(Boolean.parseBoolean(globalSession));
            app.setLoadon(attrs.getValue("loadon"));
            app.setName(attrs.getValue("name"));
            app.setStart(attrs.getValue("start"));
            app.setVirtualHost(attrs.getValue("virtual-host"));
            app.setAllowHosts(attrs.getValue("allowHosts"));
            app.setDenyHosts(attrs.getValue("denyHosts"));

            appConfigs.add(app);

            reader.takeEnd();
        }
    }

    /**
     * Element names shared by readXml and writeToConfig, so reading and writing agree on the tags.
     */
    private class ServerTags {
        static final String SERVER = "server";
        static final String APP = "application";
    }

    /**
     * Mutable copy of one application element's attributes; a null field means the attribute was
     * absent.
     */
    private class Application {
        String name;
        String base;
        String config;
        String virtualHost;
        String baseContext;
        /**
         * Boolean rather than boolean, so an absent global-session can be kept as null and left
         * out on write.
         */
        Boolean globalSession;
        String start;
        String loadon;
        String allowHosts;
        String denyHosts;

        /**
         * get name property.
         */
        public String getName() {
            return name;
        }

        /**
         * set name property.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * get base property.
         */
        public String getBase() {
            return base;
        }

        /**
         * set base property.
         */
        public void setBase(String base) {
            this.base = base;
        }

        /**
         * get config property.
         */
        public String getConfig() {
            return config;
        }

        /**
         * set config property.
         */
        public void setConfig(String config) {
            this.config = config;
        }

        /**
         * get virtualHost property.
         */
        public String getVirtualHost() {
            return virtualHost;
        }

        /**
         * set virtualHost property.
         */
        public void setVirtualHost(String virtualHost) {
            this.virtualHost = virtualHost;
        }

        /**
         * get baseContext property.
         */
        public String getBaseContext() {
            return baseContext;
        }

        /**
         * set baseContext property.
         */
        public void setBaseContext(String baseContext) {
            this.baseContext = baseContext;
        }

        /**
         * get globalSession property.
         */
        public Boolean isGlobalSession() {
            return globalSession;
        }

        /**
         * set globalSession property.
         */
        public void setGlobalSession(Boolean globalSession) {
            this.globalSession = globalSession;
        }

        /**
         * get start property.
         */
        public String getStart() {
            return start;
        }

        /**
         * set start property.
         */
        public void setStart(String start) {
            this.start = start;
        }

        /**
         * get loadon property.
         */
        public String getLoadon() {
            return loadon;
        }

        /**
         * set loadon property.
         */
        public void setLoadon(String loadon) {
            this.loadon = loadon;
        }

        /**
         * get allowHosts property.
         */
        public String getAllowHosts() {
            return allowHosts;
        }

        /**
         * set allowHosts property.
         */
        public void setAllowHosts(String allowHosts) {
            this.allowHosts = allowHosts;
        }

        /**
         * get denyHosts property.
         */
        public String getDenyHosts() {
            return denyHosts;
        }

        /**
         * set denyHosts property.
         */
        public void setDenyHosts(String denyHosts) {
            this.denyHosts = denyHosts;
        }

    }

}
