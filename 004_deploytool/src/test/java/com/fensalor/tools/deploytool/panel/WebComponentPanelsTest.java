/*
 * Opens the sample in one ShopFrame and edits four component nodes of the Web module in turn, each
 * reached by a node path under shop web. Every edit goes through set, and the test then looks the
 * node up again and reads its descriptor. The servlet step also renames the servlet and checks
 * that the bundle's servlet mappings follow the new name.
 */
package com.fensalor.tools.deploytool.panel;

import static com.fensalor.tools.deploytool.ShopFrame.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensalor.tools.deploytool.ShopFrame;
import com.fensalor.tools.deploytool.deployment.FilterDescriptor;
import com.fensalor.tools.deploytool.deployment.MimeMapping;
import com.fensalor.tools.deploytool.deployment.ServletDescriptor;
import com.fensalor.tools.deploytool.deployment.ServletMapping;
import com.fensalor.tools.deploytool.deployment.TagLib;

import com.fensalor.tools.deploytool.treenode.TreeNodeWebModule;
import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The panels of a Web module's components (servlet, filter, MIME mapping, taglib): filled from the
 * sample's web.xml, an edit applied with Modify lands in the descriptor.
 */
public class WebComponentPanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes into the panel the frame shows now, so the matching node must be selected first; the
     * field is found by name on that panel, then Modify applies it.
     */
    static void set(ShopFrame frame, String fieldName, String text) throws Exception {
        ((JTextField) field(field(frame, "currentPanel"), fieldName)).setText(text);
        frame.modify();
    }

    @BeforeClass
    public static void needsDisplay() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Test
    public void componentEditsLandInTheirDescriptors() throws Exception {
        ShopFrame frame = new ShopFrame(tmp.getRoot());
        try {
            // The path names the module, the group node and the servlet; the class field starts
            // out with the value from the sample's web.xml.
            ServletPanel servlet = (ServletPanel) frame.panel("shop web", "Servlets", "catalog");
            assertEquals("sample.CatalogServlet", servlet.jTextServletClass.getText());
            set(frame, "jTextServletClass", "sample.BrowseServlet");
            // Looked up under the old name catalog, since the rename comes only after this check.
            ServletDescriptor sd = (ServletDescriptor) frame.node("shop web", "Servlets", "catalog").getDescriptor();
            assertEquals("sample.BrowseServlet", sd.getServletClassName());
            // a renamed servlet keeps its mapping, under the new name only
            set(frame, "jTextServletName", "browse");
            // Read from the module's bundle rather than the servlet node, because the rename must
            // carry over to the mapping list the bundle keeps.
            List mappings = ((TreeNodeWebModule) frame.node("shop web")).getWebBundle().getServletMappings();
            assertEquals(1, mappings.size());
            assertEquals("browse", ((ServletMapping) mappings.get(0)).getServletName());

            FilterPanel filter = (FilterPanel) frame.panel("shop web", "Filters", "log");
            assertEquals("sample.LogFilter", filter.jtf_filterClassName.getText());
            set(frame, "jtf_filterClassName", "sample.AuditFilter");
            FilterDescriptor fd = (FilterDescriptor) frame.node("shop web", "Filters", "log").getDescriptor();
            assertEquals("sample.AuditFilter", fd.getFilterClassName());

            // MIME mapping nodes are named by extension, and the panel's value field holds the
            // MIME type.
            frame.panel("shop web", "MIME mappings", "csv");
            set(frame, "jtf_value", "text/comma-separated-values");
            MimeMapping mm = (MimeMapping) frame.node("shop web", "MIME mappings", "csv").getDescriptor();
            assertEquals("text/comma-separated-values", mm.getMimeType());

            // Taglib nodes are named by URI, and here the same jtf_value field holds the TLD
            // location.
            frame.panel("shop web", "Taglibs", "/shop");
            set(frame, "jtf_value", "/WEB-INF/tags/shop.tld");
            TagLib tl = (TagLib) frame.node("shop web", "Taglibs", "/shop").getDescriptor();
            assertEquals("/WEB-INF/tags/shop.tld", tl.getLocation());

            assertTrue(frame.messages.toString(), frame.messages.isEmpty());
        } finally {
            // Runs even when an assertion fails, so later tests do not inherit open windows.
            frame.dispose();
        }
    }
}
