/*
 * Base Swing panel for editing a deployment Descriptor: a title label on top, subclass content
 * below, and an EventListenerList that tells listeners about edits and resets. fillContent stores
 * the descriptor for subclasses to load their widgets from, reset runs fillContent again on the
 * stored descriptor, and apply is left to subclasses. Each text field passed to
 * addDocumentListenerFor reports every document change twice: once as a modification, which also
 * sets the changed flag, and once as a chance to reset. initWith makes the MainFrame a modify and
 * reset listener.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.SimpleDocumentListener;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.event.ModifyListener;
import com.fensalor.tools.deploytool.event.ResetListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

public class GeneralPanel extends JPanel implements GeneralPanelOperation {
    MainFrame mainFrame;
    /**
     * Package-visible, so a subclass that keeps its own typed reference, such as the application
     * config panel, can store the same object here for reset to use.
     */
    Descriptor descriptor;
    /**
     * Set to true by fireModified; only setIsChanged can clear it.
     */
    private boolean isChanged = false;
    /**
     * Shared by every event kind, including subclasses' item listeners; entries are keyed by
     * listener class, so each fire method reaches only its own kind.
     */
    EventListenerList listenerList = new EventListenerList();

    SimpleDocumentListener simpleDocumentListener = new SimpleDocumentListener() {

        public void doSomeThing(DocumentEvent e) {
            fireModified();
        }
    };

    SimpleDocumentListener resetDocumentListener = new SimpleDocumentListener() {
        public void doSomeThing(DocumentEvent e) {
            fireCanReset();
        }
    };

    protected JLabel jlbl_title = new JLabel();
    Border border1;
    private BorderLayout borderLayout1 = new BorderLayout();

    public GeneralPanel() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void apply() throws Exception {
        throw new IllegalAccessError("Please override this method");
    }

    public void reset() throws Exception {
        // Only restores the widgets if the subclass's fillContent reloads them; this base version
        // just stores the descriptor again.
        fillContent(this.descriptor);
    }

    public String getNameForDisplay() {
        throw new IllegalAccessError("Please override this method");
    }

    public void fillContent(Descriptor descriptor) throws Exception {
        // A subclass that overrides this without calling super must set descriptor itself, or
        // reset will reload a stale or null value.
        this.descriptor = descriptor;
    }

    public Descriptor getDescriptor() {
        return this.descriptor;
    }

    protected void setMainFrame(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void initWith(MainFrame mainFrame) {
        this.setMainFrame(mainFrame);
        // Call once per panel: EventListenerList accepts the same listener twice, and the frame
        // would then be notified twice for each event.
        this.addModifyListener(mainFrame);
        this.addResetListener(mainFrame);
    }

    public void addApplyListener() {
        throw new UnsupportedOperationException("Method addApplyListener() not yet implemented.");
    }

    /**
     * 是否能恢复到最后一次撤销的修改
     * @param listener ResetListener
     */
    public void addResetListener(ResetListener listener) {
        listenerList.add(ResetListener.class, listener);
    }

    public void removeResetListener(ResetListener listener) {
        listenerList.remove(ResetListener.class, listener);
    }

    public void addModifyListener(ModifyListener listener) {
        listenerList.add(ModifyListener.class, listener);
    }

    public void removeModifyListener(ModifyListener listener) {
        listenerList.remove(ModifyListener.class, listener);

    }

    public void addFillContentListener() {
        throw new UnsupportedOperationException("Method addFillContentListener() not yet implemented.");
    }

    public void fireApply() {
    }

    public void fireCanReset() {
        Object[] listeners = listenerList.getListenerList();
        // The class/listener pairs are walked from the end, so listeners registered later are
        // notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ResetListener.class) {
                ((ResetListener) listeners[i + 1]).canReset();
            }
        }
    }

    public void fireCanNotReset() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ResetListener.class) {
                ((ResetListener) listeners[i + 1]).canNotReset();
            }
        }
    }

    public void fireModified() {
        // The flag is set before any listener runs, so a listener that checks isChanged already
        // sees true.
        this.setIsChanged(true);
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ModifyListener.class) {
                ((ModifyListener) listeners[i + 1]).modified();
            }
        }
    }

    public void fireDisplayNameChanged() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Display-name changes go to the ModifyListener entries rather than to a listener type
            // of their own.
            if (listeners[i] == ModifyListener.class) {
                ((ModifyListener) listeners[i + 1]).displayNameChanged();
            }
        }
    }

    public void fireFillContent() {
    }

    /**
     * 为文本输入框添加 内容修改 监听
     */
    protected void addDocumentListenerFor(JTextComponent textComponent) {
        // Both listener objects are fields shared by every component of this panel, so
        // removeDocumentListenerFor detaches exactly these instances.
        textComponent.getDocument().addDocumentListener(simpleDocumentListener);
        textComponent.getDocument().addDocumentListener(resetDocumentListener);
    }

    protected void removeDocumentListenerFor(JTextComponent textComponent) {
        textComponent.getDocument().removeDocumentListener(simpleDocumentListener);
        textComponent.getDocument().removeDocumentListener(resetDocumentListener);
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        border1 = BorderFactory.createEmptyBorder(0, 6, 0, 0);
        jlbl_title.setBackground(Color.gray);
        jlbl_title.setFont(new java.awt.Font("Dialog", 0, 14));
        jlbl_title.setForeground(Color.white);
        jlbl_title.setBorder(border1);
        jlbl_title.setOpaque(true);
        // In the NORTH slot, BorderLayout stretches the label to the full width, so only the 38
        // pixel height of this size takes effect.
        jlbl_title.setPreferredSize(new Dimension(46, 38));
        jlbl_title.setText("title");
        // Subclasses put their content in CENTER of the same BorderLayout; removeTitleText takes
        // this label out.
        this.add(jlbl_title, java.awt.BorderLayout.NORTH);
    }

    public void setTitleText(String text) {
        this.jlbl_title.setText(text);
    }

    public String getTitleText() {
        return this.jlbl_title.getText();
    }

    public void setTitleTextIcon(Icon icon) {
        this.jlbl_title.setIcon(icon);
    }

    public void removeTitleText() {
        this.remove(jlbl_title);
    }

    public boolean isChanged() {
        return isChanged;
    }

    protected void setIsChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    /**
     * 做数据检查的工作.
     * @throws InputContentInvalidException
     */
    public void checkContent() throws InputContentInvalidException {
    }

}
