package dravedor.erp.gotmodel.form.remote;

/**
 * The argument of a command sent from the client: the command's name.
 */
public class CommandArg {
	private String commandName;

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}
}
