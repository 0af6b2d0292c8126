/*
 * Contract that GeneralPanel implements for an editing panel: load a Descriptor with fillContent,
 * then write edits back with apply or reload with reset, and register or notify the modify and
 * reset listeners that track those edits.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.event.ModifyListener;
import com.fensalor.tools.deploytool.event.ResetListener;

public interface GeneralPanelOperation {

    public void apply() throws Exception;

    public void reset() throws Exception;

    public void fillContent(Descriptor descriptor) throws Exception;

    public void addApplyListener();

    public void addResetListener(ResetListener listener); //是否能恢复

    public void removeResetListener(ResetListener listener);

    public void addModifyListener(ModifyListener listener); //发生修改

    public void removeModifyListener(ModifyListener listener);

    public void addFillContentListener(); //填充内容

    public void fireApply();

    public void fireCanReset();

    public void fireCanNotReset();

    public void fireModified();

    public void fireFillContent();
}
