/*
 * Shows a form with a single text field and reports the user's choice to a listener: the submit
 * command passes the field's current text, and the optional cancel command passes nothing. The
 * form registers itself as its own command listener, so every command goes straight to the
 * listener given to the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class TextInputForm extends Form implements CommandListener
{
	private Command submitCommand;
	private Command cancelCommand;
	private TextField textField;
	private FormListener listener;
	
	public TextInputForm(FormListener listener, String header, String label, String defaultText, int maxSize, boolean cancelable)
	{
		super(header);
		this.listener = listener;
		// Any characters are accepted, and maxSize caps the length; a defaultText longer than
		// maxSize makes the TextField constructor throw.
		textField = new TextField(label, defaultText, maxSize, TextField.ANY);
		append(textField);
		submitCommand = new Command(StringTable.strings[33], Command.OK, 0);
		addCommand(submitCommand);
		if(cancelable)
		{
			this.cancelCommand = new Command(StringTable.strings[34], Command.OK, 0);
			addCommand(this.cancelCommand);
		}
		setCommandListener(this);
	}
	
	public String getText()
	{
		// Reads the field live, so it returns whatever the user has typed at the moment of the
		// call.
		return textField.getString();
	}

	public void commandAction(Command com, Displayable disp)
	{
		if(com == submitCommand)
			listener.submit(getText());
		// When no cancel command was requested cancelCommand stays null, so this test never
		// matches.
		if(com == cancelCommand)
			listener.cancel();
	}
}
