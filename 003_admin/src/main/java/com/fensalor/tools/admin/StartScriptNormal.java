/*
 * Reads and rewrites the JVM option lines of the server start script, using startfensalor.cmd on
 * Windows and startfensalor elsewhere. The constructor loads the script through a FileEditor,
 * keeps the lines that assign OTHERS_JVMOPTS, MEMORY_JVMOPTS and GC_JVMOPTS, and parses -Xms, -Xmx
 * and -XX:MaxPermSize out of the memory line. Getters read from those held lines. Each setter
 * edits its held line in place and then saves the whole file through the same editor, so the
 * constructor must have found the script before any setter is used.
 */
package com.fensalor.tools.admin;

import com.fensalor.server.Config;
import com.fensalor.tools.admin.util.FileEditor;
import com.fensalor.tools.admin.util.Line;
import com.fensalor.tools.admin.util.XJavaParam;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * startfensalor脚本文件处理管理类。
 */
public class StartScriptNormal implements StartScriptInf {


	/**
	 * Parsed -Xms token from the memory line; null until found or first set.
	 */
	private XJavaParam ms;

	private XJavaParam mx;

	/**
	 * The bare MaxPermSize value, without the option name.
	 */
	private String maxPermSize;

	/**
	 * The full "-XX:MaxPermSize=value" text now in the memory line, used as the search text when
	 * that value is rewritten.
	 */
	private String maxPermSizeXX;


	private Line gcLine ;

	private Line otherLine ;

	private Line memoryLine ;

	private FileEditor editor ;

    /**
     * Group 1 captures everything after the first equals sign, quotes included, so the setters can
     * replace the right-hand side as one unit.
     */
    Pattern other_p = Pattern.compile("OTHERS_JVMOPTS+\\s*=(.*)") ;
    Pattern gc_p    = Pattern.compile("GC_JVMOPTS+\\s*=(.*)") ;
    Pattern memory_p    = Pattern.compile("MEMORY_JVMOPTS+\\s*=(.*)") ;

    /**
     * Set from os.name. Windows lines are returned as written, while other lines are read with
     * their surrounding double quotes stripped and written with quotes added.
     */
    private boolean isWindows = false;
    /**
     * 构造函数。
     */
	public StartScriptNormal() {
		try {
			String charset = System.getProperty("file.encoding") ;
			String os = System.getProperty("os.name");
			List<Line> lines = null ;
			if ( os.toLowerCase().contains("windows") ) {
				isWindows = true;
				File scriptCmd = Config.getFile("bin/startfensalor.cmd") ;
				if ( !scriptCmd.exists() ) {
					// A missing script makes the constructor return early and leaves every line
					// field null. Setters then return 0, or the memory write throws.
					return ;
				}
				editor = new FileEditor(scriptCmd, charset, true) ;
				// On Windows the assignment may start with "set ", which this pattern allows.
				lines = editor.findLineByPattern("(set\\s)*(OTHERS_JVMOPTS|MEMORY_JVMOPTS|GC_JVMOPTS)+\\s*=.*") ;
			} else {
				File scirptShell = Config.getFile("bin/startfensalor") ;
				if (!scirptShell.exists())
					return ;
				editor = new FileEditor(scirptShell, charset, true) ;
				lines = editor.findLineByPattern("(OTHERS_JVMOPTS|MEMORY_JVMOPTS|GC_JVMOPTS)+\\s*=.*") ;
			}

			// This exception is caught below, so construction still succeeds with nothing parsed.
			if ( lines == null || lines.size() == 0)
				throw new IllegalArgumentException("cant' find JVMOPTS ins script") ;
			for (Line line : lines) {
				// Lines containing grep are skipped so that only assignments are kept. If a
				// variable is assigned more than once, the last matching line wins.
				if ( line.getContent().indexOf("grep") == -1 && line.getContent().indexOf("OTHERS_JVMOPTS") > -1)
					otherLine = line ;
				else if ( line.getContent().indexOf("grep") == -1 && line.getContent().indexOf("MEMORY_JVMOPTS") > - 1)
					memoryLine = line ;
				else if ( line.getContent().indexOf("grep") == -1 && line.getContent().indexOf("GC_JVMOPTS") > - 1)
					gcLine = line ;
			}
			// Splitting on whitespace and '=' puts an option's value in the next token. For
			// example, -XX:MaxPermSize=256m becomes "-XX:MaxPermSize" and then "256m", which is
			// why index i+1 is read.
			String []tmp = memoryLine.slipt("[\\s=]") ;
			for (int i = 0; i < tmp.length; i++) {
				String s = trimQuotationMark(tmp[i]);
				if ( s.startsWith("-Xms"))
					ms = new XJavaParam(s) ;
				else if ( s.startsWith("-Xmx"))
					mx = new XJavaParam(s) ;
				else if ( s.equals("-XX:MaxPermSize"))
				{
					maxPermSize = tmp[i+1].replace("\"", "");
					maxPermSizeXX = s + "=" + maxPermSize ;
				}
			}
		} catch (Exception ex) {
			// Any failure is only printed, and the fields stay as far as parsing got.
			System.err.println(ex.getMessage()) ;
		}

	}

	public String getJVMMs() {
		return ms == null ? "" : ms.getValue() ;
	}

	/**
	 * Creates the parameter when the script had no -Xms, then rewrites the memory line and saves
	 * the file.
	 */
	public void setJVMMs(String value) {
		if (ms == null)
			ms = new XJavaParam("-Xms=" + value) ;
		else
			ms.setValue(value);
		writeToFensalorStartScript() ;
	}

	public String getJVMMx() {
		return mx == null ? "" : mx.getValue() ;
	}

	public void setJVMMx(String value) {
		if (mx == null)
			mx = new XJavaParam("-Xmx=" + value) ;
		else
			mx.setValue(value);
		writeToFensalorStartScript() ;
	}
	public void setMaxPermSize(String size) {
		// Captures the old text before the new value is stored, so the write step can find
		// "-XX:MaxPermSize=256m" and replace it with, say, "-XX:MaxPermSize=512m".
		maxPermSizeXX = "-XX:MaxPermSize=" + maxPermSize ;
		maxPermSize = size ;
		writeToFensalorStartScript() ;
	}


	public String getMaxPermSize() {
		return maxPermSize;
	}

	public String getJVMOtherOptions() {
		String result =  null ;
		if ( otherLine != null ) {
			String value = otherLine.getContent() ;
			Matcher m = other_p.matcher(value) ;
			if ( m.find() )
				result =  m.group(1) ;
		}
		// Returns null when the line or its assignment is missing.
		return isWindows ? result : trimQuotationMark(result);
	}

	public int setJVMOtherOptions(String value) {
		if ( otherLine != null ) {
			// Non-Windows values are wrapped in double quotes before being written.
			if(!isWindows)
				value = new StringBuffer("\"").append(value).append("\"").toString();
			String tmp =otherLine.getContent() ;
			Matcher m = other_p.matcher(tmp) ;
			if ( m.find() )
				tmp = m.group(1).trim().equals("") ? tmp + value : tmp.replace(m.group(1), value ) ;
			writeToFensalorStartScript(otherLine, tmp);
			return 1;
		}
		return 0 ;
	}


	public String getJVMGCOptions() {
		String result =  null ;
		if ( gcLine != null ) {
			String value = gcLine.getContent() ;
			Matcher m = gc_p.matcher(value) ;
			if ( m.find() )
				result =  m.group(1) ;
		}
		return isWindows ? result : trimQuotationMark(result);
	}

	public int setJVMGCOptions(String value) {
		if ( gcLine != null ) {
			if(!isWindows)
				value = new StringBuffer("\"").append(value).append("\"").toString();
			String tmp = gcLine.getContent() ;
			Matcher m = gc_p.matcher(tmp) ;
			if ( m.find() ){
				// Same rule as the other-options setter: append to an empty assignment, otherwise
				// replace the captured text.
				if(m.group(1).trim().equals("")){
					tmp = tmp + value ;
				}
				else{
					tmp = tmp.replace(m.group(1), value ) ;
				}
			}
			writeToFensalorStartScript(gcLine, tmp);
			return 1;
		}
		return 0 ;
	}


	public String getJVMMemoryOptions() {
		String result =  null ;
		if ( memoryLine != null ) {
			String value = memoryLine.getContent() ;
			Matcher m = memory_p.matcher(value) ;
			if ( m.find() )
				result =  m.group(1) ;
		}
		return isWindows ? result : trimQuotationMark(result);
	}


	public int setJVMMemoryOptions(String value) {
		if ( memoryLine != null ) {
			if(!isWindows)
				value = new StringBuffer("\"").append(value).append("\"").toString();
			String tmp = memoryLine.getContent() ;
			Matcher m = memory_p.matcher(tmp) ;
			if ( m.find() )
				tmp = m.group(1).trim().equals("") ? tmp + value : tmp.replace(m.group(1), value ) ;
			writeToFensalorStartScript(memoryLine, tmp);
			return 1;
		}
		return 0 ;
	}



    /**
     * 将-Xms、-Xmx和-XX:MaxPermSize的当前值写回内存参数行并保存脚本。
     */
	private void writeToFensalorStartScript() {
		// Without the script or its memory line there is nothing to write the value to.
		if ( memoryLine == null )
			throw new IllegalStateException("can't find MEMORY_JVMOPTS in script") ;
		// Re-splits the current line and swaps each recognized token for the stored parameter's
		// text.
		String []tmp = memoryLine.slipt("[\\s=]") ;

		for (String s : tmp) {
			s = trimQuotationMark(s);
			if ( s.startsWith("-Xms"))
				memoryLine.replace(s, ms.toString()) ;
			else if ( s.startsWith("-Xmx"))
				memoryLine.replace(s, mx.toString()) ;
			else if ( s.equals("-XX:MaxPermSize"))
			{
				// Uses the remembered full text because the split token holds only the option
				// name.
				memoryLine.replace(maxPermSizeXX, "-XX:MaxPermSize="+maxPermSize);
			}
		}
		// Saves the entire file, including edits made earlier through the other lines.
		editor.save();
	}

	private void writeToFensalorStartScript(Line line, String values) {
		line.setContent(values);
		// The line content is updated first so that the save writes the new text.
		editor.save();
	}

    /**
     * Removes at most one leading and one trailing double quote after trimming, so "\"-Xms512m\""
     * gives -Xms512m.
     */
    private String trimQuotationMark(String value){
        if(value == null)
        	return null;
        String result = value.trim();
        if(result.length() > 0 && result.charAt(0) == '"')
        	result = result.substring(1);
        if(result.length() > 0 && result.charAt(result.length()-1) == '"')
        	result = result.substring(0, result.length()-1);
        return result;
    }

	/**
	 * 主函数。
	 * @param args	参数列表
	 */
	public static void main(String[] args) {
		// Prints the GC options, then writes two values in turn and saves the script each time, so
		// the second value replaces the first.
		StartScriptNormal ssa = new StartScriptNormal() ;
		System.out.println("gc:" + ssa.getJVMGCOptions()) ;
		ssa.setJVMGCOptions("1234567");
		ssa.setJVMGCOptions("7890");
	}
}
