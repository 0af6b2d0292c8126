/*
 * Swing editor for one filter mapping of a web bundle: a filter chosen from a combo box, bound
 * either to a URL pattern or to a servlet name, plus four dispatcher check boxes. initWith fills
 * the combos from the WebBundle, and fillContent copies an existing FilterMapping into the
 * controls. checkContent validates the input and rejects duplicates against the list given to
 * setExistFilterMappingList, and apply writes the controls back into the mapping, creating one if
 * none was filled. The radio buttons keep mappingType in step with the selected mode, and the
 * combos, radio buttons and check boxes report each change through the inherited fireModified and
 * fireCanReset. initWith should run before fillContent so the names to select already exist in the
 * combos.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.FilterDescriptor;
import com.fensalor.tools.deploytool.deployment.FilterMapping;
import com.fensalor.tools.deploytool.deployment.ServletDescriptor;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class FilterMappingPanel extends GeneralPanel
{
	/**
	 * The mapping being edited, also stored in the inherited descriptor field; null until
	 * fillContent supplies one or checkContent or apply creates a new one.
	 */
	FilterMapping filterMapping;

	/**
	 * Existing mappings that checkContent searches for duplicates; while this is null the
	 * duplicate check is skipped.
	 */
	List allFilterMappingList = null;

	public static final String MAPPINGTYPE_URLPATTERN = "url-pattern";

	public static final String MAPPINGTYPE_SERVLET = "servlet-name";

	/**
	 * Holds either MAPPINGTYPE_URLPATTERN or MAPPINGTYPE_SERVLET and decides which value apply
	 * stores; it starts as URL pattern to match the radio button selected in jbInit.
	 */
	private String mappingType = MAPPINGTYPE_URLPATTERN;

	private JPanel jPanel1 = new JPanel();

	private JRadioButton jrb_servletName = new JRadioButton();

	private JComboBox jcomb_filterName = new JComboBox();

	private JRadioButton jrb_urlPattern = new JRadioButton();

	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JTextField jtf_urlPattern = new JTextField();

	private JComboBox jcomb_servletName = new JComboBox();

	private JLabel jLabel1 = new JLabel();

	private JPanel jPanel3 = new JPanel();

	TitledBorder titledBorder1;

	ButtonGroup bg_urlServ = new ButtonGroup();

	JPanel jPanel2 = new JPanel();

	Border border1;

	TitledBorder titledBorder2;

	JCheckBox jcb_forward = new JCheckBox();

	JCheckBox jcb_include = new JCheckBox();

	JCheckBox jcb_request = new JCheckBox();

	JCheckBox jcb_error = new JCheckBox();

	public FilterMappingPanel()
	{
		try
		{
			jbInit();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the layout: jPanel1 stacks the filter label, the filter combo, the mode box with each
	 * radio button beside its input, and the dispatcher box, one per GridBag row. Only the
	 * dispatcher row has vertical weight, so it takes any spare height.
	 */
	void jbInit() throws Exception
	{
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), Messages.get("URL模式或Servlet名称"));
		border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148,
				145, 140));
		titledBorder2 = new TitledBorder(border1, Messages
				.get("filtermapping.dispatcher"));
		jPanel1.setLayout(gridBagLayout2);
		jrb_servletName.setText(Messages.get("Servlet名称"));
		jrb_servletName.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jrb_servletName_itemStateChanged(e);
			}
		});
		// Selected before its listener is added, so no modified event fires while building; the
		// servlet combo is disabled below to match this starting mode.
		jrb_urlPattern.setSelected(true);
		jrb_urlPattern.setText(Messages.get("URL模式"));
		jrb_urlPattern.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jrb_urlPattern_itemStateChanged(e);
			}
		});
		jcomb_servletName.setEnabled(false);
		jcomb_servletName.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jcomb_servletName_itemStateChanged(e);
			}
		});
		jLabel1.setText(Messages.get("Filter名称"));
		jPanel3.setBorder(titledBorder1);
		jPanel3.setLayout(gridBagLayout1);
		jcomb_filterName.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jcomb_filterName_itemStateChanged(e);
			}
		});
		setPreferredSize(new Dimension(405, 300));
		jPanel2.setBorder(titledBorder2);
		jcb_forward.setText("FORWARD");
		jcb_forward.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jcb_forward_actionPerformed(e);
			}
		});
		jcb_include.setText("INCLUDE");
		jcb_include.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jcb_include_actionPerformed(e);
			}
		});
		jcb_request.setText("REQUEST");
		jcb_request.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jcb_request_actionPerformed(e);
			}
		});
		jcb_error.setText("ERROR");
		jcb_error.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jcb_error_actionPerformed(e);
			}
		});
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 0, 0), 0, 0));
		jPanel1.add(jcomb_filterName, new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 0, 5), 0, 0));
		jPanel1.add(jPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 4, 0, 4), 0, 0));
		jPanel3.add(jrb_urlPattern, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(9, 6, 0, 0), 0, 0));
		jPanel3.add(jrb_servletName, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(7, 6, 8, 0), 0, 0));
		jPanel3.add(jtf_urlPattern, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(9, 6, 0, 6), 216, 0));
		jPanel3.add(jcomb_servletName, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 6, 8, 6), 90, 0));
		jPanel1.add(jPanel2, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 0, 4), 0, 0));
		jPanel2.add(jcb_request, null);
		jPanel2.add(jcb_forward, null);
		jPanel2.add(jcb_include, null);
		jPanel2.add(jcb_error, null);
		this.add(jPanel1, BorderLayout.CENTER);
		// The group makes the two radio buttons exclusive, so a switch fires a deselect event on
		// one and a select event on the other.
		bg_urlServ.add(jrb_urlPattern);
		bg_urlServ.add(jrb_servletName);
		setTitleText(Messages.get("过滤器映射"));
		preInit();
	}

	/**
	 * Puts an empty entry first so no filter is chosen by default; checkContent rejects that empty
	 * choice. Names are appended, so each call adds to whatever the combo already holds.
	 */
	private void initFilterNameJComb(WebBundle webb)
	{
		if (webb == null)
			return;
		jcomb_filterName.addItem("");
		Collection filters = webb.getFilters();
		Iterator itr = filters.iterator();
		while (itr.hasNext())
		{
			FilterDescriptor aFilter = (FilterDescriptor) itr.next();
			String filterName = aFilter.getName();
			jcomb_filterName.addItem(filterName);
		}
	}

	private void initServletNameJComb(WebBundle webb)
	{
		if (webb == null)
			return;
		Collection servlets = webb.getServlets();
		Iterator itr = servlets.iterator();
		jcomb_servletName.addItem("");
		while (itr.hasNext())
		{
			ServletDescriptor aServ = (ServletDescriptor) itr.next();
			String servName = aServ.getName();
			jcomb_servletName.addItem(servName);
		}
	}

	/**
	 * Runs on both selection and deselection; only the selected side sets mappingType, while the
	 * deselected side just disables its own input. jrb_urlPattern_itemStateChanged does the same
	 * for the text field.
	 */
	void jrb_servletName_itemStateChanged(ItemEvent e)
	{
		if (jrb_servletName.isSelected())
		{
			mappingType = FilterMappingPanel.MAPPINGTYPE_SERVLET;
			jcomb_servletName.setEnabled(true);
		} else
		{
			jcomb_servletName.setEnabled(false);
		}
		this.fireModified();
		this.fireCanReset();
	}

	void jrb_urlPattern_itemStateChanged(ItemEvent e)
	{
		if (jrb_urlPattern.isSelected())
		{
			mappingType = FilterMappingPanel.MAPPINGTYPE_URLPATTERN;
			jtf_urlPattern.setEnabled(true);
		} else
		{
			jtf_urlPattern.setEnabled(false);
		}
		this.fireModified();
		this.fireCanReset();
	}

	/**
	 * Validates in order: a filter must be chosen, then the input of the current mode must be
	 * non-empty. Each failure focuses the offending control and throws, so later checks are not
	 * reached.
	 */
	public void checkContent() throws InputContentInvalidException
	{
		String url_serv_name = null;
		String filterName = (String) jcomb_filterName.getSelectedItem();
		if (filterName == null)
			filterName = "";
		filterName = filterName.trim();
		String servletName = (String) jcomb_servletName.getSelectedItem();
		if (servletName == null)
			servletName = "";
		servletName = servletName.trim();
		String urlPattern = jtf_urlPattern.getText().trim();
		if (filterName.equals(""))
		{
			jcomb_filterName.requestFocus();
			throw new InputContentInvalidException(Messages.get("请选择") + Messages.get("Filter名称")
					+ "!");
		}
		if (mappingType.equals(FilterMappingPanel.MAPPINGTYPE_URLPATTERN)
				&& urlPattern.equals(""))
		{
			jtf_urlPattern.requestFocus();
			throw new InputContentInvalidException(Messages.get("请输入") + Messages.get("URL模式")
					+ "!");
		}
		if (mappingType.equals(FilterMappingPanel.MAPPINGTYPE_SERVLET)
				&& servletName.equals(""))
		{
			jcomb_servletName.requestFocus();
			throw new InputContentInvalidException(Messages.get("请选择")
					+ Messages.get("Servlet名称") + "!");
		}
		// Ensures there is a mapping to compare against; a new one has null fields, which become
		// empty strings below.
		if (filterMapping == null)
			descriptor = filterMapping = new FilterMapping();
		String origin_filterName = filterMapping.getFilterName();
		if (origin_filterName == null)
			origin_filterName = "";
		origin_filterName = origin_filterName.trim();
		String origin_servletName = filterMapping.getServletName();
		String origin_urlPatternName = filterMapping.getUrlPattern();
		if (origin_servletName == null)
			origin_servletName = "";
		origin_servletName = origin_servletName.trim();
		if (origin_urlPatternName == null)
			origin_urlPatternName = "";
		origin_urlPatternName = origin_urlPatternName.trim();
		if (!filterName.equals(origin_filterName)
				|| !servletName.equals(origin_servletName)
				|| !urlPattern.equals(origin_urlPatternName))
		{
			if (allFilterMappingList == null)
				return;
			Iterator itr = allFilterMappingList.iterator();
			boolean existing = false;
			while (itr.hasNext())
			{
				// This local shadows the field, so the loop leaves the edited mapping untouched.
				FilterMapping filterMapping = (FilterMapping) itr.next();
				String name = filterMapping.getFilterName();
				String urlServName = filterMapping.getUrlPattern();
				if (urlServName != null && this.jrb_urlPattern.isSelected())
				{
					if (filterName.equals(name) && urlPattern.equals(urlServName))
					{
						existing = true;
						break;
					} else
						continue;
				} else if (urlServName == null
						&& this.jrb_servletName.isSelected())
				{
					urlServName = filterMapping.getServletName();
					if (filterName.equals(name) && servletName.equals(urlServName))
					{
						existing = true;
						break;
					} else
						continue;
				}
			}
			if (existing)
				throw new InputContentInvalidException(Messages
						.get("此Filter映射已存在, 请重新指定!"));
		}
	}

	/**
	 * Copies the controls into the mapping, storing only the value of the current mode and setting
	 * the other to null, so the mapping holds a URL pattern or a servlet name, not both.
	 */
	public void apply() throws Exception
	{
		if (this.filterMapping == null)
			descriptor = this.filterMapping = new FilterMapping();
		String filterName = (String) jcomb_filterName.getSelectedItem();
		if (filterName == null)
			filterName = "";
		filterName = filterName.trim();
		String servletName = (String) jcomb_servletName.getSelectedItem();
		if (servletName == null)
			servletName = "";
		servletName = servletName.trim();
		String urlPattern = jtf_urlPattern.getText().trim();
		filterMapping.setFilterName(filterName);
		if (mappingType.equals(FilterMappingPanel.MAPPINGTYPE_URLPATTERN))
		{
			filterMapping.setUrlPattern(urlPattern);
			filterMapping.setServletName(null);
		} else if (mappingType.equals(FilterMappingPanel.MAPPINGTYPE_SERVLET))
		{
			filterMapping.setServletName(servletName);
			filterMapping.setUrlPattern(null);
		}
		// dispatcher bits: 1 REQUEST, 2 FORWARD, 4 INCLUDE, 8 ERROR
		int dispatcher = 0;
		// Each checked box ORs in its bit; REQUEST and FORWARD checked give 1 | 2 = 3, and no
		// boxes checked give 0.
		if (jcb_request.isSelected())
			dispatcher |= 1;
		if (jcb_forward.isSelected())
			dispatcher |= 2;
		if (jcb_include.isSelected())
			dispatcher |= 4;
		if (jcb_error.isSelected())
			dispatcher |= 8;
		filterMapping.setDispatcher(dispatcher);
	}

	/**
	 * Stops early and leaves the controls as they are when the mapping is null, has no filter
	 * name, or has neither a URL pattern nor a servlet name.
	 */
	public void fillContent(Descriptor descriptor)
	{
		this.descriptor = this.filterMapping = (FilterMapping) descriptor;
		if (this.filterMapping == null)
			return;
		String filterName = filterMapping.getFilterName();
		String servletName = filterMapping.getServletName();
		String urlPatternName = filterMapping.getUrlPattern();
		int dispatcher = filterMapping.getDispatcher();
		if (filterName == null)
			return;
		if (servletName == null && urlPatternName == null)
			return;
		// A non-editable combo ignores setSelectedItem for a name not in its list, so initWith
		// must already have loaded the names.
		jcomb_filterName.setSelectedItem(filterName);
		if (urlPatternName != null)
		{
			// Selecting a radio button fires its item listener, which updates mappingType and
			// enables the matching input; that also signals a modification, which the last two
			// lines of this method clear.
			this.jrb_urlPattern.setSelected(true);
			jtf_urlPattern.setText(urlPatternName);
		} else if (servletName != null)
		{
			this.jrb_servletName.setSelected(true);
			jcomb_servletName.setSelectedItem(servletName);
		}
		// Boxes are only switched on here, never off, so each bit set in dispatcher checks its
		// box; for example 5 checks REQUEST and INCLUDE.
		if ((dispatcher & 1) != 0)
			this.jcb_request.setSelected(true);
		if ((dispatcher & 2) != 0)
			this.jcb_forward.setSelected(true);
		if ((dispatcher & 4) != 0)
			this.jcb_include.setSelected(true);
		if ((dispatcher & 8) != 0)
			this.jcb_error.setSelected(true);
		// Clears the modified and resettable state that the programmatic selections above
		// triggered through the listeners.
		fireCanNotReset();
		setIsChanged(false);
	}

	/**
	 * Loads filter names and servlet names from the bundle; does nothing for a null bundle.
	 */
	public void initWith(WebBundle webb)
	{
		if (webb == null)
			return;
		this.initFilterNameJComb(webb);
		this.initServletNameJComb(webb);
	}

	public void setExistFilterMappingList(List allFilterMappingList)
	{
		this.allFilterMappingList = allFilterMappingList;
	}

	/**
	 * The URL field gets no listener in jbInit; here it is handed to the inherited
	 * addDocumentListenerFor instead. The icon is loaded through the system class loader.
	 */
	private void preInit()
	{
		this.addDocumentListenerFor(jtf_urlPattern);
	    this.setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/filterMapping24.gif")));
	}

	/**
	 * This handler and the ones after it all report a change the same way, so any edit to a combo
	 * or a dispatcher box marks the panel modified and resettable.
	 */
	void jcomb_filterName_itemStateChanged(ItemEvent e)
	{
		this.fireModified();
		this.fireCanReset();
	}

	void jcomb_servletName_itemStateChanged(ItemEvent e)
	{
		this.fireModified();
		this.fireCanReset();
	}

	void jcb_forward_actionPerformed(ActionEvent e)
	{
		this.fireModified();
		this.fireCanReset();
	}

	void jcb_include_actionPerformed(ActionEvent e)
	{
		this.fireModified();
		this.fireCanReset();
	}

	void jcb_request_actionPerformed(ActionEvent e)
	{
		this.fireModified();
		this.fireCanReset();
	}

	void jcb_error_actionPerformed(ActionEvent e)
	{
		this.fireModified();
		this.fireCanReset();
	}
}
