package com.fensalor.tools.firststep;

public abstract class BaseStepProvider implements IStepProvider {
	/**
	 * Null until FirstStep.registerStep calls setFirstStep; the asserts only check this when run
	 * with -ea.
	 */
	private FirstStep firstStep = null;

	protected BaseStepProvider() {
		super();
	}

	/**
	 * @return the firstStep
	 */
	protected FirstStep getFirstStep() {
		return firstStep;
	}

	/**
	 * @param firstStep
	 *            the firstStep to set
	 */
	public void setFirstStep(FirstStep firstStep) {
		assert firstStep != null;
		this.firstStep = firstStep;
	}
}
