/*
 * A MainFrame subclass that lets tests drive the deploy tool's window without a user. It opens a
 * copy of the sample application when built, records messages instead of showing them, finds tree
 * nodes by their labels, selects a node to get its panel, and applies that panel the way the
 * Modify button does. Static helpers build the sample on disk, expanded or packed, and read a
 * panel's private widgets by reflection. Panel tests follow the order node, then panel, then field
 * to set a widget, then modify.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.panel.GeneralPanel;
import com.fensalor.tools.deploytool.treenode.FensalorTreeNode;
import com.fensalor.util.FileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The main window on a copy of the sample application (test resources sample/shop), the one
 * sample application of the tests. The messages
 * it would show in a dialog are collected instead.
 */
public class ShopFrame extends MainFrame {

    /**
     * Filled by showMessage in call order; tests either assert it is empty after edits that should
     * pass or compare its toString with the message they expect.
     */
    public final List<String> messages = new ArrayList<String>();

    public ShopFrame(File dir) throws Exception {
        // openApplication gets the copy, so the tests' edits never touch the test resources.
        openApplication(copyShop(dir), null);
    }

    /** A copy of the sample application in dir (an EAR directory, its modules expanded); dir. */
    public static File copyShop(File dir) throws Exception {
        // Going through toURI and Paths.get requires the resources to be a directory on the
        // default file system; if they were inside a jar, Paths.get would throw because no file
        // system is open for it.
        Path from = Paths.get(ShopFrame.class.getResource("/sample/shop").toURI());
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields each directory before its contents, so createDirectories always
            // runs before files are copied into it; REPLACE_EXISTING lets a copy overwrite a file
            // already in dir.
            for (Path p : (Iterable<Path>) files::iterator) {
                // Relativizing and then going through toString lets the path resolve against dir's
                // file system, whatever file system the resources live on.
                Path to = dir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return dir;
    }

    /** The sample application as the EAR archive earFile, its modules archives too. */
    public static File shopArchive(File work, File earFile) throws Exception {
        File dir = copyShop(new File(work, "earsrc"));
        // Each module directory is jarred into a .tmp file beside it, the directory is removed,
        // and the jar takes the directory's name, so the EAR holds web, ejb, client and conn as
        // archives under the names the expanded layout used.
        for (String module : new String[] { "web", "ejb", "client", "conn" }) {
            File jar = new File(dir, module + ".tmp");
            FileUtil.makeJarFile(jar, new File(dir, module));
            FileUtil.removeDir(new File(dir, module));
            jar.renameTo(new File(dir, module));
        }
        // The EAR is built from work/earsrc, which is left in place afterwards.
        FileUtil.makeJarFile(earFile, dir);
        return earFile;
    }

    /**
     * Replaces the dialog of MainFrame, so tests run unattended and can inspect what would have
     * been shown.
     */
    void showMessage(String msg) {
        messages.add(msg);
    }

    /** The node reached from the root through the children with the given labels. */
    public FensalorTreeNode node(String... labels) {
        // Each label is matched against the toString of the current node's children, and the first
        // match wins; a label that is not found throws with the parent named, and with no labels
        // the root itself is returned.
        FensalorTreeNode n = rootNode;
        for (String label : labels) {
            FensalorTreeNode next = null;
            for (int i = 0; i < n.getChildCount() && next == null; i++) {
                if (label.equals(n.getChildAt(i).toString())) next = (FensalorTreeNode) n.getChildAt(i);
            }
            if (next == null) throw new IllegalArgumentException(label + " not under " + n);
            n = next;
        }
        return n;
    }

    /** The first child of the given type, or null. */
    public static FensalorTreeNode child(FensalorTreeNode parent, Class type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Matching uses isInstance, so a subclass of type also counts.
            if (type.isInstance(parent.getChildAt(i))) return (FensalorTreeNode) parent.getChildAt(i);
        }
        return null;
    }

    /** Selects the node in the tree and returns the panel shown for it. */
    public GeneralPanel panel(String... labels) {
        // Returns whatever currentPanel holds after selectNode; callers cast it to the panel class
        // they expect for that node.
        selectNode(node(labels));
        return currentPanel;
    }

    /** The Modify button: checkContent and apply on the shown panel. */
    public void modify() {
        applyCurrentPanel();
    }

    /** A widget of a panel by its field name. */
    public static Object field(Object panel, String name) throws Exception {
        // Walks up from the panel's own class and takes the first declared field of that name, so
        // a subclass field hides a superclass field with the same name; setAccessible lets private
        // fields be read.
        for (Class c = panel.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(panel);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }
}
