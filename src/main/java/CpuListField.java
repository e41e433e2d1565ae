/*
 * Text field whose document discards every character except digits and commas on each insertion,
 * so typed or pasted "1, 2a" is stored as "1,2".
 */
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class CpuListField extends JTextField {
        public CpuListField(int columns) {
	    super(columns);
	}
	protected Document createDefaultModel()
	{
	    return new CpuListDocument();
	}

// accepts only digits and commas
static class CpuListDocument extends PlainDocument
{
	public void insertString(int offs, String str, AttributeSet a)
		throws BadLocationException
	{
		char[] source = str.toCharArray();
		char[] result = new char[source.length];
		int j = 0;

		for (int i = 0; i < result.length; i++)
		{
			if (Character.isDigit(source[i]) || source[i] == ',')
				result[j++] = source[i];
		}

		// When no character passes, an empty string is inserted and the text is unchanged.
		super.insertString(offs, new String(result, 0, j), a);
	}
}

}
