/*
 * Abstract base for a deployable module. It keeps message destinations and web service
 * descriptions and records whether it stands alone or belongs to an enclosing application. It
 * resolves EJB and message destination links against itself or that application. Each link is
 * split at '#' into an optional archive path and a name: a path starting with '/' is used without
 * that slash, and any other path is prefixed with this module's archive URI directory. Subclasses
 * supply archive and descriptor locations and implement resolveExternalReferences. Non-stand-alone
 * resolution goes through getApplication, so setApplication must be called first.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class J2EEModule extends FensalorApplication {
    /**
     * When true, the module has no enclosing application, and links are looked up only inside the
     * module.
     */
    private boolean isStandAlone;
    /**
     * Set only through the package-private setter, so only classes in this package attach a module
     * to its application.
     */
    private ApplicationDescriptor application;
    /**
     * Created lazily by its getter. removeSelf reads the field directly, so it never creates an
     * empty list.
     */
    private List messageDestinations;
    private List webserviceDescriptions;

    public boolean isStandAlone() {
        return isStandAlone;
    }

    public void setStandAlone(boolean isStandAlone) {
        this.isStandAlone = isStandAlone;
    }

    public List getMessageDestinations() {
        if (messageDestinations == null) {
            messageDestinations = new ArrayList();
        }
        return messageDestinations;
    }

    public MessageDestination getMessageDestination(String name) {
        Iterator iter = getMessageDestinations().iterator();
        while (iter.hasNext()) {
            MessageDestination md = (MessageDestination) iter.next();
            // Returns the first destination whose name equals the argument, or null when none
            // matches.
            if (name.equals(md.getMessageDestinationName())) {
                return md;
            }
        }
        return null;
    }

    public void addMessageDestination(MessageDestination md) {
        getMessageDestinations().add(md);
    }

    public void removeMessageDestination(MessageDestination md) {
        getMessageDestinations().remove(md);
        // After removal the destination's name is cleared, the same step removeSelf applies to
        // every destination it holds.
        md.setMessageDestinationName(null);
    }

    protected void readMessageDestinations(XmlReader in)
            throws IOException, ScanException {
        // Reads consecutive message-destination elements until the next element has another tag.
        // Each MessageDestination parses its own element.
        while (in.atStart("message-destination")) {
            MessageDestination md = new MessageDestination(in);
            getMessageDestinations().add(md);
        }
    }

    protected void writeMessageDestination(XmlWriter out) throws IOException {
        Iterator itr = getMessageDestinations().iterator();
        while (itr.hasNext()) {
            MessageDestination item = (MessageDestination) itr.next();
            item.writeXml(out);
        }
    }

    public List getWebserviceDescriptions() {
        if (webserviceDescriptions == null)
            webserviceDescriptions = new ArrayList();
        return webserviceDescriptions;
    }

    public abstract URL getArchiveURL();

    public abstract String getArchiveURI();

    public abstract URL getDescriptorURL();

    public abstract void setArchiveURI(String uri);


    public abstract String getAlternativeDescriptorURI();

    public abstract void setAlternativeDescriptorURI(String uri);


    public ApplicationDescriptor getApplication() {
        return application;
    }

    void setApplication(ApplicationDescriptor application) {
        this.application = application;
    }

    protected abstract void resolveExternalReferences();


    /**
     * Does nothing if the reference is already linked to a bean or has no link, or in a stand-alone
     * module that holds no beans, whose references stay external. Otherwise it throws
     * IllegalArgumentException when the link finds no bean or the type, home or remote class names
     * differ.
     */
    protected void resolveEjbReference(EjbReference ref) {
        // && binds tighter than ||, so the method returns early when the reference is linked, or
        // when the module is stand-alone and not an EJB bundle.
        if (ref.isLinked() || isStandAlone() && !(this instanceof EjbBundle)) {
            return;
        }

        String ejbLink = ref.getEjbLinkName();
        if (ejbLink == null) {
            return;
        }

        EjbDescriptor ejb = resolveEjbLink(ejbLink);

        if (ejb == null) {
            throw new IllegalArgumentException(
                    getDescriptorURL() + ": \n" +
                            sm.get("deploy.ejb.link.not.found", ejbLink));
        }

        // The referent carries the type and class names declared on the reference. Each must match
        // the bean found before the referent is replaced by that bean.
        EjbDescriptorBase referent = ref.getReferent();
        if (!referent.getType().equals(ejb.getType())) {
            throw new IllegalArgumentException(
                    sm.get("deploy.ejb.link.to.wrong.type",
                            ejb.getEjbName(), ref.getRefName()));
        }
        if (!referent.getHomeClassName().equals(ejb.getHomeClassName())) {
            throw new IllegalArgumentException(
                    sm.get("deploy.ejb.link.to.wrong.home",
                            ejb.getEjbName(), ref.getRefName()));
        }
        if (!referent.getRemoteClassName().equals(ejb.getRemoteClassName())) {
            throw new IllegalArgumentException(
                    sm.get("deploy.ejb.link.to.wrong.remote",
                            ejb.getEjbName(), ref.getRefName()));
        }
        ref.setReferent(ejb);
    }

    /**
     * Same steps as resolveEjbReference, but for local references: after the type check it
     * compares the local home and local class names. It throws IllegalArgumentException on the
     * first mismatch or when no bean is found.
     */
    protected void resolveEjbLocalReference(EjbLocalReference ref) {
        if (ref.isLinked() || isStandAlone() && !(this instanceof EjbBundle)) {
            return;
        }
        String ejbLink = ref.getEjbLinkName();
        if (ejbLink == null) {
            return;
        }
        EjbDescriptor ejb = resolveEjbLink(ejbLink);

        if (ejb == null) {
            throw new IllegalArgumentException(
                    getDescriptorURL() + ": \n" +
                            sm.get("deploy.ejb.link.not.found", ejbLink));
        }

        EjbDescriptorBase referent = ref.getReferent();
        if (!referent.getType().equals(ejb.getType())) {
            throw new IllegalArgumentException(
                    sm.get("deploy.ejb.link.to.wrong.type",
                            ejb.getEjbName(), ref.getRefName()));
        }
        if (!referent.getLocalHomeClassName().equals(ejb.getLocalHomeClassName())) {
            throw new IllegalArgumentException(
                    sm.get("deploy.ejb.link.to.wrong.local.home",
                            ejb.getEjbName(), ref.getRefName()));
        }
        if (!referent.getLocalClassName().equals(ejb.getLocalClassName())) {
            throw new IllegalArgumentException(
                    sm.get("deploy.ejb.link.to.wrong.local",
                            ejb.getEjbName(), ref.getRefName()));
        }
        ref.setReferent(ejb);
    }

    /**
     * Splits the link at '#'. Example: with archive URI "lib/a.jar", link "b.jar#Foo" gives path
     * "lib/" + "b.jar" = "lib/b.jar" and name "Foo". Link "/b.jar#Foo" gives path "b.jar", and
     * "Foo" alone gives no path. An archive URI without '/' contributes an empty prefix, because
     * lastIndexOf returns -1.
     */
    private EjbDescriptor resolveEjbLink(String ejbLink) {

        String path = null;
        String name = null;

        int pos = ejbLink.indexOf('#');

        if (pos != -1) {

            if (ejbLink.startsWith("/")) {
                path = ejbLink.substring(1, pos);
            } else {
                String uri = getArchiveURI();
                path = uri.substring(0, uri.lastIndexOf('/') + 1) +
                        ejbLink.substring(0, pos);
            }
            name = ejbLink.substring(pos + 1);
        } else {
            name = ejbLink;
        }
        EjbDescriptor resolved = null;

        // A stand-alone EJB bundle looks the name up among its own beans and ignores any path. A
        // stand-alone module of another kind gets IllegalStateException.
        if (isStandAlone) {
            if (!(this instanceof EjbBundle))
                throw new IllegalStateException(
                        "non-EJB standalone module can't resolve EJB reference!");
            else {
                resolved = ((EjbBundle) this).getEjbByName(name);
                if (resolved == null)
                    throw new IllegalArgumentException(
                            getArchiveURI() + "/META-INF/ejb-jar.xml: \n" +
                                    sm.get("deploy.ejb.link.not.found", ejbLink));
            }
        } else {
            List ejbBundles = getApplication().getEjbBundles();
            // With a path, the application turns it into a URL that is compared with each bundle's
            // archive URL. The labeled block is left at the first match, and resolved stays null
            // if no bundle matches. Without a path, the application looks the name up across all
            // its beans.
            search:
            {
                if (path != null) {
                    URL url;
                    try {
                        url = getApplication().getAppResource(path);
                    } catch (MalformedURLException ex) {
                        throw new IllegalArgumentException(
                                "malformed ejb-link: " + path);
                    }
                    for (Iterator it = ejbBundles.iterator(); it.hasNext(); ) {
                        EjbBundle ejbBundle = (EjbBundle) it.next();
                        if (url.equals(ejbBundle.getArchiveURL())) {
                            resolved = ejbBundle.getEjbByName(name);
                            break search;
                        }
                    }
                } else {
                    resolved = getApplication().getEjbByName(name);
                }
            }

            // Each branch throws IllegalArgumentException when nothing is found, so this method
            // never returns null.
            if (resolved == null) {
                throw new IllegalArgumentException(
                        getDescriptorURL() + ": \n" +
                                sm.get("deploy.ejb.link.not.found", ejbLink));
            }
        }
        return resolved;
    }


    /**
     * Does nothing when the reference already has a referent or has no link; otherwise it binds
     * the reference to the destination the link names. Unlike the EJB resolvers, this method has
     * no early return for stand-alone modules; they look the name up among their own destinations.
     */
    public void resolveMessageDestinationRef(MessageDestinationRef ref) {
        if (ref.getReferent() != null) {
            return;
        }

        String link = ref.getMessageDestinationLink();
        if (link == null) {
            return;
        }

        MessageDestination md = resolveMessageDestinationLink(link);

        if (md == null) {
            throw new IllegalArgumentException(
                    getDescriptorURL() + ": \n" +
                            sm.get(
                                    "deploy.message.destination.link.not.found",
                                    link));
        }
        ref.setReferent(md);
    }

    protected MessageDestination resolveMessageDestinationLink(String link) {
        String path = null;
        String name = null;
        // Splits the link into path and name the same way as resolveEjbLink. For example,
        // "x.war#Queue" from archive URI "web/a.war" gives path "web/x.war" and name "Queue".
        int pos = link.indexOf('#');

        if (pos != -1) {

            if (link.startsWith("/")) {
                path = link.substring(1, pos);
            } else {
                String uri = getArchiveURI();
                path = uri.substring(0, uri.lastIndexOf('/') + 1) +
                        link.substring(0, pos);
            }
            name = link.substring(pos + 1);
        } else {
            name = link;
        }

        MessageDestination resolved = null;

        // Stand-alone modules search only their own destinations and ignore any path.
        if (isStandAlone()) {
            resolved = getMessageDestination(name);
            if (resolved == null) {
                throw new IllegalArgumentException(
                        getDescriptorURL() + ": \n" +
                                sm.get(
                                        "deploy.message.destination.link.not.found",
                                        link));
            }
        } else {
            List modules = getApplication().getJ2EEModules();

            search:
            {
                // A path selects the module whose archive URL matches, leaving resolved null if
                // none does. Otherwise the application looks the name up itself.
                if (path != null) {
                    URL url;
                    try {
                        url = getApplication().getAppResource(path);
                    } catch (MalformedURLException ex) {
                        throw new IllegalArgumentException(
                                "malformed message-destination-link: " +
                                        path);
                    }
                    for (Iterator it = modules.iterator(); it.hasNext(); ) {
                        J2EEModule module = (J2EEModule) it.next();
                        if (url.equals(module.getArchiveURL())) {
                            resolved = module.getMessageDestination(name);
                            break search;
                        }
                    }
                } else {
                    resolved = getApplication().getMessageDestination(name);
                }
            }

            // As with EJB links, a failed lookup throws instead of returning null.
            if (resolved == null) {
                throw new IllegalArgumentException(
                        getDescriptorURL() + ": \n" +
                                sm.get(
                                        "deploy.message.destination.link.not.found",
                                        link));
            }
        }
        return resolved;
    }

    protected void removeSelf() {
        // Clears the name of every destination this module holds.
        if (messageDestinations != null) {
            Iterator iter = messageDestinations.iterator();
            while (iter.hasNext()) {
                MessageDestination item = (MessageDestination) iter.next();
                item.setMessageDestinationName(null);
            }
        }
    }
}
