/*
 * Builds the application server's launcher window by registering six steps in the order start
 * server, sample site, admin console, admin site, help documentation and registration site, each
 * labelled from the message bundle. The server-start step also gets the domain name "samples". The
 * two local site steps get the product home from getProductHome(), and the external registration
 * step instead gets a fixed port. main applies an optional font name on the calling thread, then
 * schedules createAndShowGUI on the Swing event-dispatch thread.
 */
package com.fensalor.tools.firststep.as;

import com.fensalor.tools.firststep.FensalorConsoleStep;
import com.fensalor.tools.firststep.FirstStep;
import com.fensalor.tools.firststep.HelpDocStep;
import com.fensalor.tools.firststep.SiteStep;
import com.fensalor.tools.firststep.util.Messages;
import com.fensalor.tools.firststep.util.Util;

import javax.swing.SwingUtilities;

/**
 * AsFirstStep.java
 * Main Windows.
 */
public class AsFirstStep extends FirstStep {

    /**
     * @see com.fensalor.tools.firststep.FirstStep#getWindowTitle()
     */
    @Override
	public String getWindowTitle() {
		// Resolved from the com.fensalor.tools.firststep.nls.Messages bundle.
		return Messages.getString("as.window.title");
	}
    
    @Override
    protected void registerSteps(){
    	// "samples" names the domain whose bin/startfensalor script runs on non-Windows systems.
    	registerStep(new StartFensalorStep("samples"));
    	
    	// The host part comes from Util.getHostname(), which is the local IP address, resolved
    	// once and then cached. The literal text "port" is passed to SiteStep unchanged.
    	SiteStep siteStep = new SiteStep("http://"+Util.getHostname()+":port/");
    	siteStep.setLabel(Messages.getString("as.site.sample.label"));
    	siteStep.setTooltip(Messages.getString("as.site.sample.tooltip"));
    	siteStep.setProductHome(getProductHome());
    	registerStep(siteStep);

    	FensalorConsoleStep adminConsoleStep = new FensalorConsoleStep();
    	adminConsoleStep.setLabel(Messages.getString("as.startconsole.label"));
    	adminConsoleStep.setTooltip(Messages.getString("as.startconsole.tooltip"));
    	registerStep(adminConsoleStep);
    	
    	// Same host and "port" text as the sample site, pointing at the protected admin index
    	// page.
    	siteStep = new SiteStep("http://"+Util.getHostname()+":port/admin/protected/index.jsp");
    	siteStep.setLabel(Messages.getString("as.site.admin.label"));
    	siteStep.setTooltip(Messages.getString("as.site.admin.tooltip"));
    	siteStep.setProductHome(getProductHome());
    	registerStep(siteStep);
    	
    	HelpDocStep infoCenterStep = new HelpDocStep();
    	infoCenterStep.setLabel(Messages.getString("as.helpdoc.label"));
    	infoCenterStep.setTooltip(Messages.getString("as.helpdoc.tooltip"));
    	registerStep(infoCenterStep);
    	
    	// External site: it gets an explicit port of 8888 and, unlike the two local sites, no
    	// product home.
    	siteStep = new SiteStep("http://www.vendor.example/register.jsp");
    	siteStep.setLabel(Messages.getString("as.site.reg.label"));
    	siteStep.setTooltip(Messages.getString("as.site.reg.tooltip"));
    	siteStep.setPort("8888");
    	registerStep(siteStep);
    }
    
    /**
     * Frame height in pixels for this launcher; MqFirstStep uses 440.
     */
    @Override
    protected int getFrameHeigth() {
    	return 480;
    }
    
    @Override
    protected String getHomeEnvironment(){
    	// AsFirstStep names FENSALOR_HOME here, where MqFirstStep names FENSALOR_MQ_HOME.
    	return "FENSALOR_HOME";
    }

    public static void main(String[] args) {
    	final FirstStep firstStep = new AsFirstStep();
    	// The font is set only when "-font" is the first of at least two arguments, so "-font
    	// Dialog" sets Dialog, while a lone "-font" or any other first argument is ignored.
    	if(args!=null && args.length > 1){
    		if("-font".equals(args[0])){
    			firstStep.setFontName(args[1]);
    		}
    	}
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	// Runs after main has set the font, so the GUI is built with it.
            	firstStep.createAndShowGUI();
            }
        });
    }
}
