package com.fensalor.tools.deploytool.dialog;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * <B>概述</B><BR> AboutWindow是部署工具的版本信息对话框
 */
public class AboutWindow extends JFrame {

    /**
     * Number of colour schemes tempChangeColor cycles through; tempInt stays in the range 0 to
     * tempCycCnt - 1.
     */
    private static final int tempCycCnt = 2;

    /**
     * Current colour scheme index; starting at 1 matches the light colours set in jbInit, so the
     * first right click moves to scheme 0.
     */
    private int tempInt = 1;

    private static final int infoPanelX = -10;

    private static final int infoPanelY = -10;

    /**
     * Left edge and vertical origin for the text rows inside infoPanel; rows are lineHeight (15)
     * pixels apart, so for example the VM row lands at y = 0 + 70 + 15 = 85.
     */
    private static final int lineStartX = 10;

    private static final int lineStartY = 0;

    private static final int lineWidth = 190;

    private static final int lineHeight = 15;

    private JPanel infoPanel = new JPanel();

    /**
     * Kept as a field so tempChangeColor can put the border back after the dark scheme removes it.
     */
    Border infoPanelBorder = BorderFactory.createLineBorder(new Color(148,
            154, 190), 1);

    JLabel jlbl_version = new JLabel(Messages.get("部署工具版本信息"));

    JLabel jlbl_company = new JLabel("Example Corp");

    JLabel jlbl_site = new JLabel("http://www.vendor.example");

    JLabel jlbl_jdk = new JLabel("JDK: " + DeployTool.getJavaRuntimeVersion());

    JLabel jlbl_vm = new JLabel("VM: " + System.getProperty("java.vm.name"));

    JLabel jlbl_vendor = new JLabel("Vendor: "
            + System.getProperty("java.vm.vendor"));

    /**
     * 建立对象
     */
    public AboutWindow() {
        // Any exception while building the window is only passed to DeployTool.debug, so the
        // constructor still returns, possibly with a partly built window.
        try {
            jbInit();
        } catch (Exception ex) {
            DeployTool.debug(ex);
        }
    }

    private void jbInit() throws Exception {

        infoPanel.setBackground(new Color(244, 244, 244));
        infoPanel.setBorder(infoPanelBorder);
        // With a null layout every child is placed only by its explicit setBounds; a component
        // added without bounds stays zero-sized and invisible.
        infoPanel.setLayout(null);

        infoPanel.setBounds(8, 8, 180, 255);
        // infoPanel and the copyright label are added before imageLabel, so they get the lower
        // z-order indexes and are painted over the background image. Reversing the adds hides them.
        getContentPane().add(infoPanel);

        JLabel copyrightLabel = new JLabel(Messages.get("部署工具版权信息"));

        int copyrightLabelX = 0;

        int copyrightLabelY = 280;

        int fontSize = (DeployTool.isZh()) ? 12 : 11;

        copyrightLabel.setFont(new Font("Dialog", Font.PLAIN, fontSize));
        copyrightLabel.setForeground(Color.black);
        copyrightLabel.setHorizontalAlignment(JLabel.CENTER);
        copyrightLabel.setBounds(copyrightLabelX, copyrightLabelY, 450, 30);
        getContentPane().add(copyrightLabel);

        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
            }

            // Disposes the window as soon as focus moves to any other window, so it closes like a
            // transient splash.
            public void windowDeactivated(WindowEvent e) {
                dispose();
            }
        });

        // The glass pane only receives mouse events while visible; once shown with listeners it
        // sits over the content pane and takes all clicks and moves, which is why the site label
        // is hit-tested by hand in isPointInNetsiteLabel instead of having its own listener.
        getGlassPane().setVisible(true);

        getGlassPane().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A right click only recolours the panel and returns before dispose, so the window
                // stays open.
                if (SwingUtilities.isRightMouseButton(e)) {
                    tempChangeColor();
                    return;
                }
                Point infoPanelPoint = infoPanel.getLocation();
                if (isPointInNetsiteLabel(e.getPoint())) {
                    String osn = System.getProperty("os.name");
                    String netSite = "http://www.vendor.example";
                    try {
                        // The browser command from ConfigUtil.getBrowser() and the site address
                        // are joined with one space and started as an external process; an
                        // IOException is logged, shown in a message box, and the window is still
                        // disposed afterwards.
                        String browser = ConfigUtil.getBrowser();
                        if (osn.toLowerCase().startsWith("window"))
                            Runtime.getRuntime().exec(
                                    browser + " " + netSite);
                        else
                            Runtime.getRuntime().exec(
                                    browser + " " + netSite);
                    } catch (IOException ex) {
                        DeployTool.debug(ex);
                        JOptionPane
                                .showMessageDialog(AboutWindow.this, ex
                                        .getMessage());
                    }
                }

                // Reached for every click that is not a right click, whether or not it hit the
                // site label, so such a click always closes the window.
                dispose();
            }
        });

        getGlassPane().addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {

                Point infoPanelPoint = infoPanel.getLocation();
                // Recomputed on each mouse move, so the cursor is a hand only while the pointer
                // lies inside the site label's rectangle.
                if (isPointInNetsiteLabel(e.getPoint())) {
                    setCursor(new Cursor(Cursor.HAND_CURSOR));
                } else {
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }

            }
        });

        // The image is resolved relative to MainFrame's package through the lazily cached
        // mainFrameClass; its pixel size then sets both the frame size and the image label bounds.
        ImageIcon image = null;
        if (DeployTool.isZh())
            image = new ImageIcon(
                    (mainFrameClass == null ? (mainFrameClass = classForName("com.fensalor.tools.deploytool.MainFrame"))
                            : mainFrameClass).getResource("images/about_ch.jpg"));
        else
            image = new ImageIcon(
                    (mainFrameClass == null ? (mainFrameClass = classForName("com.fensalor.tools.deploytool.MainFrame"))
                            : mainFrameClass).getResource("images/about_en.jpg"));

        getContentPane().setLayout(null);
        JLabel imageLabel = new JLabel(image);
        setSize(image.getIconWidth(), image.getIconHeight());
        imageLabel.setBounds(0, 0, image.getIconWidth(), image.getIconHeight());
        getContentPane().add(imageLabel);

        jlbl_version.setBounds(lineStartX, lineStartY + 10, lineWidth,
                lineHeight);
        jlbl_version.setFont(new Font("Dialog", Font.BOLD, 12));
        infoPanel.add(jlbl_version);

        // The JDK, VM and vendor rows start at y = 70 and step by 15, leaving a gap below the
        // version row at y = 10.
        int jdk_y = 70;

        jlbl_jdk.setBounds(lineStartX, lineStartY + jdk_y, lineWidth,
                lineHeight);
        jlbl_jdk.setFont(new Font("Dialog", Font.PLAIN, 10));
        infoPanel.add(jlbl_jdk);

        jlbl_vm.setBounds(lineStartX, lineStartY + jdk_y + 15, lineWidth,
                lineHeight);
        jlbl_vm.setFont(new Font("Dialog", Font.PLAIN, 10));
        infoPanel.add(jlbl_vm);

        jlbl_vendor.setBounds(lineStartX, lineStartY + jdk_y + 30, lineWidth,
                lineHeight);
        jlbl_vendor.setFont(new Font("Dialog", Font.PLAIN, 10));
        infoPanel.add(jlbl_vendor);

        // -----增加公司信息与网址------

        jlbl_company.setBounds(lineStartX, 180, lineWidth, lineHeight);
        jlbl_company.setFont(new Font("Dialog", Font.BOLD, 12));
        infoPanel.add(jlbl_company);

        // These bounds (10, 195, 190, 15) are exactly what isPointInNetsiteLabel tests, so moving
        // or resizing this label moves the clickable area with it.
        jlbl_site.setBounds(lineStartX, 195, lineWidth, lineHeight);
        jlbl_site.setFont(new Font("Dialog", Font.BOLD, 12));
        jlbl_site.setForeground(new Color(66, 86, 155));
        infoPanel.add(jlbl_site);
    }

    /**
     * Shifts the site label's bounds from infoPanel coordinates to the parent's by adding
     * infoPanel's location, then tests the mouse point. With infoPanel at (8, 8) and the label at
     * (10, 195, 190, 15) the rectangle is (18, 203, 190, 15), so a click at (100, 210) hits and
     * one at (100, 220) misses.
     */
    private boolean isPointInNetsiteLabel(Point point) {
        Point infoPanelPoint = infoPanel.getLocation();

        Rectangle rst = new Rectangle(infoPanelPoint.x
                + jlbl_site.getBounds().x, infoPanelPoint.y
                + jlbl_site.getBounds().y, jlbl_site.getBounds().width,
                jlbl_site.getBounds().height);
        return rst.contains(point);

    }

    /**
     * Advances tempInt and wraps it at tempCycCnt, so with two schemes it alternates 1, 0, 1, and
     * so on. Scheme 0 is a dark background with white text and a yellow site label; scheme 1
     * restores the light colours and border from jbInit.
     */
    private void tempChangeColor() {
        tempInt++;
        if (tempInt >= tempCycCnt)
            tempInt = 0;
        if (tempInt == 0) {
            infoPanel.setBackground(new Color(69, 86, 156));
            infoPanel.setBorder(null);
            jlbl_version.setForeground(Color.white);
            jlbl_jdk.setForeground(Color.white);
            jlbl_vm.setForeground(Color.white);
            jlbl_vendor.setForeground(Color.white);
            jlbl_company.setForeground(Color.white);
            jlbl_site.setForeground(Color.YELLOW);
        }
        if (tempInt == 1) {
            infoPanel.setBackground(new Color(244, 244, 244));
            infoPanel.setBorder(infoPanelBorder);
            jlbl_version.setForeground(Color.black);
            jlbl_jdk.setForeground(Color.black);
            jlbl_vm.setForeground(Color.black);
            jlbl_vendor.setForeground(Color.black);
            jlbl_company.setForeground(Color.black);
            jlbl_site.setForeground(new Color(66, 86, 155));
        }

    }

    /**
     * Cached MainFrame class, filled on first use by classForName inside jbInit.
     */
    static Class mainFrameClass;

    /**
     * 按名称加载类, 找不到时抛出NoClassDefFoundError
     */
    static Class classForName(String className) {
        // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying
        // it as cause, so the lookup can sit inside an expression without a throws clause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError()
                    .initCause(e);
        }
    }

}
