package dravedor.erp.gotmodel.event;

/**
 * Published after a form was re-read.
 */
public class InitializeFormEvent {
	private String formId;

	public InitializeFormEvent(String formId) {
		this.formId = formId;
	}

	public String getFormId() {
		return formId;
	}
}
