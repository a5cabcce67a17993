/*
 * Helpers that reshape multi-line code text; each output line ends with a newline.
 */
package jalritro.blockcoding;

public class StringTools
{
	public static String getCode(String code)
	{
		String strReturn = "";
		// Lines that are empty or only whitespace are dropped.
		String[] lines = code.split(Character.toString('\n'));
		for (String line : lines)
			if (line.trim().length() > 0)
				strReturn += line + "\n";

		return strReturn;
	}

	public static String addTabs(String code)
	{
		String strReturn = "";
		// Every line gets one leading tab; an empty string still yields one tab line.
		String[] lines = code.split(Character.toString('\n'));
		for (String line : lines)
			strReturn += Character.toString('\t') + line + "\n";

		return strReturn;
	}
}
