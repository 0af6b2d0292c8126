/*
 * Holds the login configuration of a web application and moves it to and from a login-config
 * element. readXml and writeXml follow the same element order, so output can be read back. The two
 * form pages are read and written only as a pair inside form-login-config.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * The login configuration of a web application, read from and written to a login-config element:
 * optional auth-method and realm-name, then an optional form-login-config with both pages.
 */
public class LoginConfiguration extends Descriptor {

    private String authenticationMethod;

    private String realmName;

    private String formLoginPage;

    private String formErrorPage;


    public LoginConfiguration() { }

    public LoginConfiguration(XmlReader in)
	throws ScanException, IOException {
	readXml(in);
    }

    public String getAuthenticationMethod() { return authenticationMethod; }

    public void setAuthenticationMethod(String val) { authenticationMethod = val; }

    public String getRealmName() { return realmName; }

    public void setRealmName(String val) { realmName = val; }

    public String getFormLoginPage() { return formLoginPage; }

    public void setFormLoginPage(String val) { formLoginPage = val; }

    public String getFormErrorPage() { return formErrorPage; }

    public void setFormErrorPage(String val) { formErrorPage = val; }


    /**
     * Uses peekLeaf for the two optional leaves and takeLeaf for the two form pages, which must
     * both be present once form-login-config is there.
     */
    public void readXml(XmlReader in) throws ScanException, IOException {
	in.takeStart("login-config");
	setAuthenticationMethod( in.peekLeaf("auth-method") );
	setRealmName( in.peekLeaf("realm-name") );
	// When form-login-config is absent, the two page fields are not set, so they keep their
	// earlier values; on a freshly built instance those are null.
	if (in.atStart("form-login-config")) {
	    in.takeStart("form-login-config");
	    setFormLoginPage( in.takeLeaf("form-login-page") );
	    setFormErrorPage( in.takeLeaf("form-error-page") );
	    in.takeEnd("form-login-config");
	}
	in.takeEnd("login-config");
    }


    public void writeXml(XmlWriter out) throws IOException {
	out.writeStartTag("login-config");
	if (authenticationMethod != null)
	    out.writeTaggedText("auth-method", authenticationMethod);
	// A null field writes no element, matching the optional reads in readXml.
	if (realmName != null)
	    out.writeTaggedText("realm-name", realmName);
	// The form pages belong to FORM authentication; both are required inside form-login-config.
	if (formLoginPage != null || formErrorPage != null) {
	    out.writeStartTag("form-login-config");
	    out.writeTaggedText("form-login-page", formLoginPage);
	    out.writeTaggedText("form-error-page", formErrorPage);
	    out.writeEndTag("form-login-config");
	}
	out.writeEndTag("login-config");
    }
}
