/*
 * Models one error-page element, which maps either a numeric error code or an exception type to a
 * location. An errorCode of -1 means no code is set, and the -1 value decides which of the two
 * readXml filled in and which one writeXml emits.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class ErrorPage extends Descriptor
{
  /**
   * -1 is the sentinel for "no code"; while it holds, exceptionType is the active key.
   */
  private int errorCode = -1;
  private String exceptionType = "";
  private String location = "";


  public ErrorPage() {}

  public ErrorPage(XmlReader in) throws ScanException, IOException
  {
    readXml(in);
  }


  public int getErrorCode()
  {
    return errorCode;
  }

  public void setErrorCode(int val)
  {
    errorCode = val;
  }


  public String getExceptionType()
  {
    return exceptionType;
  }

  public void setExceptionType(String val)
  {
    exceptionType = val;
  }


  public String getLocation()
  {
    return location;
  }

  public void setLocation(String val)
  {
    location = val;
  }


  // Equals and hashCode

  public boolean equals(Object o)
  {
    // Locations must match. After that, this object's own errorCode decides the check: with -1 the
    // exception types are compared, otherwise only the codes. For example, two pages at "/e.jsp"
    // with code 404 are equal whatever their exception types.
    if (o instanceof ErrorPage) {
      ErrorPage other = (ErrorPage)o;

      if (!location.equals(other.getLocation()))
	return false;
      else if (errorCode == -1) {
	if (!exceptionType.equals(other.getExceptionType()))
	  return false;
      }
      else if (errorCode != other.getErrorCode())
	return false;

      return true;
    }
    return false;
  }

  public int hashCode()
  {
    return location.hashCode() + errorCode + exceptionType.hashCode();
  }


  // Xml I/O

  public void readXml(XmlReader in) throws ScanException, IOException
  {
    in.takeStart("error-page");

    // Exactly one of the two keys is read; if neither tag comes next, a ScanException carrying the
    // reader's locator is thrown.
    if (in.atStart("error-code"))
      setErrorCode(in.takeInt("error-code"));
    else if (in.atStart("exception-type"))
      setExceptionType(in.takeLeaf("exception-type"));
    else
      throw new ScanException("error-code or exception-type tag expected", in.getLocator());

    setLocation(in.takeLeaf("location"));

    in.takeEnd("error-page");
  }


  public void writeXml(XmlWriter out) throws IOException
  {
    out.writeStartTag("error-page");

    // Writes the code when one is set; otherwise it writes the exception type, even an empty one.
    if (errorCode != -1)
      out.writeTaggedText("error-code", String.valueOf(errorCode));
    else
      out.writeTaggedText("exception-type", exceptionType);

    out.writeTaggedText("location", location);

    out.writeEndTag("error-page");
  }
}
