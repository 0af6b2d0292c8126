/*
 * Loads one plugin's migration description. The constructor parses migrate.xml in the given plugin
 * directory at once, so a missing or malformed file makes construction fail. Parsing looks only at
 * the root's direct child elements: app-server-name sets the server name, each xslt element
 * becomes an XsltDescriptor, and any other element is ignored. The directory is kept so that
 * XsltMigrator can resolve stylesheet paths against it.
 */
package com.fensalor.tools.deploytool.migrate.xslt;

import com.fensalor.tools.deploytool.deployment.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class MigrationInfo {
    private File _filePluginAppServerDir;
    private MigrationDescriptor _migrationDescriptor;
    
    public MigrationInfo(File filePluginAppServerDir)throws IOException,SAXException,ParserConfigurationException{
        this._filePluginAppServerDir = filePluginAppServerDir;
        this._migrationDescriptor  = parseMigrateXml(filePluginAppServerDir);
    }
    
    public MigrationDescriptor getMigrationDescriptor(){
        return _migrationDescriptor ;
    }
    
    public File getFilePluginAppServerDir(){
        return _filePluginAppServerDir;
    }
    
    
    /**
     * A new File is built on each call from the plugin directory.
     */
    public File getFileMigrateXml(){
        return new File(_filePluginAppServerDir,"migrate.xml");
    }

    private MigrationDescriptor parseMigrateXml(File filePluginAppServerDir)throws IOException,SAXException,ParserConfigurationException{
        MigrationDescriptor migrationDescriptor = new MigrationDescriptor();
        Document document=null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        
        DocumentBuilder db= dbf.newDocumentBuilder();
        //设置实体解析器,读入文档类型描述(DTD)
        db.setEntityResolver(new MigrationResovler());
        //获取DOM根节点
        try{
            // The MigrationResovler set above registers the migration DTD public id against a
            // class-path resource, so the DOCTYPE of migrate.xml can be resolved locally.
            document=db.parse(getFileMigrateXml());
        }catch(SAXException ex){
            // The rethrown exception's message starts with the file path, so the caller can see
            // which plugin's migrate.xml failed.
            throw new SAXException(getFileMigrateXml().toString() + ": ",ex);
        }
        Element root = document.getDocumentElement();
        //遍列节点
        Node node = root.getFirstChild();
        for(;node!=null;node = node.getNextSibling()){
            if(node.getNodeType()==Node.ELEMENT_NODE){
                if(node.getNodeName().equals("app-server-name")){
                    // When there are several app-server-name elements, the last one wins.
                    migrationDescriptor.setsAppServerName(XmlUtil.getNodeText(node));
                }else if (node.getNodeName().equals("xslt")){
                    // Each xslt element adds a new descriptor; identical ones are not merged,
                    // because XsltDescriptor does not override equals.
                    migrationDescriptor.getXsltSet().add(parseXslt((Element)node));
                }
            }
        }
        //返回应用服务器迁移描述(MigrationDescriptor)
        return migrationDescriptor;
    }
    private XsltDescriptor parseXslt(Element xsltNode){
        XsltDescriptor xsltDes = new XsltDescriptor();
        Set inputFileNames = new HashSet();
        // Each input child goes into a set, so duplicate names collapse. With several xsl children
        // the last one is kept, and with none the xsl file stays null.
        for(Node node = xsltNode.getFirstChild();node!=null;node = node.getNextSibling()){
            if (node.getNodeType() == Node.ELEMENT_NODE){
                if (node.getNodeName().equals("input")) {
                    inputFileNames.add(XmlUtil.getNodeText(node));
                } else if (node.getNodeName().equals("xsl")) {
                    xsltDes.setXslFile(XmlUtil.getNodeText(node));
                }
            }
        }
        xsltDes.setInputFileNames(inputFileNames);
        return xsltDes;
    }
}
