/*
 * Lets the helpdoc test see the exact command line the help server is started with.
 */
package org.eclipse.help.standalone;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Test stand-in for the help server that helpdoc.Main starts: writes the arguments it is given to
 * args.txt in the directory after -eclipsehome.
 */
public class Infocenter {
	public static void main(String[] args) throws Exception {
		// With no -eclipsehome, indexOf gives -1 and args[0] is taken as the directory.
		String home = args[java.util.Arrays.asList(args).indexOf("-eclipsehome") + 1];
		Files.write(Paths.get(home, "args.txt"), String.join(" ", args).getBytes());
	}
}
