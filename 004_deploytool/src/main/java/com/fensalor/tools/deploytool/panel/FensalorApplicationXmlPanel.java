/*
 * Shows a FensalorApplication as XML text in a read-only pane inside a scroll pane. showXmlFile
 * writes an XML declaration in the configured encoding, lets the application write its own
 * elements into an in-memory buffer, and puts the result in the pane. The wait cursor is shown
 * while the XML is built.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.xml.writer.XmlWriter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * <p>Title: FensalorApplicationXmlPanel.java</p>
 * <p>Description: 用来显示应用的XML内容，这是一个节点(FENSALOR APPLICATION.XML)的中的元素</p>
 */

public class FensalorApplicationXmlPanel extends JPanel {
    private BorderLayout borderLayout1 = new BorderLayout();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextPane jtp_xml = new JTextPane();
    public FensalorApplicationXmlPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jtp_xml.setEditable(false);
        this.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jtp_xml, null);
    }

    public void showXmlFile(FensalorApplication fensalorApp)
    {
        // A null application leaves the pane showing whatever it showed before.
        if(fensalorApp == null)
            return;
        // The current text is captured before writing so the new XML can be compared with it.
        String oldAppXml = jtp_xml.getText();
        StringWriter sw = new StringWriter();
        try
        {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
            XmlWriter xw = new XmlWriter(sw);
            xw.writeXmlDeclaration(xmlFileEncoding);
            fensalorApp.writeSpecificXml(xw);
            xw.flush();
            String strAppXml = sw.toString();
            // When the XML is unchanged the pane is not touched and keeps its scroll position;
            // when it changes, the view jumps back to the top-left corner.
            if(!oldAppXml.equals(strAppXml))
            {
                jtp_xml.setText(strAppXml);
                jScrollPane1.getViewport().setViewPosition(new Point(0,0));
            }
            sw.close();
            xw.close();
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }
        finally
        {
            // The cursor is restored in finally, so it also returns to normal when writing throws.
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

}
