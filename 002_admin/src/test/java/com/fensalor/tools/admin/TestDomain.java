/*
 * Keeps one server per JVM running on a fresh copy of the samples domain, rewritten to listen on a
 * free port, plus an MBean proxy to its admin service. start is guarded, so any number of test
 * classes can call it. copy rebuilds target/domains/name from a source domain without its db, logs
 * and upload folders, and read loads a file relative to the started domain. restart reuses dir
 * with whatever port its configuration now holds.
 */
package com.fensalor.tools.admin;

import com.fensalor.server.Server;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.management.JMX;

/**
 * A copy of the samples domain under target/, with the stand-in server started on it once per
 * JVM (on a free port), and the admin service as the server registered it.
 */
class TestDomain {

    /**
     * Domain folder, Muxer port and admin proxy, all set by start and read directly by the tests.
     */
    static File dir;
    static int port;
    static AdminServiceMBean admin;

    /**
     * synchronized plus the null check makes start run once, even if two classes call it at the
     * same time.
     */
    static synchronized void start() throws Exception {
        if (admin != null)
            return;
        dir = copy(new File("../stubs/home/domains/samples"), "server");
        port = freePort();
        File conf = new File(dir, "config/fensalor.conf");
        // The port is replaced only where it appears as the quoted text "6888" in fensalor.conf.
        Files.writeString(conf.toPath(), Files.readString(conf.toPath()).replace("\"6888\"", "\"" + port + "\""));
        Server.start(dir);
        // admin is set last, so if the server fails to start it stays null and the next call tries
        // again.
        admin = JMX.newMBeanProxy(com.fensalor.util.Config.getMBeanServer(), AdminService.objName,
                AdminServiceMBean.class);
    }

    /**
     * Stops the server and starts it again on the domain, whose configuration has the new Muxer
     * port (the old one keeps its RMI registry in this JVM).
     */
    static void restart(int newPort) throws Exception {
        Server.stop();
        port = newPort;
        Server.start(dir);
    }

    static int freePort() throws IOException {
        // Port 0 lets the system pick a free port; the socket is closed on return so the server
        // can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** A fresh copy of the samples domain in target/domains/name. */
    static File copy(File from, String name) throws IOException {
        Path to = new File("target/domains/" + name).getAbsoluteFile().toPath();
        // Any old copy is deleted first, in reverse path order so files go before the folders that
        // hold them.
        if (Files.exists(to))
            try (Stream<Path> s = Files.walk(to)) {
                s.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        try (Stream<Path> s = Files.walk(from.toPath())) {
            // walk visits a folder before its contents, so createDirectories runs before files are
            // copied into it.
            for (Path p : (Iterable<Path>) s::iterator) {
                String rel = from.toPath().relativize(p).toString();
                // A prefix test, so every relative path beginning with these letters is left out,
                // including files under those folders.
                if (rel.startsWith("db") || rel.startsWith("logs") || rel.startsWith("upload"))
                    continue;
                Path t = to.resolve(rel);
                if (Files.isDirectory(p))
                    Files.createDirectories(t);
                else
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return to.toFile();
    }

    static String read(String rel) throws IOException {
        return Files.readString(new File(dir, rel).toPath());
    }
}
