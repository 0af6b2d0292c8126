/*
 * Tree node for an application client module. Besides its ClientBundle descriptor, it holds a jar
 * type flag, the client deployment XML file and the jar directory. getFileClientXml returns an
 * explicitly set file, or else derives one under the jar directory and caches it. Deleting the
 * node removes the bundle from its owning application.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.util.Messages;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TreeNodeClientModule extends FensalorTreeNode {
    /**
     * Holds JARTYPE_DIR or JARTYPE_FILE and starts as JARTYPE_DIR.
     */
    protected int jarType = 0;
	public static final int JARTYPE_DIR = 0;
	public static final int JARTYPE_FILE = 1;
	
    public File fileClientXml = null;
    private File fileJarDir = null;

    public TreeNodeClientModule(ClientBundle clientb) {
        this(clientb, clientb.getDisplayName());
    }

    public TreeNodeClientModule(ClientBundle clientb, String text) {
        super(text);
        descriptor = clientb;
        nodeType = 11;
    }

    public ClientBundle getClientBundle() {
        return (ClientBundle)descriptor;
    }
    
    public void setJarType(int jarType) {
	       this.jarType = jarType;
    }
	    
    public int getJarType() {
	        return jarType;
    }
	    
    public File getFileClientXml() {
        // An explicitly set file takes precedence. Otherwise, when the jar location is a
        // directory, the derived path is stored, so later calls return it without checking the
        // directory again. For example, jar dir /tmp/x yields
        // /tmp/x/META-INF/application-client.xml. A non-directory location gives null.
        if (fileClientXml != null)
            return fileClientXml;
        else if (fileJarDir.isDirectory()) {
            File f = new File(fileJarDir, "META-INF/application-client.xml");
            setFileClientXml(f);
            return f;
        }
        return null;
    }

    public void setFileClientXml(File file) {
        fileClientXml = file;
    }
    
    public File getFileJarDir() {
        return fileJarDir;
    }
    
    public void setFileJarDir(File file) {
        fileJarDir = file;
    }
    
    protected void removeDescriptor() {
        ClientBundle clientb = getClientBundle();
        clientb.getApplication().removeClientBundle(clientb);
    }

    public String getCategoryName() {
        return Messages.get("Application Client模块");
    }

    public boolean canBeDeleted() {
        return true;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/car16.gif"));
    }

    public String getNodeTipText() {
        return Messages.get("Application Client模块");
    }
}
