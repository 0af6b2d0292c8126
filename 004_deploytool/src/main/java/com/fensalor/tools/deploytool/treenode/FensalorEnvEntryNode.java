package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.FensalorEnvironmentEntry;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class FensalorEnvEntryNode extends FensalorTreeNode {

    public FensalorEnvEntryNode() {
        this(null);
    }

    public FensalorEnvEntryNode(String displayName) {
        super(displayName);
        nodeType = 54;
    }

    public FensalorEnvironmentEntry getFensalorEnvironmentEntry() {
        return (FensalorEnvironmentEntry) descriptor;
    }

    /**
     * Starting at the parent, walks up to the nearest ancestor whose descriptor is an Environment.
     * This entry is removed from that Environment's Fensalor environment entries only if one is
     * found. This node's own descriptor is never tested.
     */
    protected void removeDescriptor() {
        FensalorTreeNode parentNode;
        Descriptor des;
        parentNode = this;
        do {
            parentNode = (FensalorTreeNode) parentNode.getParent();
            des = parentNode.getDescriptor();
        } while (!(des instanceof Environment) && parentNode != null);

        if (des instanceof Environment) {
            ((Environment) des).getFensalorEnvironmentEntries().remove(
                    descriptor);
        }
    }

    public String getCategoryName() {
        return Messages.get("Apusic环境变量");
    }

    public boolean canBeDeleted() {
        return true;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class
                .getResource("images/leafNode16.gif"));
    }
}
