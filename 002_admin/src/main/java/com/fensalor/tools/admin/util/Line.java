/*
 * One line of a FileEditor: its number, mutable text and owning editor, plus helpers to split the
 * text into trimmed tokens.
 */
package com.fensalor.tools.admin.util;

import java.util.ArrayList;
import java.util.List;

public class Line {
	private int lineNum;
	private String content;
	private FileEditor parser;

	/**
	 * Package-private, so only FileEditor creates lines and keeps the numbering consistent.
	 */
	Line(int lineNum, String content, FileEditor parser) {
		this.lineNum = lineNum;
		this.content = content;
		this.parser = parser;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return lineNum + ":" + content;
	}

	public void replace(String content) {
		setContent(content);
	}

	/**
	 * Splits on the regex, trims each piece and drops blank ones; "a = , b" split on "," gives ["a
	 * = b"]'s pieces as "a =" and "b".
	 */
	public String[] slipt(String regex) {
		String contents[] = getContent().split(regex);
		List<String> contentList = new ArrayList<String>();
		for (String content : contents) {
			if (content.trim().equals("")) {
				continue;
			}
			contentList.add(content.trim());
		}

		String newContents[] = new String[contentList.size()];
		contentList.toArray(newContents);
		return newContents;
	}

	/**
	 * Gives the index-th non-blank token, or null when out of range; "x = 5" with "=" and index 1
	 * gives "5".
	 */
	public String getScript(String regex, int index) {
		String scripts[] = slipt(regex);
		if (index >= scripts.length || index < 0) {
			return null;
		}
		return scripts[index];
	}

	/**
	 * Replaces every literal occurrence, not a regex match.
	 */
	public void replace(String matchString, String script) {
		content = content.replace(matchString, script);
	}

	public FileEditor getEditor() {
		return parser;
	}

}
