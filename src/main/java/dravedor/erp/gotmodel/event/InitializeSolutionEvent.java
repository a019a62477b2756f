package dravedor.erp.gotmodel.event;

/**
 * Published after a solution's entities were re-read.
 */
public class InitializeSolutionEvent {
	private String solutionName;

	public InitializeSolutionEvent(String solutionName) {
		this.solutionName = solutionName;
	}

	public String getSolutionName() {
		return solutionName;
	}
}
