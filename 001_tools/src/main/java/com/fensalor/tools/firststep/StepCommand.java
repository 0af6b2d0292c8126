/*
 * Pairs a step button with its provider; FirstStep reads both package-private fields directly to
 * match events.
 */
package com.fensalor.tools.firststep;

import javax.swing.JButton;

/**
 * 文档对应的命令
 * 
 * 
 */
public class StepCommand {
	/*
	 * 用作命令的按钮
	 */
	JButton jcomponent;

	/*
	 * 对应的引导命令
	 */
	IStepProvider step;

	public StepCommand(JButton jcrom, IStepProvider step) {
		this.jcomponent = jcrom;
		this.step = step;
	}
}
