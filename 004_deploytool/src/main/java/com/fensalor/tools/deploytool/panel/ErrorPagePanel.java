/*
 * Edits a single error-page entry, which is keyed either by a numeric error code or by an
 * exception type, together with the location of the page to show. fillContent loads an ErrorPage
 * into the fields and records its key in originalValue. apply validates the fields and checks the
 * key against the existing-key lists the caller supplies, skipping that check when the key is
 * unchanged. It then writes the values back, creating an ErrorPage if none was loaded. The two
 * radio buttons are grouped so only one key field is editable at a time, and an error code of -1
 * marks an exception-type entry.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.ErrorPage;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ErrorPagePanel extends GeneralPanel
{
    /**
     * The entry being edited, kept in step with the inherited descriptor field; it stays null for
     * a new entry until apply creates one.
     */
    ErrorPage errorPage = null;
    /**
     * The key as loaded, either the code as decimal text (404 gives "404") or the exception type.
     * For a new entry it stays empty, so any non-empty key is checked for duplicates.
     */
    String    originalValue = "";
    /**
     * Both lists are read as String items and compared with equals against the trimmed field text.
     */
    List      existingErrorCodeList = null;
    List      existingExceptionTypeList = null;

    // GUI variables
    JPanel jPanel1 = new JPanel();
    JLabel jLabel2 = new JLabel();
    JTextField jtf_errorCode = new JTextField();
    JTextField jtf_location = new JTextField();
    Border emptyBorder;
    Border etchedBorder;
    JRadioButton jrb_errorCode = new JRadioButton();
    JRadioButton jrb_exceptionType = new JRadioButton();
    JTextField jtf_exceptionType = new JTextField();
    JPanel jPanel3 = new JPanel();
    Border titledBorder;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    ButtonGroup buttonGroup = new ButtonGroup();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Setup failures are printed and swallowed, so construction itself never throws.
     */
    public ErrorPagePanel()
    {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {
        this.setPreferredSize(new Dimension(428, 257));
        emptyBorder = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), Messages.get("错误代码/异常类型"));
        jPanel1.setLayout(gridBagLayout2);
        jLabel2.setText(Messages.get("显示页面") + ":");
        jPanel1.setBorder(etchedBorder);
        // Error-code mode is the default; preInit makes the exception field read-only to match.
        jrb_errorCode.setSelected(true);
        jrb_errorCode.setText(Messages.get("错误代码"));
        jrb_errorCode.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jrb_errorCode_itemStateChanged(e);
            }
        });
        jrb_exceptionType.setText(Messages.get("异常类型"));
        jrb_exceptionType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jrb_exceptionType_itemStateChanged(e);
            }
        });
        jPanel3.setLayout(gridBagLayout1);
        jPanel3.setBorder(titledBorder);
        this.add(jPanel1, BorderLayout.CENTER);
        // The titled radio group spans both columns of row 0, and row 1 holds the label and the
        // location field.
        jPanel1.add(jPanel3, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 4, 0, 5), 308, -4));
        jPanel3.add(jtf_errorCode, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(14, 8, 0, 4), 0, 0));
        jPanel3.add(jtf_exceptionType, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 8, 12, 4), 0, 0));
        jPanel3.add(jrb_errorCode, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 4, 0, 0), 0, 0));
        jPanel3.add(jrb_exceptionType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 4, 12, 0), 0, 0));
        jPanel1.add(jtf_location,    new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(16, 40, 13, 5), 318, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(16, 4, 13, 0), 0, 4));
        // preInit runs last, after the components are placed and the item listeners are attached.
        preInit();
    }

    /**
     * originalValue changes only for a non-null entry. For example, code -1 with exception type
     * "java.io.IOException" stores that type name, and code 500 stores "500".
     */
    private void setErrorPage(ErrorPage errorPage)
    {
        this.errorPage = errorPage;
        this.descriptor = errorPage;
        if( errorPage != null )
            if( errorPage.getErrorCode() != -1 )
                originalValue = String.valueOf(errorPage.getErrorCode());
            else
                originalValue = errorPage.getExceptionType();
    }

    /**
     * 设置已经存在的“错误代码”列表，这里传入此列表的目的是为了检查错误代码在列表中是否重复
     * 或是与原错误代码一致而引起的警告
     */
    public void setExistingErrorCodeList(List existingList)
    {
        existingErrorCodeList = existingList;
    }

    /**
     * 设置已经存在的“异常类型”列表，这里传入此列表的目的是为了检查异常类型在列表中是否重复
     * 或是与原异常类型一致而引起的警告
     */
    public void setExistingExceptionTypeList(List existingList)
    {
        existingExceptionTypeList = existingList;
    }

    /**
     * The descriptor must be an ErrorPage or null. Selecting a radio button here fires its item
     * listener and so fireCanReset; fireCanNotReset is called last so the freshly loaded state is
     * left non-resettable.
     */
    public void fillContent(Descriptor descriptor)
    {
        setErrorPage((ErrorPage)descriptor);
        if( errorPage == null ) return;

        if( errorPage.getErrorCode() != -1 ){
            jrb_errorCode.setSelected(true);
            jtf_errorCode.setText(String.valueOf(errorPage.getErrorCode()));
        }else{
            jrb_exceptionType.setSelected(true);
            jtf_exceptionType.setText(errorPage.getExceptionType());
        }
        jtf_location.setText(errorPage.getLocation());

        fireCanNotReset();
    }

    private void preInit()  //called by jbInit()
    {
        setTitleText(Messages.get("出错页面"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/errorPage24.gif")));

        jtf_exceptionType.setEditable(false);
        //两个RadioButton的切换
        buttonGroup.add(jrb_errorCode);
        buttonGroup.add(jrb_exceptionType);
        //* Add "Document listener" to all the "JTextField"
        addDocumentListenerFor(jtf_errorCode);
        addDocumentListenerFor(jtf_exceptionType);
        addDocumentListenerFor(jtf_location);
    }

    /**
     * The key is checked before the location. Each failure focuses and selects the offending field
     * and throws an Exception whose message is meant for the user, and errorPage is changed only
     * after every check passes.
     */
    public void apply() throws Exception
    {
        boolean radButtonErrorCode = jrb_errorCode.isSelected();
        if( radButtonErrorCode ){
            String errorCode = jtf_errorCode.getText().trim();
            try{
                int iErroeCode = Integer.parseInt(errorCode);
                // -1 is refused because it is the marker for exception-type entries; "-1" would
                // parse but be read back as an exception-type entry.
                if( iErroeCode == -1 ) throw new NumberFormatException("-1");
            }catch(NumberFormatException ex){
                jtf_errorCode.requestFocus();
                jtf_errorCode.selectAll();
                throw new Exception(Messages.get("请指定正确的错误代码！"));
            }
            // Skipping the check for an unchanged key lets an entry keep its own key, which is
            // assumed to be in the list. For example, re-applying "404" on the 404 entry does not
            // report itself.
            if( !errorCode.equals(originalValue) ){
                //isExisting
                Iterator itr = existingErrorCodeList.iterator();
                while( itr.hasNext() ){
                    String aitem = (String)itr.next();
                    if( errorCode.equals(aitem)){
                        jtf_errorCode.requestFocus();
                        jtf_errorCode.selectAll();
                        throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!", Messages.get("错误代码"), aitem));
                    }
                }
            }
        }else{
            String exceptionType = jtf_exceptionType.getText().trim();
            // An empty exception type is reported by throwing, before errorPage is touched.
            if( exceptionType.equals("")){
                jtf_exceptionType.requestFocus();
                jtf_exceptionType.selectAll();
                throw new Exception(Messages.get("请输入异常类型！"));
            }
            // The same unchanged-key exemption applies here, and the match is exact and
            // case-sensitive.
            if( !exceptionType.equals(originalValue) ){
                //isExisting
                Iterator itr = existingExceptionTypeList.iterator();
                while( itr.hasNext() ){
                    String aitem = (String)itr.next();
                    if( exceptionType.equals(aitem)){
                        jtf_exceptionType.requestFocus();
                        jtf_exceptionType.selectAll();
                        throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!", Messages.get("异常类型"), aitem));
                    }
                }
            }
        }

        String value = jtf_location.getText().trim();
        if( value.equals("") ){
            jtf_location.requestFocus();
            jtf_location.selectAll();
            throw new Exception(Messages.get("请指定显示页面！"));
        }

        // The new ErrorPage is assigned to both fields so the inherited descriptor refers to the
        // created entry.
        if( errorPage == null )
            descriptor = errorPage = new ErrorPage();
        errorPage.setLocation(jtf_location.getText().trim());
        if( radButtonErrorCode ){
            // This parse cannot fail, because the same trimmed text passed the check above. Each
            // branch clears the other key (exception type set to "", code set to -1), so exactly
            // one key is left in the entry.
            errorPage.setErrorCode(Integer.parseInt(jtf_errorCode.getText().trim()));
            errorPage.setExceptionType("");
        }else{
            errorPage.setExceptionType(jtf_exceptionType.getText().trim());
            errorPage.setErrorCode(-1);
        }
    }

    /**
     * ButtonGroup switching deselects one button and selects the other, so both listeners run on
     * each toggle. The isSelected guard lets only the newly selected side change which field is
     * editable.
     */
    void jrb_errorCode_itemStateChanged(ItemEvent e)
    {
        fireModified();
        fireCanReset();
        if( jrb_errorCode.isSelected() ){
            jtf_errorCode.setEditable(true);
            jtf_exceptionType.setEditable(false);
        }
    }

    void jrb_exceptionType_itemStateChanged(ItemEvent e)
    {
        fireModified();
        fireCanReset();
        if( jrb_exceptionType.isSelected() ){
            jtf_errorCode.setEditable(false);
            jtf_exceptionType.setEditable(true);
        }
    }
}
