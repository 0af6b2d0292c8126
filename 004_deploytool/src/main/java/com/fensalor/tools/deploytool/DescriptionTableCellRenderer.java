/*
 * Renders a description column as a centered icon, one icon when the cell's string is null or
 * empty and another otherwise, so the table shows whether a description exists rather than its
 * text. After setIsForHeader(true) it instead returns a new header-styled label showing the
 * description icon. Both icons are loaded through the system class loader when the renderer is
 * created.
 */
package com.fensalor.tools.deploytool;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.table.DefaultTableCellRenderer;

public class DescriptionTableCellRenderer extends DefaultTableCellRenderer {

    private ImageIcon descriptionIcon = new ImageIcon(ClassLoader.getSystemResource(
            "com/fensalor/tools/deploytool/images/16x16DescriptionIcon.gif"));
    private ImageIcon noDescriptionIcon = new ImageIcon(ClassLoader.getSystemResource(
            "com/fensalor/tools/deploytool/images/16x16NoDescriptionIcon.gif"));
    private boolean isForHeader = false;

    public DescriptionTableCellRenderer() {
        setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
    }

    public void setIsForHeader(boolean isForHeader) {
        this.isForHeader = isForHeader;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int col) {
        // value must be a String or null, since it is cast without a check.
        String des = (String) value;
        if (des == null || des.equals("")) {
            setIcon(noDescriptionIcon);
        } else {
            setIcon(descriptionIcon);
        }


        // The header gets a new label on each call, so the icon set on this renderer above does
        // not reach it.
        if (isForHeader) {
            TableHeadLabel label = new TableHeadLabel(descriptionIcon);
            return label;
        } else {
            return this;
        }
    }

    class TableHeadLabel extends JLabel {

        public TableHeadLabel() {
            super();
        }

        public TableHeadLabel(String s) {
            super(s);
        }

        public TableHeadLabel(Icon image) {
            super(image);
        }

        public TableHeadLabel(Icon image, int horizontalAlignment) {
            super(image, horizontalAlignment);
        }

        /**
         * JLabel's constructor calls updateUI, so header colors, font and border are installed
         * when the label is created and again after each look-and-feel change.
         */
        public void updateUI() {
            super.updateUI();
            LookAndFeel.installColorsAndFont(this, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
            LookAndFeel.installBorder(this, "TableHeader.cellBorder");
        }
    }
}
