/*
 * Reads the standard application descriptor and builds the ApplicationDescriptor's module list
 * from it. parse first takes the optional icon, description and display-name entries and the
 * description group. It then reads each module element, loading the named ejb, web, java or
 * connector archive into a bundle through the application's resources and class loader and adding
 * it to the application, and finally reads the security-role entries. Nothing here edits the
 * loaded bundles, and reference resolution runs after the reader is closed and only when parsing
 * succeeds.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;

import java.io.IOException;
import java.net.URL;

class StandardDDParser extends DDParser
{
    /**
     * Field initializers run after super(dd), so this cast reads the descriptor the superclass
     * constructor stored.
     */
    ApplicationDescriptor dd = (ApplicationDescriptor)super.dd;
    public StandardDDParser(ApplicationDescriptor dd){
        super(dd);
    }
    
    
    /**
     * Parse Standard Deployment Descriptor.
     */
    public void parse(URL url) throws IOException, ScanException{
        XmlReader in = XmlReader.open(url, Resolver.getDefaultResolver());
        try{
            in.takeStart("application");

            // Small and large icon sit inside an optional icon element here, and each of them is
            // optional.
            if(in.atStart("icon")){
                in.takeStart();
                dd.setSmallIcon(in.peekLeaf("small-icon"));
                dd.setLargeIcon(in.peekLeaf("large-icon"));
                in.takeEnd();
            }
            dd.setDescription(in.peekLeaf("description"));
            dd.setDisplayName(in.peekLeaf("display-name"));
            dd.readDescriptionGroup(in);
            // Each module element holds one ejb, web, java or connector child, read by the
            // matching method before takeEnd closes the module.
            while(in.atStart("module")){
                in.takeStart();
                if(in.atStart("ejb"))
                    readEjbModule(in);
                else if(in.atStart("web"))
                    readWebModule(in);
                else if(in.atStart("java"))
                    readClientModule(in);
                else if(in.atStart("connector"))
                    readConnectorModule(in);
                in.takeEnd();
            }
            // Each RoleDescriptor reads one security-role element from the reader and is then
            // added to the application's roles.
            while(in.atStart("security-role")){
                RoleDescriptor role = new RoleDescriptor();
                role.readXml(in);
                dd.addSecurityRole(role);
            }
            in.takeEnd("application");
        }finally{
            in.close();
        }
        dd.resolveExternalReferences();
    }
    
    
    /**
     * Ejb, java and connector modules give the archive URI as the element's text; web modules are
     * the only kind with nested elements.
     */
    private void readEjbModule(XmlReader in) throws ScanException, IOException{
        String uri = in.takeLeaf("ejb");
        String altdd = in.peekLeaf("alt-dd");
        EjbBundle ejbBundle;
        try{
            URL archiveURL = dd.getAppResource(uri);
            URL altddURL = altdd != null ? dd.getAppResource(altdd) : null;
            ejbBundle = new EjbBundle(archiveURL, altddURL, dd.getClassLoader());            
            ejbBundle.load(false);
        }catch(IOException e){
            throw new ScanException(sm.get("deploy.load.ejb.module.failed", uri) + "\n" + e.toString(),
                                    in.getLocator());
        }
        ejbBundle.setArchiveURI(uri);
        ejbBundle.setAlternativeDescriptorURI(altdd);
        // If loading the ejb-jar reported a change, the application is flagged as changed too;
        // this method only ever sets the flag to true.
        if(ejbBundle.getIsChangedWhenLoaded())
            dd.setIsChangedWhenLoaded(true);
        dd.addEjbBundle(ejbBundle);
    }
    
    
    private void readWebModule(XmlReader in) throws ScanException, IOException{
        in.takeStart("web");
        String uri = in.takeLeaf("web-uri");
        String contextRoot = in.takeLeaf("context-root");
        in.takeEnd("web");
        String altdd = in.peekLeaf("alt-dd");
        WebBundle webBundle;
        try{
            URL archiveURL = dd.getAppResource(uri);
            URL altddURL = altdd != null ? dd.getAppResource(altdd) : null;
            webBundle = new WebBundle(archiveURL, altddURL, dd.getClassLoader());
            webBundle.load(false);
        }catch(IOException e){
            throw new ScanException(sm.get("deploy.load.web.module.failed", uri) + "\n" + e.toString(),
                                    in.getLocator());
        }
        webBundle.setArchiveURI(uri);
        webBundle.setAlternativeDescriptorURI(altdd);
        webBundle.setContextRoot(contextRoot);
        dd.addWebBundle(webBundle);
    }


    /**
     * Connector archives load into a RarBundle the same way as the other module kinds and are
     * added with addRarBundle.
     */
    private void readConnectorModule(XmlReader in) throws ScanException, IOException{
        String uri = in.takeLeaf("connector");
        String altdd = in.peekLeaf("alt-dd");
        RarBundle rarBundle;
        try{
            URL archiveURL = dd.getAppResource(uri);
            URL altddURL = altdd != null ? dd.getAppResource(altdd) : null;
            rarBundle = new RarBundle(archiveURL, altddURL, dd.getClassLoader());
            rarBundle.load(false);
        }catch(IOException e){
            throw new ScanException(sm.get("deploy.load.ejb.module.failed", uri) + "\n" + e.toString(),
                                    in.getLocator());
        }
        rarBundle.setArchiveURI(uri);
        rarBundle.setAlternativeDescriptorURI(altdd);
        dd.addRarBundle(rarBundle);
    }
    
    
    private void readClientModule(XmlReader in) throws ScanException, IOException{
        String uri = in.takeLeaf("java");
        String altdd = in.peekLeaf("alt-dd");
        ClientBundle clientBundle;
        try{
            URL archiveURL = dd.getAppResource(uri);
            URL altddURL = altdd != null ? dd.getAppResource(altdd) : null;
            clientBundle = new ClientBundle(archiveURL, altddURL, dd.getClassLoader());
            clientBundle.load(false);            
        }catch(IOException e){
            throw new ScanException(sm.get("deploy.load.client.module.failed", uri) + "\n" + e.toString(),
                                    in.getLocator());
        }
        clientBundle.setArchiveURI(uri);
        clientBundle.setAlternativeDescriptorURI(altdd);
        dd.addClientBundle(clientBundle);
    }

}
