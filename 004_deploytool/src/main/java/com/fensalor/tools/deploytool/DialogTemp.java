/*
 * Builds a dialog laid out in absolute pixel positions. Its lower titled panel holds a scrolling
 * table with add and delete buttons. Above it sits a split-pane area of two bevelled panels, one
 * holding a placeholder button and the other a placeholder label. The constructor runs jbInit and
 * then pack, so every component and constraint must be in place before packing. Any exception
 * during setup is printed, and the dialog is still returned. The two button listeners pass clicks
 * on to package-private handler methods.
 */
package com.fensalor.tools.deploytool;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class DialogTemp extends JDialog
{
    /**
     * Loaded once when the class initialises. If the bundle cannot be found, class initialisation
     * fails before any dialog is built.
     */
    static ResourceBundle DPName = ResourceBundle.getBundle("com.fensalor.tools.deploytool.DeployBundle");
    JPanel panel1 = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    TitledBorder titledBorder1;
    JPanel jPanel1 = new JPanel();
    JButton jButtonEjbRoleRefDelete = new JButton();
    JScrollPane jScrollPane1 = new JScrollPane();
    JButton jButtonEjbRoleRefAdd = new JButton();
    JTable jTableEjbRoleRef = new JTable();
    XYLayout xYLayout2 = new XYLayout();
    JPanel jPanel2 = new JPanel();
    PaneLayout paneLayout1 = new PaneLayout();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JButton jButton1 = new JButton();
    JLabel jLabel1 = new JLabel();
    Border border1;
    Border border2;
    XYLayout xYLayout3 = new XYLayout();
    XYLayout xYLayout4 = new XYLayout();

    //Construct the dialog
    public DialogTemp(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public DialogTemp()
    {
        // No owner frame, an empty title, and not modal.
        this(null, "", false);
    }

    //Component initialization
    void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,  new Color(148, 145, 140)), "EJB 类型");
        // Two separate but identical bevel borders are built, one for jPanel3 and one for jPanel4.
        border1 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(142, 142, 142),new Color(99, 99, 99));
        border2 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(142, 142, 142),new Color(99, 99, 99));
        panel1.setLayout(xYLayout1);
        jPanel1.setFont(new Font("Serif", 0, 12));
        jPanel1.setBorder(titledBorder1);
        jPanel1.setLayout(xYLayout2);
        jButtonEjbRoleRefDelete.setFont(new Font("Serif", 0, 12));
        // The button text is looked up in the bundle by key. A missing key throws
        // MissingResourceException, which the constructor catches and prints, leaving the rest of
        // jbInit undone.
        jButtonEjbRoleRefDelete.setText(DPName.getString("删除"));
        jButtonEjbRoleRefDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonEjbRoleRefDelete_actionPerformed(e);
            }
        });
        jButtonEjbRoleRefAdd.setFont(new Font("Serif", 0, 12));
        jButtonEjbRoleRefAdd.setText(DPName.getString("添加"));
        jButtonEjbRoleRefAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonEjbRoleRefAdd_actionPerformed(e);
            }
        });
        jTableEjbRoleRef.setFont(new Font("Serif", 0, 12));
        jPanel2.setLayout(paneLayout1);
        jButton1.setText("jButton1");
        jLabel1.setText("jLabel1");
        jPanel3.setBorder(border1);
        jPanel3.setLayout(xYLayout3);
        jPanel4.setBorder(border2);
        jPanel4.setLayout(xYLayout4);
        getContentPane().add(panel1);
        // XYConstraints take x, y, width and height in pixels. jPanel1 starts at y 176, just below
        // jPanel2, which spans y 24 to 166.
        panel1.add(jPanel1, new XYConstraints(21, 176, 478, 159));
        jPanel1.add(jScrollPane1, new XYConstraints(1, 4, 462, 90));
        // Both buttons are 90 by 21 at y 99, just under the scroll pane, which ends at y 94. Add
        // sits at x 107 and delete at x 263, so delete is on the right.
        jPanel1.add(jButtonEjbRoleRefDelete, new XYConstraints(263, 99, 90, 21));
        jPanel1.add(jButtonEjbRoleRefAdd, new XYConstraints(107, 99, 90, 21));
        panel1.add(jPanel2, new XYConstraints(38, 24, 369, 142));
        // jPanel3 is named as the root pane that the split layout starts from.
        jPanel2.add(jPanel3, new PaneConstraints("jPanel3", "jPanel3", "Root", 0.5F));
        // A width and height of -1 leave the button at its preferred size.
        jPanel3.add(jButton1, new XYConstraints(41, 38, -1, -1));
        // This splits jPanel3's area and places jPanel4 on its left at proportion 0.49593496,
        // roughly half.
        jPanel2.add(jPanel4, new PaneConstraints("jPanel4", "jPanel3", "Left", 0.49593496F));
        jPanel4.add(jLabel1, new XYConstraints(62, 39, -1, -1));
        // The table goes into the viewport so that it scrolls inside the 462 by 90 area.
        jScrollPane1.getViewport().add(jTableEjbRoleRef, null);
    }

    void jButtonEjbRoleRefDelete_actionPerformed(ActionEvent e)
    {
    }

    void jButtonEjbRoleRefAdd_actionPerformed(ActionEvent e)
    {
    }
}
