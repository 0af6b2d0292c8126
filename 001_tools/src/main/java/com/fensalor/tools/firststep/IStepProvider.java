package com.fensalor.tools.firststep;

/**
 * 布导命令接口类
 * 
 */
public interface  IStepProvider {

	/**
	 * 按钮上显示的文字
	 * 
	 * @return
	 */
	String getLabel();

	/**
	 * 提示文字
	 * 
	 * @return
	 */
	String getToolTip();

	/**
	 * 执行具体任务的命令
	 * 
	 * @return 返回执行的命令
	 */
	String[] getCommand();
	
	/**
	 * 设置步骤对应的容器
	 * @param step
	 */
	void setFirstStep(FirstStep step);
}
