/*
 * Holds one deployment server's IP, port, description and optional login settings, and converts
 * them to and from a SERVER XML element. readXml fills the fields from the reader's current
 * element, with attributes that may be absent becoming null or falling back to a default; writeXml
 * writes most of them back in the same element form.
 */
package com.fensalor.tools.deploytool.multideploy;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class ServerInfo {
    public static final String DEFAULT_PORT = "80";
    public static String lastPort = DEFAULT_PORT;

    private String ipAddress;
    private String portAddress = DEFAULT_PORT;
    private String description;
    private boolean useSpecificLogin; /**是否使用服务器特殊登录信息*/
    private String userName;
    private String password;

    public ServerInfo() {
    }

    /**
     * The reader must be positioned at a SERVER start tag, because readXml takes that tag first
     * and then consumes the element's end.
     */
    public ServerInfo(XmlReader in) throws IOException, ScanException {
        readXml(in);
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getPortAddress() {
        return portAddress;
    }

    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getUseSpecificLogin() {
        return useSpecificLogin;
    }

    public void setUseSpecificLogin(boolean useSpecificLogin) {
        this.useSpecificLogin = useSpecificLogin;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void readXml(XmlReader in) throws IOException, ScanException{
        in.takeStart(Tags.SERVER);
        ipAddress = in.takeAttribute(Tags.IP);
        String strPort = in.peekAttribute(Tags.PORT);
        // A missing port attribute yields DEFAULT_PORT, so a file without a port loads as "80".
        portAddress = strPort != null ? strPort : DEFAULT_PORT;
        description = in.peekAttribute(Tags.DESCRIPTION);
        String strUseSpecificLogin = in.peekAttribute(Tags.USE_SPECIFIC_LOGIN);
        // Only a case-insensitive "true" sets the flag; a missing attribute or a value such as
        // "yes" or "1" leaves it false.
        useSpecificLogin = strUseSpecificLogin != null
                && strUseSpecificLogin.equalsIgnoreCase("true");
        userName = in.peekAttribute(Tags.USERNAME);
        // A password present in the file is loaded here, but writeXml never writes it, so a read
        // followed by a write drops it.
        password = in.peekAttribute(Tags.PASSWORD);
        in.takeEnd(Tags.SERVER);
    }

    public void writeXml(XmlWriter out) throws IOException{
        out.writeStartTag(Tags.SERVER);
        out.writeAttribute(Tags.IP, ipAddress);
        out.writeAttribute(Tags.PORT, portAddress);
        out.writeAttribute(Tags.DESCRIPTION, description);
        // Boolean.toString gives "true" or "false", which the check in readXml parses back
        // unchanged.
        out.writeAttribute(Tags.USE_SPECIFIC_LOGIN, Boolean.toString(useSpecificLogin));
        // The password is not kept on disk, as the shared one in MultiDeployDialog.
        if (userName != null) {
            out.writeAttribute(Tags.USERNAME, userName);
        }
        out.writeEndTag(Tags.SERVER);
    }


}
