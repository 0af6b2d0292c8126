/*
 * Loads a text file into an ordered list of Line objects, lets callers search, insert, delete and
 * edit them, and writes them back with save. Each Line keeps a back-reference to this editor and
 * its own 1-based number, which insertLine and deleteLine renumber through adjustLineNums. The
 * file, charset and trim flag set here are reused by reload and save, while fileContent is only a
 * snapshot of the last parse.
 */
package com.fensalor.tools.admin.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileEditor {

	/**
	 * Index i always holds the Line numbered i + 1; the insert and delete paths keep this by
	 * renumbering after each change.
	 */
	private List<Line> lines = new ArrayList<Line>();
	private boolean trim;
	private String charset;
	/**
	 * Built only in parse, so it does not reflect later inserts, deletes or content changes until
	 * reload is called.
	 */
	private String fileContent;
	private File file;

	public FileEditor(File file, String charset, boolean trim) {
		this.file = file;
		this.charset = charset;
		this.trim = trim;
		parse(file, charset, trim);
	}

	private void parse(File file, String charset, boolean trim) {
		BufferedReader reader = null;
		// start from an empty list so that a reload does not duplicate lines
		lines.clear();
		try {
			FileInputStream in = new FileInputStream(file);

			reader = new BufferedReader(new InputStreamReader(in, charset));
			String text;
			// Line numbers start at 1 to match findLine, insertLine and deleteLine.
			int i = 1;
			StringBuilder content = new StringBuilder();
			while ((text = reader.readLine()) != null) {
				String text1 = text;
				// With trim on, the stored content and the saved file both lose leading and
				// trailing whitespace on every line.
				if (trim) {
					text1 = text1.trim();
				}
				Line line = new Line(i++, text1, this);
				lines.add(line);
				content.append(line.getContent() + "\n");
			}
			fileContent = content.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void reload() {
		parse(file, charset, trim);
	}

	public void save() {
		OutputStreamWriter out = null;
		try {
			// Overwrites the file from the start; every line, including the last, is written
			// followed by "\n".
			FileOutputStream fos2 = new FileOutputStream(file);
			out = new OutputStreamWriter(fos2, charset);
			for (Line line : lines) {
				out.write(line.getContent() + "\n");
			}
			out.flush();
		} catch (Exception e) {
			// Unlike parse, a write failure is rethrown unchecked with the file named in the
			// message.
			throw new RuntimeException("Failed to save " + file, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public Line findLine(int lineNum) {
		// Out-of-range numbers, including 0 and negatives, give null instead of an exception.
		if (lineNum < 1 || lineNum > lines.size()) {
			return null;
		}
		return lines.get(lineNum - 1);
	}

	public List<Line> findLineStartWith(String content) {
		List<Line> newLines = new ArrayList<Line>();
		for (Line line : lines) {
			if (line.getContent().startsWith(content)) {
				newLines.add(line);
			}
		}
		return newLines;
	}

	public List<Line> findLineInclude(String content) {
		List<Line> newLines = new ArrayList<Line>();
		for (Line line : lines) {
			int i = line.getContent().indexOf(content);
			if (i != -1) {
				newLines.add(line);
			}
		}
		return newLines;
	}

	public List<Line> findLineEndsWith(String content) {
		List<Line> newLines = new ArrayList<Line>();
		for (Line line : lines) {
			if (line.getContent().endsWith(content)) {
				newLines.add(line);
			}
		}
		return newLines;
	}

	/**
	 * 注意：这个是完全匹配，不是部分匹配
	 * 如果要实现类似indexOf的效果，可以在匹配模式前后補".*"
	 */
	public List<Line> findLineByPattern(String regex) {
		Pattern pattern = Pattern.compile(regex);
		List<Line> lines1 = new ArrayList<Line>();
		for (Line line : lines) {
			Matcher m = pattern.matcher(line.getContent());
			if (m.matches()) {
				lines1.add(line);
			}
		}
		return lines1;
	}

	public int getLineNum() {
		return lines.size();
	}

	public List<Line> getLines() {
		// Callers cannot add or remove through this view, but each Line can still be edited in
		// place.
		return Collections.unmodifiableList(lines);
	}

	public boolean isTrim() {
		return trim;
	}

	public void setTrim(boolean trim) {
		this.trim = trim;
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * The new charset and trim flag are only used by the next reload or save.
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getFileContent() {
		return fileContent;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Out-of-range positions are clamped: with 3 lines, insertLine(10, "x") becomes position 4 and
	 * appends, and insertLine(0, "x") becomes position 1.
	 */
	public Line insertLine(int lineNum, String lineContent) {
		if (lineNum <= 0) {
			lineNum = 1;
		} else if (lineNum > getLineNum()) {
			lineNum = getLineNum() + 1;
		}
		Line line = new Line(lineNum, lineContent, this);
		lines.add(lineNum - 1, line);
		adjustLineNums(lineNum);
		return line;
	}

	private void adjustLineNums(int beginIndex) {
		for (int i = beginIndex; i < lines.size(); i++) {
			lines.get(i).setLineNum(i + 1);
		}
	}

	public Line appendLine(String lineContent) {
		return insertLine(getLineNum() + 1, lineContent);
	}

	public Line deleteLine(int lineNum) {
		if (lineNum < 1 || lineNum > getLineNum()) {
			return null;
		}
		Line p = lines.remove(lineNum - 1);
		adjustLineNums(lineNum - 1);
		return p;
	}
}
