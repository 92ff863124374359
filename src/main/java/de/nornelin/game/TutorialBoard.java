package de.nornelin.game;

/**
 * A board that leads through a tutorial step by step.
 */
public class TutorialBoard extends BaseBoard {
	int currentStep;

	/**
	 * Any int is stored as given; there is no range check.
	 */
	public void setCurrentStep(int step) {
		currentStep = step;
	}

	public int getCurrentStep() {
		return currentStep;
	}
}
