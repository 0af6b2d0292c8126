/*
 * Undecorated splash window showing an image chosen by DeployTool.isZh() and a bold version label,
 * sized to the image. Every failure while building it is caught. Image loading errors are printed
 * only in debug mode, and any other error goes to DeployTool.debug, so construction never throws.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class SplashWindow extends JWindow{

    public SplashWindow() {
        initialize();
    }

    private JLabel getJLabel1() {
        JLabel jLabel1 = new JLabel();
        // If the image resource is missing, the ImageIcon constructor fails on the null URL and
        // the label is returned without an icon.
        try {
            // 这部分代码是画Splash Screen的，如果出现异常就忽略
            ImageIcon splashImage = null;
            if(DeployTool.isZh())
            splashImage = new ImageIcon( ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/splash_ch.jpg"));
            else
            splashImage = new ImageIcon( ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/splash_en.jpg"));
            jLabel1.setIcon(splashImage);
            jLabel1.setBounds(0,0,splashImage.getIconWidth(),splashImage.getIconHeight());
        }
        catch (Throwable e) {
            if (DeployTool.isDebug) e.printStackTrace();
        }
        return jLabel1;
    }

    private void initialize(){
        try {
            final JLabel jLabel3= new JLabel(DeployTool.VERSION);
            int x=30,y=180;

            // Style 1 is Font.BOLD.
            jLabel3.setFont(new java.awt.Font("Dialog", 1, 12));
	    jLabel3.setForeground(Color.black);
            jLabel3.setBounds(x, y,100,30);

            getContentPane().add(jLabel3);

            JLabel jLabel2= new JLabel(Messages.get("部署工具版权信息"));
            x=0; y=280;
            // 字体
            int fontSize=12;

            // When isZh() is false, the notice uses an 11-point font instead of 12.
            if(!DeployTool.isZh())
            fontSize=11;
            jLabel2.setFont(new java.awt.Font("Dialog", Font.PLAIN, fontSize));
            jLabel2.setForeground(Color.black);
            jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
            jLabel2.setBounds(x, y, 450, 30);

            JPanel imgPanel = new JPanel(new BorderLayout());
            JLabel imgLabel = getJLabel1();
            imgPanel.add(imgLabel, BorderLayout.CENTER);
            getContentPane().add(imgPanel);

            // With no icon this is null, so the resulting exception is caught below and the window
            // keeps its default size.
            Icon image = imgLabel.getIcon();
            this.setSize(image.getIconWidth(), image.getIconHeight());
        }
        catch (Throwable e) {
            DeployTool.debug(e);
        }
    }
}
