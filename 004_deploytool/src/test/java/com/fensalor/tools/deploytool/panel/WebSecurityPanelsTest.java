/*
 * Opens the sample in a ShopFrame and edits three settings of the Web module: the login
 * configuration, the unnamed JSP property group and the de locale mapping. Each panel is reached
 * by a node path and its fields are set directly before Modify applies them. Results are read from
 * the one WebBundle fetched at the start, so every edit must change that bundle in place.
 */
package com.fensalor.tools.deploytool.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensalor.tools.deploytool.ShopFrame;
import com.fensalor.tools.deploytool.deployment.JspPropertyGroup;
import com.fensalor.tools.deploytool.deployment.LocaleEncodingMapping;
import com.fensalor.tools.deploytool.deployment.WebBundle;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Web module's login, JSP and locale panels: filled from the sample's web.xml, an edit
 * applied with Modify lands in the descriptor.
 */
public class WebSecurityPanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void needsDisplay() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Test
    public void webSettingsLandInTheirDescriptors() throws Exception {
        ShopFrame frame = new ShopFrame(tmp.getRoot());
        try {
            WebBundle webb = (WebBundle) frame.node("shop web").getDescriptor();
            WebLoginConfigPanel login = (WebLoginConfigPanel) frame.panel("shop web", "Authentication Method");
            assertEquals("shop", login.jtf_realmName.getText());
            // FORM is chosen together with its login and error pages, so both are filled when
            // Modify applies the method.
            login.jcomb_authenticationMethod.setSelectedItem("FORM");
            login.jtf_formLoginPage.setText("/login.jsp");
            login.jtf_formErrorPage.setText("/denied.jsp");
            frame.modify();
            assertEquals("FORM", webb.getLoginConfiguration().getAuthenticationMethod());
            assertEquals("/login.jsp", webb.getLoginConfiguration().getFormLoginPage());

            // The sample's property group has no name, so its node is labelled <Not named>.
            JspPropertyGroupPanel jsp = (JspPropertyGroupPanel) frame.panel("shop web", "Jsp Property Groups", "<Not named>");
            assertEquals("UTF-8", jsp.jtf_pageEncoding.getText());
            jsp.jtf_pageEncoding.setText("GBK");
            jsp.jcb_elIgnored.setSelected(true);
            frame.modify();
            // Only the bundle's first group is read; the edited panel must be that one.
            JspPropertyGroup group = (JspPropertyGroup) webb.getJspPropertyGroups().iterator().next();
            assertEquals("GBK", group.getPageEncoding());
            assertTrue(group.isELIgnored());

            LocaleEncodingMappingPanel locale = (LocaleEncodingMappingPanel) frame.panel("shop web", "locale-encoding mappings", "de");
            locale.jtf_encoding.setText("UTF-8");
            frame.modify();
            // As with the JSP group, only the first mapping is read, the one shown under de.
            LocaleEncodingMapping lem = (LocaleEncodingMapping) webb.getLocaleEncodingMappingList().iterator().next();
            assertEquals("UTF-8", lem.getEncoding());

            assertTrue(frame.messages.toString(), frame.messages.isEmpty());
        } finally {
            frame.dispose();
        }
    }
}
