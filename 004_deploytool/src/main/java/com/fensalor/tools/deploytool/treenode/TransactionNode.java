/*
 * Tree node labelled with the localized plural message for transactions, using node type 91 and a
 * transaction icon. Its descriptor is read back as an EjbDescriptor, but this class never assigns
 * the descriptor.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * "事务"结点
 */
public class TransactionNode extends FensalorTreeNode {
    public TransactionNode() {
        super(Messages.get("事务(复数)"));
        nodeType = 91;
    }

    public EjbDescriptor getEjbDescriptor() {
        return (EjbDescriptor)descriptor;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/transaction16.gif"));
    }
}
