/*
 * Base for a single command-line option that checks the text is non-empty and starts with '-',
 * then passes it to the subclass's parse.
 */
package com.fensalor.tools.admin.util;

public abstract class JavaParam {

	private String text;

	public JavaParam(String text) {
		this.text = text;
		if (text == null || text.isEmpty()) {
			throw new IllegalArgumentException("JVMParam error:" + text);
		}
		if (text.charAt(0) != '-') {
			throw new IllegalArgumentException("JVMParam error:" + text);
		}
		// Runs inside this constructor, before any subclass field initializers, so the fields that
		// parse sets must not have initializers.
		parse(text);
	}

	protected abstract void parse(String text);
}
