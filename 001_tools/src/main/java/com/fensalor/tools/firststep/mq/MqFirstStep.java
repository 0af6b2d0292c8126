/*
 * Builds the message-queue product's launcher window from four steps: start MQ, admin console,
 * help documentation and an external site, each labelled from the mq.* message keys. It mirrors
 * AsFirstStep except that there are no local site steps and the home variable, window title and
 * frame height differ. main takes the same optional "-font name" arguments and then creates the
 * GUI on the Swing event-dispatch thread.
 */
package com.fensalor.tools.firststep.mq;

import com.fensalor.tools.firststep.FensalorConsoleStep;
import com.fensalor.tools.firststep.FirstStep;
import com.fensalor.tools.firststep.HelpDocStep;
import com.fensalor.tools.firststep.SiteStep;
import com.fensalor.tools.firststep.util.Messages;

import javax.swing.SwingUtilities;

/**
 * MqFirstStep.java
 */
@SuppressWarnings("unchecked")
public class MqFirstStep extends FirstStep {

    /**
     * @see com.fensalor.tools.firststep.FirstStep#getWindowTitle()
     */
    @Override
	public String getWindowTitle() {
		return Messages.getString("mq.window.title");
	}
    
    @Override
    protected void registerSteps(){
    	// StartMqStep has no constructor arguments; it builds its command from the product home
    	// when getCommand is called.
    	registerStep(new StartMqStep());
    	
    	FensalorConsoleStep adminConsoleStep = new FensalorConsoleStep();
    	adminConsoleStep.setLabel(Messages.getString("mq.startconsole.label"));
    	adminConsoleStep.setTooltip(Messages.getString("mq.startconsole.tooltip"));
    	registerStep(adminConsoleStep);
    	    	
    	HelpDocStep infoCenterStep = new HelpDocStep();
    	infoCenterStep.setLabel(Messages.getString("mq.helpdoc.label"));
    	infoCenterStep.setTooltip(Messages.getString("mq.helpdoc.tooltip"));
    	registerStep(infoCenterStep);
    	
    	// This URL keeps the literal text "port", and the step is also given port 8888 through
    	// setPort; it has no product home.
    	SiteStep siteStep = new SiteStep("http://info.vendor.example:port/");
    	siteStep.setLabel(Messages.getString("mq.site.reg.label"));
    	siteStep.setTooltip(Messages.getString("mq.site.reg.tooltip"));
    	siteStep.setPort("8888");
    	registerStep(siteStep);
    }
    
    @Override
    protected int getFrameHeigth() {
    	// Frame height in pixels; it is lower than AsFirstStep's 480.
    	return 440;
    }

    @Override
    protected String getHomeEnvironment(){
    	// MqFirstStep names FENSALOR_MQ_HOME here, where AsFirstStep names FENSALOR_HOME.
    	return "FENSALOR_MQ_HOME";
    }
    
    public static void main(String[] args) {
    	final FirstStep firstStep = new MqFirstStep();
    	// The font is set only when "-font" is the first of at least two arguments, for example
    	// "-font Dialog"; a lone "-font" is ignored.
    	if(args!=null && args.length > 1){
    		if("-font".equals(args[0])){
    			firstStep.setFontName(args[1]);
    		}
    	}
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	// Runs on the event-dispatch thread after the font name has been applied in main.
            	firstStep.createAndShowGUI();
            }
        });
    }
}
