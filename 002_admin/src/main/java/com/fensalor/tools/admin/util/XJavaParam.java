/*
 * Parses a -X option into name, optional separator and optional value, and toString rebuilds the
 * text from them.
 */
package com.fensalor.tools.admin.util;

public class XJavaParam extends JavaParam {

	private String name;
	private String value;
	private String separator;

	public XJavaParam(String text) {
		super(text);
	}

	protected void parse(String text) {
		if (!text.startsWith("-X")) {
			throw new IllegalArgumentException("not a -X param:" + text);
		}
		text = text.substring("-X".length());
		// ':' is checked first, so "-Xa=b:c" splits on ':' into name "a=b" and value "c".
		if (text.indexOf(":") != -1) {
			separator = ":";
		} else if (text.indexOf("=") != -1) {
			separator = "=";
		}
		if (separator != null) {
			String parts[] = StringUtil.splitKeyValue(text, separator);
			name = parts[0];
			value = parts[1];
		} else {
			// Options of the form -Xmx614m have no separator, so the first two letters are the
			// name: "mx" and "614m".
			if (text.startsWith("ms") || text.startsWith("mx")
					|| text.startsWith("ss")) {
				name = text.substring(0, 2);
				value = text.substring(2);
			} else {
				// Flags such as -Xnoclassgc keep the whole text as name and leave value null.
				name = text;
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean hasValue() {
		if (value != null) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the original form: name "share", separator ":", value "on" gives "-Xshare:on".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("-X");
		sb.append(name);
		if (separator != null) {
			sb.append(separator);
		}
		if (hasValue()) {
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * Prints "mx", "614m", false and "on", then the three options rebuilt as text.
	 */
	public static void main(String srgs[]) {
		XJavaParam param = new XJavaParam("-Xmx614m");
		System.out.println(param.getName());
		System.out.println(param.getValue());

		XJavaParam param1 = new XJavaParam("-Xnoclassgc");
		System.out.println(param1.hasValue());

		XJavaParam param2 = new XJavaParam("-Xshare:on");
		System.out.println(param2.getValue());

		System.out.println(param);
		System.out.println(param1);
		System.out.println(param2);
	}
}
