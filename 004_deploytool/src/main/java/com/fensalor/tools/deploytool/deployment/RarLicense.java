/*
 * Holds a resource adapter license, an optional description plus a required flag, and reads and
 * writes it as a license element.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * License
 */
public class RarLicense extends Descriptor {
    private boolean licenseRequired;
    
	public RarLicense() {
	}
	
	public RarLicense(XmlReader in) throws IOException, ScanException {
		readXml(in);
	}
	
	/**
	 * description may be absent while license-required is read as a boolean; writeXml emits that
	 * flag as "true" or "false".
	 */
	public void readXml(XmlReader in) throws IOException, ScanException {
		in.takeStart("license");
		description = in.peekLeaf("description");
		licenseRequired = in.takeBoolean("license-required");
		in.takeEnd("license");
	}
	
	public void writeXml(XmlWriter out) throws IOException {
		out.writeStartTag("license");
		if (description != null) {
			out.writeTaggedText("description", description);
		}
		out.writeTaggedText("license-required",String.valueOf(licenseRequired)); 
		out.writeEndTag("license");
	}

    public boolean getLicenseRequired() {
        return licenseRequired;
    }
    
    public void setLicenseRequired(boolean licenseRequired) {
        this.licenseRequired = licenseRequired;
    }
    
}
