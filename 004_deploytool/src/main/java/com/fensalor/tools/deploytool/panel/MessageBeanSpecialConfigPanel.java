/*
 * Edits the message-driven-bean settings of one descriptor across three tabs: general settings,
 * message destination, and a table of activation-config properties. fillContent copies the
 * descriptor into the widgets and clones its ActivationConfig into myActivationConfig. From then
 * on, radio-button handlers, two document listeners and the table's add/edit/delete buttons all
 * write into that clone, and the table is rebuilt from it whenever its tab is shown. apply calls
 * save, which writes the remaining widget values back to the descriptor and hands it the clone. A
 * separate path fills the message-destination-link combo from the enclosing application and, when
 * a link is picked, looks up that destination to prefill its JNDI name.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.ActivationConfig;
import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.J2EEModule;
import com.fensalor.tools.deploytool.deployment.MessageDestination;
import com.fensalor.tools.deploytool.deployment.MessageDrivenBeanDescriptor;
import com.fensalor.tools.deploytool.dialog.SimplePropertyDialog;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;

public class MessageBeanSpecialConfigPanel extends GeneralPanel {

	/**
	 * The descriptor being edited. It stays null until fillContent runs, and save returns without
	 * doing anything while it is null.
	 */
	MessageDrivenBeanDescriptor messageDrivenBeanDes;
	private final int SUBSCRIPTION_DURABILITY_DURABLE = 0;
	private final int SUBSCRIPTION_DURABILITY_NONDURABLE = 1;

	private static final String tabGeneral = Messages.get("tab.基本设置");
	/**
	 * Not localized. jTabbedPane1_stateChanged compares the selected tab's title with this string
	 * to know when to refill the table, so the tab title and this constant must stay identical.
	 */
	private static final String tabActivationConfig = "Activation Config";

	/**
	 * Decides between the two messaging-type radios in fillContent: a null type or exactly this
	 * value selects JMS, and any other value selects "other". save writes this value back whenever
	 * JMS is selected.
	 */
	private static final String defaultMessagingType = "javax.jms.MessageListener";

	/**
	 * Working copy of the descriptor's activation config, cloned in fillContent so that edits
	 * reach the descriptor only through save. Handlers check it for null because they can fire
	 * before fillContent has run.
	 */
	ActivationConfig myActivationConfig;

	JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JPanel generalPage = new JPanel();
	JScrollPane jsp_general = new JScrollPane();
	JPanel jPanel1 = new JPanel();
	JTextPane jtp_messageSelector = new JTextPane();
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel jPanel3 = new JPanel();
	TitledBorder titledBorder1;
	JPanel jPanel5 = new JPanel();
	TitledBorder titledBorder3;
	JPanel jPanel6 = new JPanel();
	TitledBorder titledBorder4;
	JRadioButton jrb_topic = new JRadioButton();
	JRadioButton jrb_queue = new JRadioButton();
	JRadioButton jrb_autoAcknowledge = new JRadioButton();
	JRadioButton jrb_dupsOkAcknowledge = new JRadioButton();
	ButtonGroup bg_acknowledgeMode = new ButtonGroup();
	ButtonGroup bg_destination = new ButtonGroup();
	ButtonGroup bg_messagingType = new ButtonGroup();
	ButtonGroup bg_topicType = new ButtonGroup();
	JLabel jLabel1 = new JLabel();
	JTextField jtf_destinationJndiName = new JTextField();
	JLabel jlbl_durableSubscriptionName = new JLabel();
	JTextField jtf_durableSubscriptionName = new JTextField();
	JLabel jLabel3 = new JLabel();
	JTextField jtf_connectFactoryJndiName = new JTextField();
	JLabel jLabel4 = new JLabel();
	JCheckBox jcb_autoCreateDestination = new JCheckBox();
	JTextField jtf_clientID = new JTextField();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	Border border1;
	Border border2;
	JRadioButton jrb_destinationTypeOther = new JRadioButton();
	JTextField jtf_destinationTypeOther = new JTextField();
	JRadioButton jrb_durableSubscription = new JRadioButton();
	JRadioButton jrb_nonDurableSubscription = new JRadioButton();
	JPanel jp_messageDestination = new JPanel();
	JPanel jp_activationConfig = new JPanel();

	JPanel jp_messagingType = new JPanel();
	Border border3;
	TitledBorder titledBorder5;
	JRadioButton jrb_mtJMS = new JRadioButton();
	JRadioButton jrb_mtOther = new JRadioButton();
	JTextField jtf_mtJMS = new JTextField();
	JTextField jtf_mtOther = new JTextField();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JLabel jLabel5 = new JLabel();
	/**
	 * Items are the empty string followed by the sorted names built in fillMessageDestinationLink.
	 * The combo is never made editable, so setSelectedItem only takes effect for a value already
	 * in the list.
	 */
	JComboBox<String> jcomb_messageDestinationLink = new JComboBox<String>();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JButton jb_addActivationConfig = new JButton();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JButton jb_delActivationConfig = new JButton();
	BorderLayout borderLayout3 = new BorderLayout();
	JScrollPane jScrollPane2 = new JScrollPane();
	JTable jt_activationConfig = new JTable();
	JButton jb_editActivationConfig = new JButton();
	JRadioButton jrb_acknowledgeModeDefault = new JRadioButton();

	/**
	 * Exceptions thrown by jbInit are printed, not rethrown, so construction itself does not fail.
	 */
	public MessageBeanSpecialConfigPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the borders, registers the item and action listeners, lays the widgets out, and then
	 * calls preInit. The two durability listeners are attached only after preInit, so the
	 * non-durable button selected at construction has raised no event.
	 */
	void jbInit() throws Exception {
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)),
				Messages.get("签收模式"));
		titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)),
				Messages.get("消息选择符指定"));
		titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)),
				Messages.get("目的地类型"));
		border1 = BorderFactory.createEmptyBorder();
		border2 = BorderFactory.createEmptyBorder();
		border3 = BorderFactory.createEtchedBorder(Color.white, new Color(148,
				145, 140));
		titledBorder5 = new TitledBorder(border3, Messages.get("消息类型"));
		jPanel1.setLayout(gridBagLayout5);
		jPanel3.setBorder(titledBorder1);
		jPanel3.setLayout(gridBagLayout3);
		jPanel5.setLayout(borderLayout2);
		jPanel5.setBorder(titledBorder3);
		jPanel6.setBorder(titledBorder4);
		jPanel6.setLayout(gridBagLayout1);
		jrb_topic.setSelected(false);
		jrb_topic.setText(Messages.get("主题"));
		// Item listeners fire on both selection and deselection. The handlers test isSelected
		// before writing to the config, but they mark the panel modified on either event.
		jrb_topic.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jrb_topic_itemStateChanged(e);
			}
		});
		jrb_queue.setText(Messages.get("队列"));
		jrb_queue.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jrb_queue_itemStateChanged(e);
			}
		});
		jrb_autoAcknowledge.setSelected(false);
		jrb_autoAcknowledge.setText(Messages.get("自动签收(AUTO_ACKNOWLEDGE)"));
		jrb_autoAcknowledge.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jrb_autoAcknowledge_itemStateChanged(e);
			}
		});
		jrb_dupsOkAcknowledge
				.setText(Messages.get("允许重复签收(DUPS_OK_ACKNOWLEDGE)"));
		jrb_dupsOkAcknowledge.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jrb_dupsOkAcknowledge_itemStateChanged(e);
			}
		});
		jPanel1.setBorder(border1);
		jPanel1.setPreferredSize(new Dimension(408, 350));
		jLabel1.setText(Messages.get("消息目的地JNDI名") + ":");
		jlbl_durableSubscriptionName.setEnabled(false);
		jlbl_durableSubscriptionName.setText(Messages.get("名称") + ":");
		jLabel3.setText(Messages.get("连接工厂JNDI名") + ":");
		jLabel4.setText(Messages.get("客户ID") + ":");
		jcb_autoCreateDestination.setText(Messages.get("自动产生消息目的地"));
		jcb_autoCreateDestination
				.setHorizontalAlignment(SwingConstants.RIGHT);
		jcb_autoCreateDestination
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						jcb_autoCreateDestination_itemStateChanged(e);
					}
				});
		jsp_general.setBorder(border1);
		jrb_destinationTypeOther.setText(Messages.get("其他"));
		jrb_destinationTypeOther.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				jrb_destinationTypeOther_itemStateChanged(e);
			}
		});
		jrb_durableSubscription.setEnabled(false);
		jrb_durableSubscription.setText(Messages.get("Durable"));
		jrb_nonDurableSubscription.setEnabled(false);
		jrb_nonDurableSubscription.setSelected(true);
		jrb_nonDurableSubscription.setText(Messages.get("NonDurable"));
		jp_messageDestination.setLayout(gridBagLayout2);
		jp_messagingType.setBorder(titledBorder5);
		jp_messagingType.setDebugGraphicsOptions(0);
		jp_messagingType.setLayout(gridBagLayout4);
		jrb_mtJMS.setEnabled(true);
		jrb_mtJMS.setSelected(false);
		jrb_mtJMS.setText("JMS");
		jrb_mtJMS.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				jrb_mtJMS_itemStateChanged(e);
			}
		});
		jrb_mtOther.setText(Messages.get("其他"));
		jrb_mtOther.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				jrb_mtOther_itemStateChanged(e);
			}
		});
		jtf_mtJMS.setEnabled(false);
		jtf_mtJMS.setText(defaultMessagingType);
		jtf_mtOther.setEnabled(false);
		jtf_mtOther.setText("");
		jLabel5.setText(Messages.get("消息目的地链接") + ": ");
		jtf_destinationTypeOther.setEnabled(false);
		jcomb_messageDestinationLink
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						jcomb_messageDestinationLink_itemStateChanged(e);
					}
				});
		jp_activationConfig.setLayout(borderLayout1);
		jb_addActivationConfig.setText(Messages.get("添加"));
		jb_addActivationConfig.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jb_addActivationConfig_actionPerformed(e);
			}
		});
		jPanel4.setLayout(verticalFlowLayout1);
		jb_delActivationConfig.setText(Messages.get("删除"));
		jb_delActivationConfig.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jb_delActivationConfig_actionPerformed(e);
			}
		});
		jPanel2.setLayout(borderLayout3);
		jb_editActivationConfig.setText(Messages.get("编辑"));
		jb_editActivationConfig.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jb_editActivationConfig_actionPerformed(e);
			}
		});
		jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				jTabbedPane1_stateChanged(e);
			}
		});
		jrb_acknowledgeModeDefault.setText(Messages.get("默认设置"));
		jrb_acknowledgeModeDefault.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jrb_acknowledgeModeDefault_itemStateChanged(e);
			}
		});
		// Tabs are added as general, message destination, then activation config. Adding the first
		// tab also selects it, which fires jTabbedPane1_stateChanged with the general title.
		this.add(jTabbedPane1, BorderLayout.CENTER);
		jTabbedPane1.add(generalPage, tabGeneral);
		generalPage.setLayout(new BorderLayout());
		generalPage.add(jsp_general, BorderLayout.CENTER);
		jTabbedPane1.add(this.jp_messageDestination, Messages.get("消息目的地"));
		jTabbedPane1.add(jp_activationConfig, tabActivationConfig);
		jp_activationConfig.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jScrollPane2, BorderLayout.CENTER);
		jScrollPane2.getViewport().add(jt_activationConfig, null);
		jp_activationConfig.add(jPanel4, BorderLayout.EAST);
		jPanel4.add(jb_addActivationConfig, null);
		jPanel4.add(jb_delActivationConfig, null);
		jPanel4.add(jb_editActivationConfig, null);
		jsp_general.getViewport().add(jPanel1, null);
		// Acknowledge-mode panel: auto in row 0, dups-ok in row 1, default in row 3.
		jPanel3.add(jrb_dupsOkAcknowledge, new GridBagConstraints(0, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 6, 0, 0), 0, 0));
		jPanel3.add(jrb_autoAcknowledge, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(1, 6, 0, 0), 0, 0));
		jPanel3.add(jrb_acknowledgeModeDefault, new GridBagConstraints(0, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 6, 0, 0), 0, 0));
		jPanel1.add(jtf_clientID, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						17, 10, 0, 16), 260, 0));
		jPanel1.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						18, 6, 0, 0), 0, 0));
		jPanel1.add(jp_messagingType, new GridBagConstraints(0, 0, 2, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(4, 6, 0, 2), 237, 8));
		jp_messagingType.add(jrb_mtJMS, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(1, 6, 0, 0), 0, 0));
		jp_messagingType.add(jrb_mtOther, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 6, 2, 0), 0, 0));
		jp_messagingType.add(jtf_mtJMS, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(7, 5, 0, 5), 0, 0));
		jp_messagingType.add(jtf_mtOther, new GridBagConstraints(1, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 2, 5), 0, 0));
		// Destination-type grid: topic in row 0, durable in row 1 (with the subscription-name
		// label and field in columns 2 and 3), non-durable in row 2, queue in row 3, and other
		// with its text field in row 4.
		jPanel6.add(jrb_topic, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1,
						6, 0, 0), 0, 0));
		jPanel6.add(jrb_queue, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						6, 0, 0), 0, 0));
		jPanel6.add(jrb_destinationTypeOther, new GridBagConstraints(0, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 6, 0, 0), 0, 0));
		jPanel6.add(jtf_destinationTypeOther, new GridBagConstraints(1, 4, 3, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 4), 0, 0));
		jPanel6.add(jrb_durableSubscription, new GridBagConstraints(0, 1, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 20, 0, 0), 0, 0));
		jPanel6.add(jrb_nonDurableSubscription, new GridBagConstraints(0, 2, 2,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 20, 0, 0), 0, 0));
		jPanel6.add(jtf_durableSubscriptionName, new GridBagConstraints(3, 1, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 0, 4), 331, 0));
		jPanel6.add(jlbl_durableSubscriptionName, new GridBagConstraints(2, 1,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 4, 0, 0), 0, 0));
		// Message-destination tab: type panel on row 0, connection factory on row 1, link combo on
		// row 2, then the destination JNDI field and the auto-create check box on row 3.
		jp_messageDestination.add(jcb_autoCreateDestination,
				new GridBagConstraints(2, 3, 1, 1, 0.5, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(10, 10, 0, 10), 0, 0));
		jp_messageDestination.add(jLabel1, new GridBagConstraints(0, 3, 1, 1,
				0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(10, 6, 0, 0), 0, 0));
		jp_messageDestination.add(jtf_connectFactoryJndiName,
				new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 4, 0, 6), 461, 0));
		jp_messageDestination.add(jLabel3, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(10, 6, 0, 0), 0, 0));
		jp_messageDestination.add(jLabel5, new GridBagConstraints(0, 2, 1, 2,
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(10, 6, 0, 0), 0, 0));
		jp_messageDestination.add(jcomb_messageDestinationLink,
				new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 4, 0, 0), 0, 0));
		jp_messageDestination.add(jtf_destinationJndiName,
				new GridBagConstraints(1, 3, 1, 1, 0.5, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 4, 0, 0), 174, 0));
		jp_messageDestination.add(jPanel6, new GridBagConstraints(0, 0, 3, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 6, 0, 6), 0, 0));
		jPanel1.add(jPanel5, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.5,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						8, 6, 0, 2), 556, 29));
		jPanel5.add(jScrollPane1, BorderLayout.CENTER);
		jPanel1.add(jPanel3, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						8, 6, 0, 2), 327, -1));

		jScrollPane1.getViewport().add(jtp_messageSelector, null);
		// Runs after all components are laid out, so the button groups and table set up there find
		// their widgets in place.
		preInit();
		this.jrb_durableSubscription
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						jrb_durableSubscription_itemStateChanged(e);
					}
				});
		this.jrb_nonDurableSubscription
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						jrb_nonDurableSubscription_itemStateChanged(e);
					}
				});
	}

	/**
	 * Puts each set of radios into a ButtonGroup so at most one per group is selected. It also
	 * registers the text components, sets the title and icon, and creates the activation-config
	 * table model.
	 */
	private void preInit() {
		// When the DeployTool.loadByJBuilder flag is set, the type, selector, acknowledge and link
		// widgets are switched off before any content is loaded.
		if (DeployTool.loadByJBuilder) {
			disableJBuilderConfig();
		}
		// The subscription name field stays disabled until both topic and durable are selected
		// (see the topic and durable handlers).
		jtf_durableSubscriptionName.setEnabled(false);
		this.bg_acknowledgeMode.add(jrb_autoAcknowledge);
		this.bg_acknowledgeMode.add(jrb_dupsOkAcknowledge);
		bg_acknowledgeMode.add(jrb_acknowledgeModeDefault);
		bg_destination.add(jrb_topic);
		bg_destination.add(jrb_queue);
		bg_destination.add(this.jrb_destinationTypeOther);
		bg_messagingType.add(jrb_mtJMS);
		bg_messagingType.add(jrb_mtOther);
		bg_topicType.add(this.jrb_durableSubscription);
		bg_topicType.add(this.jrb_nonDurableSubscription);
		this.addDocumentListenerFor(this.jtf_mtOther);
		addDocumentListenerFor(jtp_messageSelector);
		addDocumentListenerFor(jtf_clientID);
		addDocumentListenerFor(jtf_connectFactoryJndiName);
		addDocumentListenerFor(jtf_destinationJndiName);
		addDocumentListenerFor(jtf_durableSubscriptionName);
		addDocumentListenerFor(this.jtf_destinationTypeOther);
		setTitleText("消息驱动Bean特有设置");
		setTitleTextIcon(new javax.swing.ImageIcon(
				ClassLoader
						.getSystemResource("com/fensalor/tools/deploytool/images/msgBeanConfig24.gif")));
		// The table model must exist before fillContent or a tab change calls
		// fillActivationConfigTable, which casts it to DefaultTableModel.
		initTable();
	}

	/**
	 * Disables the input widgets for messaging type, selector, acknowledge mode, destination type
	 * and link. The connection-factory, destination-JNDI, client-ID and durable-name fields stay
	 * enabled.
	 */
	private void disableJBuilderConfig() {
		this.jrb_mtJMS.setEnabled(false);
		this.jrb_mtOther.setEnabled(false);
		this.jtp_messageSelector.setEnabled(false);
		this.jrb_autoAcknowledge.setEnabled(false);
		this.jrb_dupsOkAcknowledge.setEnabled(false);
		this.jrb_acknowledgeModeDefault.setEnabled(false);
		this.jrb_topic.setEnabled(false);
		this.jrb_queue.setEnabled(false);
		this.jrb_destinationTypeOther.setEnabled(false);
		this.jcomb_messageDestinationLink.setEnabled(false);
	}

	/**
	 * Keeps the typed reference and the general descriptor field pointing at the same object.
	 */
	private void setMessageDrivenBeanDescriptor(MessageDrivenBeanDescriptor des) {
		messageDrivenBeanDes = des;
		descriptor = des;
	}

	/**
	 * Loads a descriptor into the widgets. myActivationConfig is assigned before any widget is
	 * set, so the radio and document listeners fired by the loads below already write into the new
	 * clone. For example, selecting topic stores destinationType "javax.jms.Topic".
	 */
	public void fillContent(Descriptor descriptor) throws Exception {
		setMessageDrivenBeanDescriptor((MessageDrivenBeanDescriptor) descriptor);
		myActivationConfig = (ActivationConfig) ((MessageDrivenBeanDescriptor) descriptor)
				.getActivationConfig().clone();
		if (messageDrivenBeanDes == null) {
			throw new Exception("MessageDrivenBeanDescriptor is null !");
		}
		// These two listeners are bound to this call's clone and copy the selector pane and the
		// "other" destination-type field into it on every text change.
		this.jtp_messageSelector.getDocument().addDocumentListener(
				new ActivationConfigDocumentListener(myActivationConfig,
						"messageSelector"));
		this.jtf_destinationTypeOther.getDocument().addDocumentListener(
				new ActivationConfigDocumentListener(myActivationConfig,
						"destinationType"));

		setTitleText("消息驱动Bean特有设置 - " + messageDrivenBeanDes.getEjbName());

		// messagingType
		String messagingType = messageDrivenBeanDes.getMessagingType();
		// A null messaging type is treated like the JMS default. Only a different non-null value
		// selects "other" and shows the text.
		if (messagingType != null
				&& !messagingType.equals(defaultMessagingType)) {
			this.jrb_mtOther.setSelected(true);
			this.jtf_mtOther.setText(messagingType);
		} else {
			this.jrb_mtJMS.setSelected(true);
			this.jtf_mtOther.setText("");
		}
		// messageSelector
		String messageSelector = messageDrivenBeanDes.getMessageSelector();
		if (messageSelector != null) {
			this.jtp_messageSelector.setText(messageSelector);
		} else {
			this.jtp_messageSelector.setText("");
		}
		// acknowledgeMode
		String acknowledgeMode = messageDrivenBeanDes.getAcknowledgeMode();
		// Matching is case-insensitive. Null and unknown values both fall back to the default
		// radio, whose handler removes acknowledgeMode from the clone.
		if(acknowledgeMode == null) {
			jrb_acknowledgeModeDefault.setSelected(true);
		} 
		else if (acknowledgeMode
				.equalsIgnoreCase("Auto-acknowledge")) {
			this.jrb_autoAcknowledge.setSelected(true);
		} else if (acknowledgeMode
				.equalsIgnoreCase("Dups-ok-acknowledge")) {
			jrb_dupsOkAcknowledge.setSelected(true);
		} else {
			jrb_acknowledgeModeDefault.setSelected(true);
		}

		// clientID
		String clientId = messageDrivenBeanDes.getClientID();
		this.jtf_clientID.setText(clientId);

		// durableSubscriptionName
		this.jtf_durableSubscriptionName.setText("");

		// destinationType
		String destinationType = messageDrivenBeanDes.getDestinationType();
		// Null or "javax.jms.Queue" (any case) selects queue, "javax.jms.Topic" selects topic, and
		// anything else selects other with the text copied into its field.
		if (destinationType != null
				&& !destinationType
						.equalsIgnoreCase("javax.jms.Queue")) {
			if (messageDrivenBeanDes.getDestinationType().equalsIgnoreCase(
					("javax.jms.Topic"))) {
				// The topic handler fires here and writes the durability of the current radio
				// state. The durability radio set just below then fires its own handler, which
				// overwrites it.
				this.jrb_topic.setSelected(true);
				String subscriptionDurability = messageDrivenBeanDes
						.getSubscriptionDurability();
				// A null durability counts as durable: only a non-null value other than "Durable"
				// selects non-durable.
				if (subscriptionDurability != null
						&& !subscriptionDurability
								.equalsIgnoreCase("Durable")) {
					this.jrb_nonDurableSubscription.setSelected(true);
				} else {
					this.jrb_durableSubscription.setSelected(true);
					this.jtf_durableSubscriptionName
							.setText(messageDrivenBeanDes
									.getDurableSubscriptionName());
				}
			} else {
				this.jrb_destinationTypeOther.setSelected(true);
				this.jtf_destinationTypeOther.setText(destinationType);
			}
		} else {
			this.jrb_queue.setSelected(true);
		}

		// connectionFactoryJndiName
		String connectionFactoryJndiName = messageDrivenBeanDes
				.getConnectionFactoryName();
		if (connectionFactoryJndiName == null) {
			connectionFactoryJndiName = "";
		}
		this.jtf_connectFactoryJndiName.setText(connectionFactoryJndiName);
		
		//messageDestinationLink
				fillMessageDestinationLink();
				String mdLink = messageDrivenBeanDes.getMessageDestinationLink();
				if(mdLink == null || mdLink.length() <= 0) {
					this.jcomb_messageDestinationLink.setSelectedItem("");
				}
				else
					this.jcomb_messageDestinationLink.setSelectedItem(mdLink);
		
		// destinationJndiName
		String destinationJndiName = messageDrivenBeanDes.getDestinationName();
		if (destinationJndiName == null) {
			destinationJndiName = "";
		}
		this.jtf_destinationJndiName.setText(destinationJndiName);
		

		// autoCreateDestination
		boolean autoCreateDestination = messageDrivenBeanDes
				.getAutoCreateDestination();
		jcb_autoCreateDestination.setSelected(autoCreateDestination);

		// Shows the clone as it stands after the listener writes above.
		fillActivationConfigTable();

		// 设置按钮状态
		fireCanNotReset();
		setIsChanged(false);
	}

	/**
	 * On selection, enables the durability radios and makes the name field follow the durable
	 * radio. It records destinationType "javax.jms.Topic" together with whichever durability radio
	 * is currently selected.
	 */
	void jrb_topic_itemStateChanged(ItemEvent e) {
		if (jrb_topic.isSelected()) {
			jrb_durableSubscription.setEnabled(true);
			jrb_nonDurableSubscription.setEnabled(true);
			jtf_destinationTypeOther.setEnabled(false);
			jlbl_durableSubscriptionName.setEnabled(jrb_durableSubscription
					.isSelected());
			jtf_durableSubscriptionName.setEnabled(jrb_durableSubscription
					.isSelected());
			if(myActivationConfig != null) {
				myActivationConfig.putProperty(
						"destinationType",
						"javax.jms.Topic");
				if(jrb_durableSubscription.isSelected())
					myActivationConfig.putProperty(
							"subscriptionDurability",
							"Durable");
				else if(jrb_nonDurableSubscription.isSelected())
					myActivationConfig.putProperty(
							"subscriptionDurability",
							"NonDurable");
			}
		}
		fireModified();
		fireCanReset();
	}

	/**
	 * On selection, disables every durability control and the "other" field, and records the queue
	 * type. It also removes subscriptionDurability, so a queue entry in the clone carries no
	 * durability property.
	 */
	void jrb_queue_itemStateChanged(ItemEvent e) {
		if (this.jrb_queue.isSelected()) {
			this.jrb_durableSubscription.setEnabled(false);
			this.jrb_nonDurableSubscription.setEnabled(false);
			jtf_destinationTypeOther.setEnabled(false);
			jlbl_durableSubscriptionName.setEnabled(false);
			jtf_durableSubscriptionName.setEnabled(false);
			if(myActivationConfig != null) {
				myActivationConfig.putProperty(
						"destinationType",
						"javax.jms.Queue");
				myActivationConfig.removeProperty("subscriptionDurability");
			}
		}
		fireModified();
		fireCanReset();
	}

	/**
	 * Stores the field's current trimmed text as destinationType, possibly empty. Later typing in
	 * the field is copied into the clone by the ActivationConfigDocumentListener bound in
	 * fillContent.
	 */
	void jrb_destinationTypeOther_itemStateChanged(ItemEvent e) {
		if (this.jrb_destinationTypeOther.isSelected()) {
			jrb_durableSubscription.setEnabled(false);
			jrb_nonDurableSubscription.setEnabled(false);
			jtf_destinationTypeOther.setEnabled(true);
			jlbl_durableSubscriptionName.setEnabled(false);
			jtf_durableSubscriptionName.setEnabled(false);
			if(myActivationConfig != null) {
				myActivationConfig.putProperty(
						"destinationType",
						jtf_destinationTypeOther.getText().trim());
			}
		}
		fireModified();
		fireCanReset();
	}

	/**
	 * Enables the subscription name controls and records "Durable" in the clone. The name itself
	 * is written to the descriptor only by save.
	 */
	void jrb_durableSubscription_itemStateChanged(ItemEvent e) {
		if (this.jrb_durableSubscription.isSelected()) {
			jlbl_durableSubscriptionName.setEnabled(true);
			jtf_durableSubscriptionName.setEnabled(true);
			if(myActivationConfig != null) {
				myActivationConfig.putProperty(
						"subscriptionDurability",
						"Durable");
			}
		}
		fireModified();
		fireCanReset();
	}

	/**
	 * Disables the name controls and records "NonDurable". Any text left in the name field is kept
	 * but not saved, because save reads it only when durable is selected.
	 */
	void jrb_nonDurableSubscription_itemStateChanged(ItemEvent e) {
		if (jrb_nonDurableSubscription.isSelected()) {
			jlbl_durableSubscriptionName.setEnabled(false);
			jtf_durableSubscriptionName.setEnabled(false);
			if(myActivationConfig != null) {
				myActivationConfig.putProperty(
						"subscriptionDurability",
						"NonDurable");
			}
		}
		fireModified();
		fireCanReset();
	}

	/**
	 * Writes the widgets to the descriptor. Blank text becomes null, so a client ID of "  " is
	 * stored as null. Acknowledge mode, selector and destination type are not set here directly:
	 * they reach the descriptor through the activation config assigned at the end.
	 */
	private void save() {
		if (messageDrivenBeanDes == null) {
			return;
		}
		if (this.jrb_mtJMS.isSelected()) {
			messageDrivenBeanDes.setMessagingType(defaultMessagingType);
		} else {
			// With "other" selected, the trimmed field text is stored even when it is empty.
			messageDrivenBeanDes.setMessagingType(jtf_mtOther.getText().trim());
		}
		String clientId = jtf_clientID.getText().trim();
		if (clientId.length() == 0) {
			clientId = null;
		}
		messageDrivenBeanDes.setClientID(clientId);
		// The durable subscription name is written only for a durable topic. For a queue, other
		// type or non-durable topic, the descriptor's existing name is left unchanged.
		if (jrb_topic.isSelected()) {
			if (jrb_durableSubscription.isSelected()) {
				String durableSubscriptionName = jtf_durableSubscriptionName
						.getText().trim();
				if (durableSubscriptionName.length() == 0) {
					durableSubscriptionName = null;
				}
				messageDrivenBeanDes
						.setDurableSubscriptionName(durableSubscriptionName);
			}
		}
		String connectionFactoryJndiName = jtf_connectFactoryJndiName.getText()
				.trim();
		if (connectionFactoryJndiName.length() == 0) {
			connectionFactoryJndiName = null;
		}
		messageDrivenBeanDes.setConnectionFactoryName(connectionFactoryJndiName);
		
		//we need to resolve message-destination-link first
		String destinationLink = (String) jcomb_messageDestinationLink
				.getSelectedItem();
		// A blank or null selection, including the leading empty item, clears the link.
		if (destinationLink == null || destinationLink.trim().length() == 0) {
			destinationLink = null;
		} else {
			destinationLink = destinationLink.trim();
		}
		messageDrivenBeanDes.setMessageDestinationLink(destinationLink);
		messageDrivenBeanDes.getBundle().resolveMessageDrivenBean(messageDrivenBeanDes); //resolve message-destination-link
		
		// Set after resolveMessageDrivenBean, so the descriptor ends up with the JNDI name from
		// the field.
		String destinationJndiName = jtf_destinationJndiName.getText().trim();
		if (destinationJndiName == null || destinationJndiName.length() == 0)
			destinationJndiName = null;
		messageDrivenBeanDes.setDestinationName(destinationJndiName);
		boolean autoCreateDestination = jcb_autoCreateDestination.isSelected();
		messageDrivenBeanDes.setAutoCreateDestination(autoCreateDestination);
		// Hands over the clone itself. Edits made in the panel after this point write into the
		// object the descriptor now holds, until fillContent clones again.
		messageDrivenBeanDes.setActivationConfig(myActivationConfig);
	}

	/**
	 * Does nothing unless the panel reports a change. checkInput always returns true, so every
	 * changed panel is saved.
	 */
	public void apply() throws Exception {
		if (isChanged()) {
			if (!checkInput()) {
				return;
			}
			save();
		}
	}

	/**
	 * Marks the panel modified on both selection and deselection, but writes "Auto-acknowledge"
	 * only on selection.
	 */
	void jrb_autoAcknowledge_itemStateChanged(ItemEvent e) {
		fireModified();
		fireCanReset();
		if(jrb_autoAcknowledge.isSelected() && myActivationConfig != null){
			myActivationConfig
					.putProperty(
							"acknowledgeMode",
							"Auto-acknowledge");
		}
	}

	void jrb_dupsOkAcknowledge_itemStateChanged(ItemEvent e) {
		fireModified();
		fireCanReset();
		if(jrb_dupsOkAcknowledge.isSelected() && myActivationConfig != null){
			myActivationConfig
					.putProperty(
							"acknowledgeMode",
							"Dups-ok-acknowledge");
		}
	}

	/**
	 * The default choice is represented by having no acknowledgeMode property at all.
	 */
	void jrb_acknowledgeModeDefault_itemStateChanged(ItemEvent e) {
		fireModified();
		fireCanReset();
		if(jrb_acknowledgeModeDefault.isSelected() && myActivationConfig != null)
			myActivationConfig.removeProperty("acknowledgeMode");
	}

	/**
	 * Always returns true, so apply never rejects input.
	 */
	private boolean checkInput() throws Exception {

		return true;
	}

	void jcb_autoCreateDestination_itemStateChanged(ItemEvent e) {
		fireModified();
		fireCanReset();
	}

	void jcob_subscriptionDurability_popupMenuWillBecomeInvisible(
			PopupMenuEvent e) {
		Util.fixWindowsLnfInput((Frame) null);
	}

	/**
	 * Only disables the "other" field. Its text is kept but ignored by save while JMS is selected.
	 */
	void jrb_mtJMS_itemStateChanged(ItemEvent e) {
		if (this.jrb_mtJMS.isSelected()) {
			this.jtf_mtOther.setEnabled(false);
		}
		fireModified();
		fireCanReset();
	}

	void jrb_mtOther_itemStateChanged(ItemEvent e) {
		if (jrb_mtOther.isSelected()) {
			jtf_mtOther.setEnabled(true);
		}
		fireModified();
		fireCanReset();
	}

	/**
	 * Runs on both the deselect and the select event of each change, so the lookup runs twice.
	 * Lookup failures are shown in a message box instead of being propagated.
	 */
	void jcomb_messageDestinationLink_itemStateChanged(ItemEvent e) {
		fireModified();
		fireCanReset();

		try {
			fillRefInfoWithEjbLink();
		} catch (MalformedURLException ex) {
			JOptionPane.showMessageDialog(Util.getParentWindow(this), ex
					.getMessage());
		}
		String link = (String) jcomb_messageDestinationLink.getSelectedItem();

	}

	/**
	 * 选择消息目的地链接后，自动填入对应的消息目的地JNDI名。
	 * 
	 * @throws MalformedURLException
	 */
	private void fillRefInfoWithEjbLink() throws MalformedURLException {
		// A null selection is treated as the empty string. findMessageDestination returns null for
		// an empty name, so choosing the blank item leaves the JNDI field untouched.
		String link = (String) jcomb_messageDestinationLink.getSelectedItem();
		if (link == null)
			link = "";
		link = link.trim();
		// The current bean's bundle archive URI is the base that relative links are resolved
		// against. If getFensalorApplication returns null, neither instanceof test in the lookup
		// matches and the result is null.
		MessageDestination md = findMessageDestination(messageDrivenBeanDes.getBundle().getArchiveURI(), link, 
				FensalorApplication.getFensalorApplication(messageDrivenBeanDes));
		// No match leaves the JNDI field as it was.
		if (md == null)
			return;
		String destinationJndiName = md.getJndiName();
		jtf_destinationJndiName.setText(destinationJndiName);

	}
	
	/**
	 * Resolves a message-destination link to a MessageDestination, or returns null. A link of the
	 * form "path#name" is looked up in the module whose archive URL equals the path resolved
	 * against moduleUri's directory. A bare name is looked up first in the module at moduleUri and
	 * then at application level, or in the bundle when the application is an EjbBundle.
	 */
	private static  MessageDestination  findMessageDestination(String moduleUri, 
			String mdLink, FensalorApplication fensalorApp) throws MalformedURLException {
		String modulePath = "";
		String linkPath = "";
		String mdName = null;
		// Only the first '#' splits. For "../b.jar#Q", linkPath is "../b.jar" and mdName is "Q".
		// With no '#', the whole link is the name.
		int pos = mdLink.indexOf('#');
		if (pos != -1) {
			linkPath = mdLink.substring(0, pos);
			mdName = mdLink.substring(pos + 1);
		} else {
			mdName = mdLink;
		}
		// A link ending in '#', such as "b.jar#", or an empty link gives an empty name and returns
		// null.
		if (mdName.length() == 0)
			return null;
		MessageDestination md = null;
		// A path is used only inside an ApplicationDescriptor. Otherwise the else branch looks up
		// the whole link text, '#' included.
		if (linkPath.length() > 0
				&& fensalorApp instanceof ApplicationDescriptor) {
			URL url;
			try {
				// Keeps everything up to and including the last '/'. "ejb/a.jar" gives "ejb/", so
				// the lookup path is "ejb/../b.jar". A URI with no '/' gives lastIndexOf -1, so
				// the prefix is "".
				modulePath = moduleUri.substring(0, moduleUri.lastIndexOf('/') + 1);
				url = fensalorApp.getAppResource(modulePath + linkPath);
			} catch (MalformedURLException ex) {
				// Rethrown with the combined path so the message dialog shows which link could not
				// be turned into a URL.
				throw new MalformedURLException(
						"malformed message-destination-link: " + modulePath
								+ linkPath);
			}
			// Stops at the first module whose archive URL equals the resolved URL. If no module
			// matches, md stays null.
			for (Iterator i = ((ApplicationDescriptor) fensalorApp)
					.getJ2EEModules().iterator(); i.hasNext();) {
				J2EEModule module = (J2EEModule) i.next();
				if (!url.equals(module.getArchiveURL()))
					continue;
				md = module.getMessageDestination(mdName);
				break;
			}
		} else {
			if (fensalorApp instanceof ApplicationDescriptor) {
				ApplicationDescriptor appDes = (ApplicationDescriptor)fensalorApp;

				// The bean's own module is searched before the application-wide destinations.
				J2EEModule module = appDes.getJ2EEModuleByURI(moduleUri);
				if (module != null)
					md = module.getMessageDestination(mdLink);
				if (md == null)
					md = appDes.getMessageDestination(mdLink);
			} else if (fensalorApp instanceof EjbBundle) {
				md = ((EjbBundle)fensalorApp).getMessageDestination(mdLink);
			}
		}

		return md;
	}

	/**
	 * Two columns, property and value, starting with no rows. Values are changed through the
	 * dialogs, not by typing into cells.
	 */
	private void initTable() {
		String columnNames[] = { Messages.get("属性"), Messages.get("值") };
		TableModelEditAndClassControllable model = new TableModelEditAndClassControllable(
				columnNames, 0);
		model.setNotEditable(true);
		// Every change to the table model, including the clearing and refilling done by
		// fillActivationConfigTable, marks the panel modified.
		model.addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {
				activationConfigTableChanged(e);
			}
		});
		jt_activationConfig.setModel(model);
		jt_activationConfig.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				jt_mouseClicked(e);
			}
		});
		// Single selection lets the delete and edit buttons treat getSelectedRow as the one
		// property to act on.
		jt_activationConfig.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
	}

	private void activationConfigTableChanged(TableModelEvent e) {
		fireModified();
		fireCanReset();
	}

	/**
	 * A double click opens the same dialog as the edit button, acting on the selected row.
	 */
	private void jt_mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			jb_editActivationConfig_actionPerformed(null);
		}
	}

	/**
	 * Opens an empty property dialog and, on OK with a change, adds the pair to the clone, mirrors
	 * it into the matching widget, appends a row and selects it.
	 */
	void jb_addActivationConfig_actionPerformed(ActionEvent e) {
		SimplePropertyDialog dlg = new SimplePropertyDialog(mainFrame,
				Messages.get("属性"), true);
		// The dialog is given the names already in the clone.
		dlg.setExistingSet(myActivationConfig.getActivationConfigProperties().keySet());
		dlg.fillContent("", "");
		Util.setWindowCenter(mainFrame, dlg);
		dlg.setVisible(true);
		if (dlg.isOK() && dlg.isChanged()) {
			String name = dlg.getPropertyName();
			String value = dlg.getPropertyValue();
			myActivationConfig.putProperty(name, value);
			// Mirroring can fire radio or document listeners, which write the same property again.
			// For example, adding destinationType "javax.jms.Topic" selects topic, whose handler
			// also stores the current durability.
			presentActivationConfigProperty(name, value);
			DefaultTableModel tableModel = (DefaultTableModel) jt_activationConfig
					.getModel();
			tableModel.addRow(new String[] { name, value });
			int row = tableModel.getRowCount() - 1;
			jt_activationConfig.setRowSelectionInterval(row, row);
			fireModified();
			fireCanReset();
		}

	}

	/**
	 * Deletes the selected property after confirmation, then keeps a row selected where one
	 * remains.
	 */
	void jb_delActivationConfig_actionPerformed(ActionEvent e) {
		DefaultTableModel tableModel = (DefaultTableModel) jt_activationConfig
				.getModel();
		int selRow = jt_activationConfig.getSelectedRow();
		// Returns when nothing is selected (-1) or the index is out of range.
		if (selRow >= tableModel.getRowCount() || selRow < 0) {
			return;
		}

		String name = (String) tableModel.getValueAt(selRow, 0);
		int rst = Util.promptDelete(mainFrame, Messages.get("属性"), name);
		if (rst != JOptionPane.OK_OPTION) {
			return;
		}
		// Widgets are reset before the property is removed because the reset fires listeners that
		// may put a value back. Deleting subscriptionDurability selects non-durable, whose handler
		// stores "NonDurable", and the removal afterwards clears it again.
		presentDeletedActivationConfigProperty(name);
		myActivationConfig.removeProperty(name);
		tableModel.removeRow(selRow);
		// Moves the selection up when the last row was deleted. With 3 rows, deleting index 2
		// leaves 2 rows and selects index 1. Deleting the only row leaves -1, and nothing is
		// selected.
		if (selRow >= tableModel.getRowCount()) {
			selRow--;
		}
		if (selRow >= 0) {
			jt_activationConfig.setRowSelectionInterval(selRow, selRow);
		}
	}

	/**
	 * Edits the selected row through the dialog, starting from its current name and value.
	 */
	void jb_editActivationConfig_actionPerformed(ActionEvent e) {
		DefaultTableModel tableModel = (DefaultTableModel) jt_activationConfig
				.getModel();
		int selRow = jt_activationConfig.getSelectedRow();
		if (selRow < 0) {
			return;
		}
		String oldname = (String) tableModel.getValueAt(selRow, 0);
		String oldvalue = (String) tableModel.getValueAt(selRow, 1);
		SimplePropertyDialog dlg = new SimplePropertyDialog(mainFrame,
				Messages.get("属性"), true);
		dlg.setExistingSet(myActivationConfig.getActivationConfigProperties().keySet());
		dlg.fillContent(oldname, oldvalue);
		Util.setWindowCenter(mainFrame, dlg);
		dlg.setVisible(true);
		if (dlg.isOK() && dlg.isChanged()) {
			String name = dlg.getPropertyName();
			String value = dlg.getPropertyValue();

			// A rename removes the old key first, so renaming "a"="1" to "b"="1" leaves only "b"
			// in the clone.
			if (!oldname.equals(name)) {
				myActivationConfig.removeProperty(oldname);
			}
			myActivationConfig.putProperty(name, value);
			presentActivationConfigProperty(name, value);
			// Only the cells that actually changed are rewritten. In the rename example, just
			// column 0 is updated.
			if (!oldname.equals(name)) {
				tableModel.setValueAt(name, selRow, 0);
			}
			if (!oldvalue.equals(value)) {
				tableModel.setValueAt(value, selRow, 1);
			}
		}

	}

	  /**
	   * Rebuilds the link combo from the application that contains the bean. Clearing the items
	   * and adding the first one fires the combo's item listener. The lookup it triggers does
	   * nothing for the blank item.
	   */
	  private void fillMessageDestinationLink()
	  {
	    jcomb_messageDestinationLink.removeAllItems();
	    FensalorApplication fensalorApp = FensalorApplication.getFensalorApplication(messageDrivenBeanDes) ;
	    // Without an application, the combo is left completely empty, with not even the blank
	    // entry.
	    if(fensalorApp == null)
	    	return;
	    // A TreeSet keeps the names sorted and drops duplicates.
	    Set mdLinkNames = new java.util.TreeSet();
	    if(fensalorApp instanceof ApplicationDescriptor) {
	    	
	    	List modules = ((ApplicationDescriptor)fensalorApp).getJ2EEModules();
	    	for (Iterator itr = modules.iterator(); itr.hasNext(); ) {
	    		J2EEModule j2eeModule = (J2EEModule)itr.next();
	    		String uri = j2eeModule.getArchiveURI();
	            // A non-empty relative path means another module, so its names are qualified as
	            // "path#name". If it returns "b.jar" for a module holding destination "Q", the
	            // entries are "b.jar#Q" and "Q".
	            String relativePath = EjbRefPanel.getRelativePathTo(messageDrivenBeanDes.getBundle().getArchiveURI(), uri);
	            if (relativePath.length() > 0) // is not the same module
	            {
	              relativePath = relativePath + "#";
	            }
	            for (Iterator itrMd = j2eeModule.getMessageDestinations().iterator(); itrMd.hasNext(); ) {
	              MessageDestination md = (MessageDestination)itrMd.next();
	              String mdLinkName = relativePath + md.getMessageDestinationName();
	              mdLinkNames.add(mdLinkName); 
	              // The bare name is added as well. For the bean's own module the qualified and
	              // bare forms are the same string, and the set keeps one.
	              mdLinkNames.add(md.getMessageDestinationName());
	            }
	    	}
	    } else if(fensalorApp instanceof EjbBundle) {
	    	EjbBundle bundle = (EjbBundle)fensalorApp;
	    	for (Iterator itrMd = bundle.getMessageDestinations().iterator(); itrMd.hasNext(); ) {
	              MessageDestination md = (MessageDestination)itrMd.next();
	              String mdLinkName = md.getMessageDestinationName();
	              mdLinkNames.add(mdLinkName); 
	            }
	      }
	    // The blank entry comes first and stands for "no link". save turns it into null.
	    jcomb_messageDestinationLink.addItem("");
	    for (Iterator itr = mdLinkNames.iterator(); itr.hasNext(); ) {
	      String mdLinkName = (String)itr.next();
	      jcomb_messageDestinationLink.addItem(mdLinkName);
	    }
	  }

	/**
	 * Radio and text changes on the other tabs update the clone without touching the table, so the
	 * table is rebuilt each time its tab is selected.
	 */
	void jTabbedPane1_stateChanged(ChangeEvent e) {
		int index = jTabbedPane1.getSelectedIndex();
		String selPageTitle = jTabbedPane1.getTitleAt(index);
		if(selPageTitle.equals(tabActivationConfig))
			fillActivationConfigTable();
	}

	/**
	 * Replaces every table row with the clone's current properties. It does nothing before
	 * fillContent has set the clone.
	 */
	public void fillActivationConfigTable() {
		if(myActivationConfig == null)
			return;
		
		Iterator itr = myActivationConfig.getActivationConfigProperties()
				.entrySet().iterator();
		DefaultTableModel model = (DefaultTableModel) jt_activationConfig
				.getModel();
		GeneralListPanel.clear(model);
		// One array is reused for every row because DefaultTableModel.addRow copies the array's
		// elements into a new row vector.
		String row[] = new String[2];
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			row[0] = (String) entry.getKey();
			row[1] = (String) entry.getValue();
			model.addRow(row);
		}
	}

	/**
	 * Shows a property added or edited in the table in the matching widget. Property names match
	 * case-insensitively.
	 */
	private void presentActivationConfigProperty(String propertyName,
			String propertyValue) {
		if ("messageSelector"
				.equalsIgnoreCase(propertyName))
			this.jtp_messageSelector.setText(propertyValue);
		else if ("acknowledgeMode"
				.equalsIgnoreCase(propertyName)) {
			// Any acknowledgeMode value other than the two known ones selects the default radio,
			// whose handler then removes the property just stored.
			if ("Auto-acknowledge"
					.equalsIgnoreCase(propertyValue)) {
				jrb_autoAcknowledge.setSelected(true);
			} else if ("Dups-ok-acknowledge"
					.equalsIgnoreCase(propertyValue)) {
				jrb_dupsOkAcknowledge.setSelected(true);
			}
			else {
				jrb_acknowledgeModeDefault.setSelected(true);
			}
		}
		else if ("destinationType"
				.equalsIgnoreCase(propertyName)) {
			// Destination-type values are compared case-sensitively here, unlike in fillContent,
			// so "javax.jms.topic" selects "other".
			if ("javax.jms.Topic"
					.equals(propertyValue)) {
				jrb_topic.setSelected(true);
			} else if ("javax.jms.Queue"
					.equals(propertyValue)) {
				jrb_queue.setSelected(true);
			} else {
				// Selecting "other" first stores the field's old text as destinationType. setText
				// then fires the document listener, which replaces it with propertyValue.
				jrb_destinationTypeOther.setSelected(true);
				jtf_destinationTypeOther.setText(propertyValue);
			}
		} else if ("subscriptionDurability".equalsIgnoreCase(propertyName)) {
			// Any value other than "Durable" (in any case) selects non-durable.
			if ("Durable".equalsIgnoreCase(propertyValue)){
				jrb_durableSubscription.setSelected(true);
			}else{
				jrb_nonDurableSubscription.setSelected(true);
			}
		}
	}

	/**
	 * Resets the widget for a deleted property to its no-property state: an empty selector, the
	 * default acknowledge mode, queue, and non-durable.
	 */
	private void presentDeletedActivationConfigProperty(String propertyName) {
		if ("messageSelector"
				.equalsIgnoreCase(propertyName))
			this.jtp_messageSelector.setText("");
		else if ("acknowledgeMode"
				.equalsIgnoreCase(propertyName)) {
			jrb_acknowledgeModeDefault.setSelected(true);
		}
		else if ("destinationType"
				.equalsIgnoreCase(propertyName)) {
			jrb_queue.setSelected(true);
		} else if ("subscriptionDurability".equalsIgnoreCase(propertyName)) {
			jrb_nonDurableSubscription.setSelected(true);
		}
	}

	/**
	 * Keeps one named property of an ActivationConfig in step with a text document: a non-blank
	 * trimmed text is stored, and blank text removes the property. It writes whenever the text
	 * changes, whichever radio button is selected.
	 */
	private class ActivationConfigDocumentListener implements DocumentListener {

		public void insertUpdate(DocumentEvent e) {
			modify(e);
		}

		public void removeUpdate(DocumentEvent e) {
			modify(e);
		}

		/**
		 * Attribute-only changes do not change the text, so they are ignored.
		 */
		public void changedUpdate(DocumentEvent e) {
		}

		ActivationConfig activationConfig;
		String name;

		public ActivationConfigDocumentListener(
				ActivationConfig activationConfig, String name) {
			this.activationConfig = activationConfig;
			this.name = name;
		}

		/**
		 * Reads the whole document and trims it. "  x  " stores "x", and "   " removes the
		 * property.
		 */
		private void modify(DocumentEvent e) {
			String value = null;
			try {
				value = e.getDocument().getText(0, e.getDocument().getLength())
						.trim();
			} catch (BadLocationException ex) {
				DeployTool.debug(ex);
				JOptionPane.showMessageDialog(mainFrame, ex.toString());
			}
			if (value != null && value.length() > 0) {
				activationConfig.putProperty(name, value);
			} else {
				activationConfig.removeProperty(name);
			}
		}
	}
}
