/*
 * Builds a borderless window that shows an image above a fixed wait message. The constructor calls
 * jbInit and then pack, and any setup exception is printed.
 */
package com.fensalor.tools.deploytool;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class DlgDeployPrompt extends JWindow
{
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();

    public DlgDeployPrompt(Frame frame)
    {
        super(frame);
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public DlgDeployPrompt()
    {
        this(null);
    }

    void jbInit() throws Exception
    {
        panel1.setLayout(borderLayout1);
        getContentPane().add(panel1);

        JLabel jlbl_icon = new JLabel();
        JLabel jlbl_prompt = new JLabel();
        // The image is found through the system class loader by its resource path. If it is not
        // found, the null URL makes ImageIcon throw, and the constructor prints the exception.
        ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/fensalor.gif"));

        jlbl_icon.setIcon(icon);
        // The constructor calls pack after jbInit, which resizes the window to its preferred size,
        // so this 400 by 300 holds only until then.
        this.setSize(400,300);

        jlbl_prompt.setText("正在部署应用到Apusic应用服务器，请稍候...");

        panel1.add(jlbl_icon, BorderLayout.NORTH);
        panel1.add(jlbl_prompt, BorderLayout.CENTER);
    }
}
