/*
 * Opens a URL template, given to the constructor, in the browser from Util.getBrowser after
 * filling in a port; label, tooltip, port and product home come from setters.
 */
package com.fensalor.tools.firststep;

import com.fensalor.tools.firststep.util.Util;

/**
 * 站点地址
 * 
 */
public class SiteStep extends BaseStepProvider {

	private String url;

	private String label;

	private String tooltip;
	private String port;
	private String productHome;

	public SiteStep(String url) {
		this.url = url;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensalor.tools.firststep.IStepProvider#getLabel()
	 */
	public String getLabel() {
		return label;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensalor.tools.firststep.IStepProvider#getToolTip()
	 */
	public String getToolTip() {
		return tooltip;
	}

	/**
	 * 用浏览器打开站点，url中的"port"替换为实际端口
	 */
	public String[] getCommand() {
		String port;
		// An explicit port wins; otherwise Util.getServerPort derives one from this object's own
		// productHome field, not FirstStep's.
		if (this.port != null)
			port = this.port;
		else
			port = Util.getServerPort(productHome, "samples").toString();
		// replaceFirst takes a regex and swaps only the first match: a template host:port/samples
		// with port 8080 becomes host:8080/samples.
		String url = this.url.replaceFirst("port", port);
		return new String[] { Util.getBrowser(), url };
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setProductHome(String productHome) {
		this.productHome = productHome;
	}

}
