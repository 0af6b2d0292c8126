// Stand-in for the application server's XML library (com.fensalor.xml.parser.Resolver):
// an entity resolver mapping DTD public ids to class-path resources, so that parsing never
// goes to the network (an unknown external entity resolves to an empty document).
package com.fensalor.xml.parser;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Resolver implements EntityResolver {

    private final Map<String, String> resources = new HashMap<String, String>();
    private final Map<String, ClassLoader> loaders = new HashMap<String, ClassLoader>();

    public void registerCatalogEntry(String publicId, String resourceName, ClassLoader loader) {
        resources.put(publicId, resourceName);
        if (loader != null)
            loaders.put(publicId, loader);
    }

    public InputSource resolveEntity(String publicId, String systemId)
        throws SAXException, IOException {
        URL url = null;
        String resource = publicId == null ? null : resources.get(publicId);
        if (resource != null) {
            ClassLoader loader = loaders.get(publicId);
            url = loader == null ? ClassLoader.getSystemResource(resource) : loader.getResource(resource);
        }
        if (url == null) {
            if (systemId != null && systemId.startsWith("file:"))
                return null;
            InputSource empty = new InputSource(new StringReader(""));
            empty.setPublicId(publicId);
            empty.setSystemId(systemId);
            return empty;
        }
        InputSource in = new InputSource(url.openStream());
        in.setPublicId(publicId);
        in.setSystemId(url.toString());
        return in;
    }
}
