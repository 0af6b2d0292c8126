package com.fensalor.tools.admin;

import com.fensalor.server.Config;
import com.fensalor.tools.admin.util.FileEditor;
import com.fensalor.tools.admin.util.Line;
import com.fensalor.tools.admin.util.XJavaParam;

import java.io.File;
import java.util.List;

/**
 * Manage the jvm config in the fensalor start script.
 * The encoding of the start script is set to the value of system property 
 * <code>file.encoding</code> .
 *
 */
public class StartScriptAdmin {

    private XJavaParam ms;
    private XJavaParam mx;

    private String maxPermSize; // PermGen Size
    private String maxPermSizeXX; // -XX:MaxPermSize
    
    private Line line;
    private FileEditor editor;
    

    /**
     * Edits only the first JVM_OPTS line: bin/startfensalor.cmd on Windows, bin/startfensalor
     * elsewhere. If the script does not exist, the constructor returns early and editor and line
     * stay null. If it exists but has no JVM_OPTS line, it throws IllegalArgumentException.
     */
    public StartScriptAdmin() {
	String encoding = System.getProperty("file.encoding");
	String os = System.getProperty("os.name");
        File script = null;
        List<Line> jvmopts = null;
        if (os.toLowerCase().contains("windows")) {
            script = Config.getFile("bin/startfensalor.cmd");
            if (!script.exists()) return;
	    editor = new FileEditor(script, encoding, true);
	    // Matches both a "set JVM_OPTS=..." line and a bare "JVM_OPTS=..." line.
	    jvmopts = editor.findLineByPattern("(set\\s)*JVM_OPTS\\s*=.*");
	} else {
	    script = Config.getFile("bin/startfensalor");
            if (!script.exists()) return;
	    editor = new FileEditor(script, encoding, true);
	    jvmopts = editor.findLineByPattern("JVM_OPTS\\s*=.*");
	}
	
	if(jvmopts == null || jvmopts.size() == 0) 
	    throw new IllegalArgumentException("cant' find JVM_OPTS ins script");
	
	line = jvmopts.get(0);
	// Splitting on whitespace and '=' turns "-XX:MaxPermSize=256m" into "-XX:MaxPermSize" and
	// "256m", so the value is the next token. "-Xms512m" stays one token. An option absent from
	// the line leaves its field null.
	String[] opts = line.slipt("[\\s=]");
	for(int i=0; i<opts.length; i++) {
	    String opt = opts[i];
	    if(opt.startsWith("-Xms")) {
		ms = new XJavaParam(opt);
	    } else if(opt.startsWith("-Xmx")) {
		mx = new XJavaParam(opt);
	    } else if(opt.equals("-XX:MaxPermSize")) {
		maxPermSize = opts[i+1];
		maxPermSizeXX = opt +"=" +opts[i+1];
	    }
	}
    }
    
    /**
     * Returns the value of -Xms.
     *
     * @return -Xms value.
     */
    public String getJVMMs() {
	return ms.getValue();
    }

    /**
     * Changes the value of -Xms in the script.
     *
     * @param value the new value  of the -Xms parameter.
     */
    public void setJVMMs(String value) {
	ms.setValue(value);
	writeToFensalorStartScript();
    }
    
    /**
     * Returns the value of -Xmx.
     *
     * @return -Xmx value.
     */
    public String getJVMMx() {
	return mx.getValue();
    }

    /**
     * Changes the value of -Xmx in the script.
     *
     * @param value the new value  of the -Xmx parameter.
     */
    public void setJVMMx(String value) {
	mx.setValue(value);
	writeToFensalorStartScript();
    }

    /**
     * Changes the value of -XX:MaxPermSize in the script.
     *
     * @param maxPermSize the new value of the -XX:MaxPermSize parameter.
     */
    public void setMaxPermSize(String maxPermSize) {
	this.maxPermSize = maxPermSize;
	writeToFensalorStartScript();
    }

    /**
     * Returns the value of -XX:MaxPermSize.
     *
     * @return -XX:MaxPermSize value.
     */
    public String getMaxPermSize() {
	return maxPermSize;
    }

    /**
     * Re-splits the current line text on every call, so replacements match what earlier saves
     * wrote. The whole file is saved each time.
     */
    private void writeToFensalorStartScript() {
	// the VM options (VM_OptionAdmin) are saved in the same script: keep their lines
	editor.reload();
	line = editor.findLine(line.getLineNum());
	String[] opts = line.slipt("[\\s=]");
	for(String opt : opts) {
	    if(opt.startsWith("-Xms")) {
	        line.replace(opt, ms.toString());
	    } else if(opt.startsWith("-Xmx")) {
		line.replace(opt, mx.toString());
	    } else if(opt.equals("-XX:MaxPermSize")) {
		line.replace(maxPermSizeXX, "-XX:MaxPermSize="+maxPermSize);
		// remember the text now in the line for the next change
		maxPermSizeXX = "-XX:MaxPermSize="+maxPermSize;
	    }
	}
	editor.save();
    }
    
    public static void main(String[] args) {
	StartScriptAdmin admin = new StartScriptAdmin();
	System.out.println(admin.getMaxPermSize());
	admin.setMaxPermSize("235m");
    }
    
}
