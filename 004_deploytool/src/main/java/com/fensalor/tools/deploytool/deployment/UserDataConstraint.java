package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * Deployment descriptor representing a <code>user-data-constraint</code>
 * descriptor.
 */
public class UserDataConstraint extends Descriptor {

    //-------------------------------------------------------------------------
    // Instance variables of user data constraint.
    //-------------------------------------------------------------------------

    /** Transport guarantee of user-data-constraint. */
    private String transportGuarantee;

    //-------------------------------------------------------------------------

    /**
     * Creates an empty <code>UserDataConstraint</code>.
     */
    public UserDataConstraint() { }

    /**
     * Create an <code>UserDataConstraint</code> using reader.
     * @param in The source contains the descriptor definition.
     */
    public UserDataConstraint(XmlReader in)
        throws ScanException, IOException
    {
        readXml(in);
    }

    //-------------------------------------------------------------------------

    /**
     * Returns <code>transport-guarantee</code> of
     * <code>user-data-constraint</code>.
     *
     * @return transport-guarantee of user-data-constraint.
     */
    public String getTransportGuarantee() {
        return transportGuarantee;
    }

    /**
     * Sets <code>transport-guarantee</code> of
     * <code>user-data-constraint</code> to the specified value.
     *
     * @param val transport-guarantee of user-data-constraint.
     */
    public void setTransportGuarantee(String val) {
        transportGuarantee = val;
    }

    /**
     * Set up a user data constraint from the given reader, which must be
     * positioned at the beginning of a user data constraint element.
     * When finished, the reader will have been advanced to the
     * corresponding end of the user data constraint.
     * @param in the given reader.
     */
    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart(Tags.USER_DATA_CONSTRAINT);
        // Repeated description elements are joined with no separator. writeXml later emits the
        // joined text as a single description element.
        while (in.atStart(Tags.DESCRIPTION)) {
            // A null description is first set to empty; the next pass appends the element
            setDescription(description==null ? "" : description+in.takeLeaf(Tags.DESCRIPTION));
        }
        // Exactly one transport-guarantee follows the descriptions. Apart from the description, it
        // is the only value kept.
        setTransportGuarantee(in.takeLeaf(Tags.TRANSPORT_GUARANTEE));
        in.takeEnd(Tags.USER_DATA_CONSTRAINT);
    }

    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag(Tags.USER_DATA_CONSTRAINT);
        // The description is optional in the output, while transport-guarantee is always written.
        if (description != null) {
            out.writeTaggedText(Tags.DESCRIPTION, description);
        }
        out.writeTaggedText(Tags.TRANSPORT_GUARANTEE, transportGuarantee);
        out.writeEndTag(Tags.USER_DATA_CONSTRAINT);
    }

    //-------------------------------------------------------------------------

    /*
     * Overridden methods of objects.
     */

    public boolean equals(Object o) {
        // Equality and hashCode use only transportGuarantee, so constraints that differ only in
        // description are equal.
        if(o instanceof UserDataConstraint) {
            UserDataConstraint that = (UserDataConstraint)o;

            return this.transportGuarantee.equals(that.getTransportGuarantee());
        }

        return false;
    }

    public int hashCode() {
        return transportGuarantee.hashCode();
    }
}
