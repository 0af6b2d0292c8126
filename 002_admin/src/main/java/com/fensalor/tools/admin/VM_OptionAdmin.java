/*
 * Reads and rewrites the option list on the OTHERS_JVMOPTS line of the start script. Every public
 * call finds the line afresh and parses it into an ordered map. The two writers change that map
 * and write the whole line back through the line's editor, keeping the text up to the '=' as it
 * was.
 */
package com.fensalor.tools.admin;

import com.fensalor.server.Config;
import com.fensalor.tools.admin.util.FileEditor;
import com.fensalor.tools.admin.util.Line;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manage the JVM options of the OTHERS_JVMOPTS line in the fensalor start script (the line
 * StartScriptNormal reads as the other JVM options). Each whitespace separated option is one
 * entry: "-Dname=value" is the key "-Dname" with the value "value", an option without "=" is
 * its own key with the value "".
 */
public class VM_OptionAdmin {

    /**
     * Group 1 is everything up to and including the '=', with any leading set for the cmd script.
     * Group 3 is the option text after it.
     */
    private Pattern others = Pattern.compile("((set\\s)*OTHERS_JVMOPTS\\s*=)(.*)");

    /**
     * Chooses the script name and whether the rewritten options are quoted.
     */
    private boolean isWindows = System.getProperty("os.name").toLowerCase().contains("windows");

    /**
     * Reads the script again on every call, so edits made by other tools are seen.
     */
    private Line findLine() throws AdminException {
        File script = Config.getFile(isWindows ? "bin/startfensalor.cmd" : "bin/startfensalor");
        if (!script.exists())
            throw new AdminException("can't find start script " + script);
        FileEditor editor = new FileEditor(script, System.getProperty("file.encoding"), true);
        List<Line> lines = editor.findLineByPattern(others.pattern());
        if (lines.size() == 0)
            throw new AdminException("can't find OTHERS_JVMOPTS in script");
        return lines.get(0);
    }

    private Map<String, String> parse(Line line) {
        Matcher m = others.matcher(line.getContent());
        // matches() must run before group(3) can be read.
        m.matches();
        Map<String, String> options = new LinkedHashMap<String, String>();
        // Quotes become spaces, so a quoted list splits like a bare one. Example: "-Dfoo=bar
        // -server" gives -Dfoo → bar and -server → "". Only the first '=' splits, so -Da=b=c keeps
        // b=c as its value. A repeated key keeps its first position with the last value.
        for (String opt : m.group(3).replace("\"", " ").trim().split("\\s+")) {
            if (opt.length() == 0)
                continue;
            int i = opt.indexOf('=');
            // The i > 0 test also keeps an option that begins with '=' whole, as a key.
            if (i > 0)
                options.put(opt.substring(0, i), opt.substring(i + 1));
            else
                options.put(opt, "");
        }
        return options;
    }

    private void write(Line line, Map<String, String> options) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : options.entrySet()) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(e.getKey());
            // An empty value writes the bare key, the inverse of parse.
            if (e.getValue().length() > 0)
                sb.append('=').append(e.getValue());
        }
        Matcher m = others.matcher(line.getContent());
        m.matches();
        // Only the cmd script leaves the list unquoted.
        line.setContent(m.group(1) + (isWindows ? sb.toString() : "\"" + sb + "\""));
        line.getEditor().save();
    }

    public Properties fetchVMOptions() throws AdminException {
        Properties props = new Properties();
        // The Properties copy loses the script's order.
        props.putAll(parse(findLine()));
        return props;
    }

    /**
     * Sets each given option, replacing the value of one already in the script.
     */
    public Boolean saveVMOptions(Properties data) throws AdminException {
        Line line = findLine();
        Map<String, String> options = parse(line);
        for (String key : data.stringPropertyNames())
            options.put(key, data.getProperty(key));
        write(line, options);
        return Boolean.TRUE;
    }

    /**
     * Removes one option; FALSE when the script doesn't hold it.
     */
    public Boolean delVMOption(String name) throws AdminException {
        Line line = findLine();
        Map<String, String> options = parse(line);
        // An option without '=' maps to "", not null, so removing it still returns TRUE.
        if (options.remove(name) == null)
            return Boolean.FALSE;
        write(line, options);
        return Boolean.TRUE;
    }
}
