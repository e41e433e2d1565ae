/*
 * Stand-in for the whole-number text field the GUI's forms use (no library serves it): a text
 * field that takes digits only. Written from its callers.
 */
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class WholeNumberField extends JTextField {
    public WholeNumberField(int value, int columns) {
	super(columns);
	setText(Integer.toString(value));
    }

    /** The number typed, 0 when the field is empty. */
    public int getValue() {
	String s = getText();
	return s.length() == 0 ? 0 : Integer.parseInt(s);
    }

    protected Document createDefaultModel() {
	return new PlainDocument() {
	    public void insertString(int offs, String str, AttributeSet a)
		throws BadLocationException {
		if (str != null && str.chars().allMatch(Character::isDigit))
		    super.insertString(offs, str, a);
	    }
	};
    }
}
