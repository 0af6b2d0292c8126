/*
 * Describes a query as a query method, an optional result-type mapping and query text, and reads
 * or writes it as a "query" element. readQueryMethod builds the query method as a MethodDescriptor
 * from a "query-method" element, and writeQueryMethod writes it back; this element has a different
 * shape from the "method" element that MethodDescriptor handles itself. ResultType is a fixed set
 * of three instances compared by identity, with NO_RESULT_TYPE standing for an absent mapping.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.Vector;

public class QueryDescriptor extends Descriptor {
    // public static final type-safe enum class for result type
    public static class ResultType {
        /**
         * NO_RESULT_TYPE carries null, so its toString returns null; writeXml checks for this
         * instance instead of writing it.
         */
        public static final ResultType NO_RESULT_TYPE = new ResultType(null);
        public static final ResultType LOCAL_RESULT_TYPE = new ResultType("Local");
        public static final ResultType REMOTE_RESULT_TYPE = new ResultType("Remote");

        private String value;
        private ResultType(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

        /**
         * Maps element text to a shared instance: null gives NO_RESULT_TYPE, "Local" and "Remote"
         * give their constants, and any other text throws IllegalArgumentException, which escapes
         * readXml as an unchecked exception.
         */
        public static ResultType valueOf(String type) {
            if (type == null) {
                return NO_RESULT_TYPE;
            } else if (type.equals("Local")) {
                return LOCAL_RESULT_TYPE;
            } else if (type.equals("Remote")) {
                return REMOTE_RESULT_TYPE;
            } else {
                throw new IllegalArgumentException("Invalid result-type-mapping");
            }
        }
    }


    private MethodDescriptor queryMethod;

    /**
     * Never null, because it starts at NO_RESULT_TYPE and setResultTypeMapping replaces null with
     * NO_RESULT_TYPE.
     */
    private ResultType resultType = ResultType.NO_RESULT_TYPE;
    
    private String query;


    public QueryDescriptor() { }

    public QueryDescriptor(XmlReader in)
	throws ScanException, IOException {
	readXml(in);
    }

    public MethodDescriptor getQueryMethod() { return queryMethod; }

    public void setQueryMethod(MethodDescriptor method) {
	queryMethod = method;
    }

    public ResultType getResultTypeMapping() { return resultType; }

    public void setResultTypeMapping(ResultType newResultType) {
      if (newResultType == null)
        newResultType = ResultType.NO_RESULT_TYPE;
      resultType = newResultType;
    }

    public String getQuery() { return query; }

    public void setQuery(String newQuery) { query = newQuery; }


    /**
     * Expected order inside "query": optional description, required query-method, optional
     * result-type-mapping, then required ejb-ql.
     */
    public void readXml(XmlReader in) throws ScanException, IOException {
	in.takeStart("query");
	setDescription(in.peekLeaf("description"));
	setQueryMethod(readQueryMethod(in));
	if (in.atStart("result-type-mapping")) {
            String resultType = in.takeLeaf("result-type-mapping");
	    setResultTypeMapping(ResultType.valueOf(resultType));
	}
	setQuery(in.takeLeaf("ejb-ql"));
	in.takeEnd("query");
    }


    public void writeXml(XmlWriter out) throws IOException {
	out.writeStartTag("query");
	if (description != null)
	    out.writeTaggedText("description", description);
	writeQueryMethod(out, queryMethod);

	if (resultType != ResultType.NO_RESULT_TYPE)
	    out.writeTaggedText("result-type-mapping", resultType.toString());

	// The query text goes in a CDATA section, so characters such as "<" in a comparison need no
	// escaping.
	out.writeStartTag("ejb-ql");
	out.writeCDATA(query);
	out.writeEndTag("ejb-ql");
	out.writeEndTag("query");
    }
    
    /**
     * method-params is required here, so the parameter array is always non-null, and it is
     * zero-length when there are no method-param elements; the descriptor then matches only
     * no-argument methods rather than every overload.
     */
    private MethodDescriptor readQueryMethod(XmlReader in) throws ScanException, IOException {
        MethodDescriptor queryMethod = new MethodDescriptor();
        in.takeStart("query-method");
        queryMethod.setName(in.takeLeaf("method-name"));
        if (in.atStart("method-intf")) 
            queryMethod.setIntf(in.takeLeaf("method-intf"));
        Vector params = new Vector();
        in.takeStart("method-params");
        while (in.atStart("method-param"))
          params.add(in.takeLeaf("method-param"));
        in.takeEnd("method-params");
        String[] paramTypeNames = new String[params.size()];
        params.copyInto(paramTypeNames);
        queryMethod.setParameterTypeNames(paramTypeNames);
        in.takeEnd("query-method");
        return queryMethod;
    }
    
    /**
     * Always writes method-params, even when it is empty, because readQueryMethod requires it; a
     * null parameter array is written the same way as an empty one.
     */
    private void writeQueryMethod(XmlWriter out, MethodDescriptor queryMethod) throws IOException {
        out.writeStartTag("query-method");
        out.writeTaggedText("method-name", queryMethod.getName());
        if (queryMethod.getIntf() != null)
            out.writeTaggedText("method-intf", queryMethod.getIntf());
        out.writeStartTag("method-params");
        String[] paramTypeNames = queryMethod.getParameterTypeNames();
        if (paramTypeNames != null)
          for (int i = 0; i < paramTypeNames.length; i++)
            out.writeTaggedText("method-param", paramTypeNames[i]);
        out.writeEndTag("method-params");
        out.writeEndTag("query-method");
    }
}
