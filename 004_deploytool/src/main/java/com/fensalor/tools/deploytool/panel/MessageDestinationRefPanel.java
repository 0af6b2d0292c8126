/*
 * Edits one message destination reference through a form of name, type, usage, link and
 * description fields, then writes the form back into the reference. A caller first sets the owning
 * descriptor with setMessageDestinationRefOwner, which also fills the link choices from the
 * destinations found in the enclosing application. fillContent then loads an existing reference
 * into the fields. apply validates the fields and copies them into the reference, creating one
 * when none was loaded. Edits to the text fields and combo boxes are reported through change hooks
 * that this class calls but does not define.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.deployment.J2EEModule;
import com.fensalor.tools.deploytool.deployment.MessageDestination;
import com.fensalor.tools.deploytool.deployment.MessageDestinationRef;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * 消息目的地引用的面板.
 *
 */
public class MessageDestinationRefPanel extends GeneralPanel
{
    /**
     * Name as loaded by fillContent or last saved by apply; apply compares against it so that
     * keeping a reference's own name is not flagged as a duplicate.
     */
    private String originalValue = "";
    /**
     * The reference being edited; null until fillContent loads one or apply creates one.
     */
    private MessageDestinationRef messageDestinationRef = null;

    //消息目的地引用的拥有者
    private Descriptor messageDestinationRefOwner = null;

    //可用消息目的地列表
    Set availableMessageDestinations = new TreeSet();

    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JTextField jtf_name = new JTextField();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextPane jtp_description = new JTextPane();
    Border border1;
    Border border2;
    /**
     * Not editable, so a link that is absent from the list built by fillMessageDestinationLinks
     * cannot be selected; the first item is an empty string meaning no link.
     */
    JComboBox jcomb_link = new JComboBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel4 = new JLabel();
    /**
     * Editable, so fillContent and the user can set a type other than the two listed entries.
     */
    JComboBox jcomb_type = new JComboBox();
    JLabel jLabel5 = new JLabel();
    /**
     * Not editable; it offers only the three usage values added by initUsageJComb.
     */
    JComboBox jcomb_usage = new JComboBox();

    public MessageDestinationRefPanel()
    {
        // Any failure while building the form is printed and swallowed, so the panel may be left
        // partly built.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lays the form out as a five-row grid: name, type, usage, link, then description. The
     * description row has weighty 1.0, so it takes any extra vertical space.
     */
    void jbInit() throws Exception
    {
        this.setPreferredSize(new Dimension(428, 317));
        border1 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        border2 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setText(Messages.get("消息目的地引用名") + ":");
        jLabel2.setText(Messages.get("消息目的地链接") + ":");
        jLabel3.setText(Messages.get("描述") + ":");
        jPanel1.setBorder(border2);
        jcomb_link.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jcomb_link_itemStateChanged(e);
            }
        });

        // The popup listener is registered only when DeployTool.isJdk1_4_0 returns true; otherwise
        // closing the link list does not call Util.fixWindowsLnfInput.
        if (DeployTool.isJdk1_4_0()) {
            jcomb_link.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    jcomb_link_popupMenuWillBecomeInvisible(e);
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
        }
        jLabel4.setText(Messages.get("消息目的地类型") + ":");
        jLabel5.setText(Messages.get("消息目的地用法") + ":");
        jcomb_type.setEditable(true);
        jcomb_type.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jcomb_type_itemStateChanged(e);
            }
        });
        jcomb_usage.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jcomb_usage_itemStateChanged(e);
            }
        });
        this.add(jPanel1, java.awt.BorderLayout.CENTER);
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 6, 0, 0), 0, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 6, 0, 0), 0, 0));
        jPanel1.add(jScrollPane1, new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 6, 6), 309, 52));
        jPanel1.add(jtf_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 4, 0, 6), 315, 0));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 6, 0, 38), 0, 0));
        jPanel1.add(jcomb_link, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 6), 0, 0));
        jPanel1.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 6, 0, 0), 0, 0));
        jPanel1.add(jcomb_type, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 6), 0, 0));
        jPanel1.add(jLabel5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 6, 0, 0), 0, 0));
        jPanel1.add(jcomb_usage, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 6), 0, 0));
        jScrollPane1.getViewport().add(jtp_description, null);

        // The title, document listeners and fixed combo entries are applied once the components
        // are placed.
        preInit();
    }

    private void preInit()
    {
        setTitleText(Messages.get("消息目的地引用"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
            "com/fensalor/tools/deploytool/images/msgDestinationRef24.gif")));

        // Name and description edits are watched through addDocumentListenerFor, while the combo
        // boxes rely on the item listeners registered in jbInit.
        addDocumentListenerFor(jtf_name);
        addDocumentListenerFor(jtp_description);

        initTypeJComb();
        initUsageJComb();
    }

    private void initTypeJComb()
    {
        // Clearing first means a repeated call does not duplicate the entries.
        jcomb_type.removeAllItems();
        jcomb_type.addItem("javax.jms.Queue");
        jcomb_type.addItem("javax.jms.Topic");
    }

    private void initUsageJComb()
    {
        jcomb_usage.removeAllItems();
        jcomb_usage.addItem("Consumes");
        jcomb_usage.addItem("Produces");
        jcomb_usage.addItem("ConsumesProduces");
    }

    /**
     * Keeps the typed field and the inherited descriptor field pointing at the same reference;
     * passing null clears both.
     */
    private void setMessageDestinationRef(MessageDestinationRef des)
    {
        messageDestinationRef = des;
        descriptor = des;
    }

    /**
     * Accepts only web, client or EJB descriptors and throws IllegalArgumentException for anything
     * else. It must run before fillContent, because it fills the non-editable link list that
     * fillContent selects from. It must also run before apply changes a name, because apply reads
     * the owner's existing references.
     */
    public void setMessageDestinationRefOwner(Descriptor descriptor)
    {
        if (descriptor instanceof WebBundle
            || descriptor instanceof ClientBundle
            || descriptor instanceof EjbDescriptor)
        {
            messageDestinationRefOwner = descriptor;
            fillMessageDestinationLinks();
        } else {
            throw new IllegalArgumentException("descriptor MUST BE WebBundle, ClientBundle or EjbDescriptor");
        }
    }

    /**
     * Collects link names into the sorted set. For an application-level descriptor it takes every
     * destination of every module; for a standalone module it takes only that module's own
     * destinations, by plain name.
     */
    private void constructAvailableMessageDestinations()
    {
        FensalorApplication fensalorApp =
            FensalorApplication.getFensalorApplication(messageDestinationRefOwner);
        // Returning here leaves the set's previous contents in place, since the set is cleared
        // only below.
        if (fensalorApp == null)
            return;

        availableMessageDestinations.clear();
        if (fensalorApp instanceof ApplicationDescriptor) {
            String archiveURI;
            // The owner's archive URI is the base for paths to the other modules. An EJB uses its
            // bundle's URI, and any other owner returns with the set left empty.
            if (messageDestinationRefOwner instanceof J2EEModule) {
                archiveURI = ((J2EEModule)messageDestinationRefOwner).getArchiveURI();
            } else if (messageDestinationRefOwner instanceof EjbDescriptor) {
                archiveURI = ((EjbDescriptor)messageDestinationRefOwner).getBundle().getArchiveURI();
            } else {
                return;
            }
            List modules = ((ApplicationDescriptor)fensalorApp).getJ2EEModules();
            Iterator itr = modules.iterator();
            while(itr.hasNext()) {
                J2EEModule j2eeModule = (J2EEModule) itr.next();

                String uri = j2eeModule.getArchiveURI();
                // Each destination is offered in two forms. If getRelativePathTo returns a
                // non-empty path P, destination Orders yields "P#Orders" and "Orders". With an
                // empty path both strings are "Orders", and the TreeSet keeps only one copy.
                String relativePath = EjbRefPanel.getRelativePathTo(archiveURI, uri);
                if (relativePath.length() > 0) {
                    relativePath = relativePath + "#";
                }
                Iterator itrMd = j2eeModule.getMessageDestinations().iterator();
                while(itrMd.hasNext()) {
                    MessageDestination md = (MessageDestination) itrMd.next();
                    String mdLinkName = relativePath + md.getMessageDestinationName();
                    availableMessageDestinations.add(mdLinkName);
                    availableMessageDestinations.add(md.getMessageDestinationName());
                }
            }
        } else if (fensalorApp instanceof J2EEModule) {
            Iterator itrMd = ((J2EEModule) fensalorApp).getMessageDestinations().iterator();
            while(itrMd.hasNext()) {
                MessageDestination md = (MessageDestination) itrMd.next();
                String mdLinkName = md.getMessageDestinationName();
                availableMessageDestinations.add(mdLinkName);
            }
        }
    }

    /**
     * Loads a reference into the fields; a null descriptor also clears the stored reference and
     * leaves the fields untouched.
     */
    public void fillContent(Descriptor descriptor)
    {
        setMessageDestinationRef((MessageDestinationRef) descriptor);
        if (messageDestinationRef == null) {
            return;
        }
        originalValue = messageDestinationRef.getMessageDestinationRefName().trim();
        setTitleText(Messages.get("消息目的地引用") + " '" + originalValue + "'");

        jtf_name.setText(originalValue);
        // Setting the combos fires their item listeners. On the non-editable usage and link lists,
        // a value that is not already listed leaves the previous selection in place.
        jcomb_type.setSelectedItem(messageDestinationRef.getMessageDestinationType());

        jcomb_usage.setSelectedItem(messageDestinationRef.getMessageDestinationUsage());
        jcomb_link.setSelectedItem(messageDestinationRef.getMessageDestinationLink());

        String desc = messageDestinationRef.getDescription();
        // A missing description shows as an empty text pane.
        if (desc == null) {
            desc = "";
        }
        jtp_description.setText(desc);
        // These calls come after the item listeners triggered above, so they decide the panel's
        // reset and changed state once loading is done.
        fireCanNotReset();
        setIsChanged(false);
    }

    /**
     * Validates before touching the reference. An empty name, a name already used by another of
     * the owner's references, or an empty type throws an Exception with a localized message and
     * focuses the offending field. In each of these cases the reference is left as it was.
     */
    public void apply()
        throws Exception
    {
        String name = jtf_name.getText().trim();
        if (name.equals(""))
        {
            jtf_name.requestFocus();
            jtf_name.selectAll();
            throw new Exception(Messages.get("请指定") + Messages.get("消息目的地引用名") + Messages.get("！"));
        }
        else if(!name.equals(originalValue)) {
            Iterator itr = ((Environment) messageDestinationRefOwner).getMessageDestinationRefs().iterator();
            while (itr.hasNext()) {
                MessageDestinationRef aitem = (MessageDestinationRef) itr.next();
                if (name.equals(aitem.getMessageDestinationRefName())) {
                    jtf_name.requestFocus();
                    jtf_name.selectAll();
                    throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!", Messages.get("消息目的地引用"), name));
                }
            }
        }

        String type = (String) jcomb_type.getSelectedItem();
        if(type == null || type.trim().equals("")) {
            jcomb_type.requestFocus();
            throw new Exception(Messages.get("请指定") + Messages.get("消息目的地类型") + Messages.get("！"));
        } else {
            // With nothing loaded, a new reference is created and also becomes the inherited
            // descriptor.
            if (messageDestinationRef == null) {
                setMessageDestinationRef(new MessageDestinationRef());
            }
            messageDestinationRef.setMessageDestinationRefName(name);
            messageDestinationRef.setMessageDestinationType(type.trim());
            messageDestinationRef.setMessageDestinationUsage((String)jcomb_usage.getSelectedItem());

            String link = (String)jcomb_link.getSelectedItem();
            // The empty first entry of the link list is stored as null, meaning no link.
            if (link == null || link.length() == 0) {
                link = null;
            }
            messageDestinationRef.setMessageDestinationLink(link);

            // Resolution runs after the link is set, so it sees the new value. A module owner
            // resolves directly; an EJB owner resolves through its bundle.
            if (messageDestinationRefOwner instanceof J2EEModule) {
                ((J2EEModule)messageDestinationRefOwner).resolveMessageDestinationRef(messageDestinationRef);
            } else if (messageDestinationRefOwner instanceof EjbDescriptor) {
                ((EjbDescriptor)messageDestinationRefOwner).getBundle().resolveMessageDestinationRef(
                  messageDestinationRef);
            }

            messageDestinationRef.setDescription(jtp_description.getText());
            // Updating originalValue lets a second apply with the same name pass the duplicate
            // check.
            if (!name.equals(originalValue)) {
                originalValue = name;
            }
        }
    }

    /**
     * Fires on every link selection change, including selections made by fillContent or by
     * refilling the list.
     */
    void jcomb_link_itemStateChanged(ItemEvent e) {
        fireModified();
        fireCanReset();
    }

    /**
     * 填充连接列表JCombox.
     */
    private void  fillMessageDestinationLinks() {
        // Rebuilds the link choices from scratch: an empty entry for no link, then the collected
        // names in sorted order.
        constructAvailableMessageDestinations();

        jcomb_link.removeAllItems();
        jcomb_link.addItem("");
        Iterator itr = availableMessageDestinations.iterator();
        while(itr.hasNext()) {
            String linkName = (String) itr.next();
            jcomb_link.addItem(linkName);
        }
    }

    /**
     * Runs when the link list closes, but only where the JDK check in jbInit registered it; it
     * passes no frame to the Util helper.
     */
    void jcomb_link_popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        Util.fixWindowsLnfInput((Frame) null);
    }

    /**
     * Returns the name as currently typed and trimmed, which can differ from the saved reference
     * until apply runs.
     */
    public String getNameForDisplay()
    {
        return jtf_name.getText().trim();
    }

    /**
     * Type changes report the same way as link changes.
     */
    void jcomb_type_itemStateChanged(ItemEvent e)
    {
        fireModified();
        fireCanReset();
    }

    /**
     * Usage changes report the same way as link changes.
     */
    void jcomb_usage_itemStateChanged(ItemEvent e)
    {
        fireModified();
        fireCanReset();
    }
}
