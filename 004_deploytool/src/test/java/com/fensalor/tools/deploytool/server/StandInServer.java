/*
 * Brings up an in-process Fensalor server for the server tests and holds the values they share.
 * start copies the samples domain, picks a port, writes it into the config and starts the server,
 * then records domain, which also marks the server as started. The tests call start or login in
 * their @BeforeClass. They then use url and read to reach the server, and find, waitFor and
 * answerOptionPanes to drive the Swing dialogs that talk to it.
 */
package com.fensalor.tools.deploytool.server;

import com.fensalor.server.Server;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.jmx.JAASController;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * The stand-in server on a copy of the samples domain under target/, started once per JVM on a
 * free port, and the client's JAAS configuration (the installation's jaas.config).
 */
class StandInServer {

    /**
     * Set only after Server.start returns, so a failed start leaves it null and the next call
     * tries again.
     */
    static File domain;
    /**
     * Chosen by start; zero until then.
     */
    static int port;

    /**
     * synchronized together with the domain check, so a second caller never starts another server.
     */
    static synchronized void start() throws Exception {
        if (domain != null)
            return;
        System.setProperty("java.security.auth.login.config",
                new File("../stubs/home/config/jaas.config").getAbsolutePath());
        Path from = new File("../stubs/home/domains/samples").toPath();
        // Named by process id, so parallel JVMs get separate copies; an older copy with the same
        // id is deleted first.
        Path to = new File("target/domains/deploytool-" + ProcessHandle.current().pid()).getAbsoluteFile().toPath();
        if (Files.exists(to))
            try (Stream<Path> s = Files.walk(to)) {
                // Reverse order puts children before their parents, so each directory is empty
                // when its turn comes.
                s.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk yields each directory before its contents, so folders exist before files
            // are copied in; the root itself has an empty relative name and resolves to the target
            // root.
            for (Path p : (Iterable<Path>) s::iterator) {
                String rel = from.relativize(p).toString();
                // Any path whose relative name starts with db, logs or upload is left out, so the
                // copy starts without them.
                if (rel.startsWith("db") || rel.startsWith("logs") || rel.startsWith("upload"))
                    continue;
                if (Files.isDirectory(p))
                    Files.createDirectories(to.resolve(rel));
                else
                    Files.copy(p, to.resolve(rel), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Port 0 lets the system pick a free port; the socket is closed at once so the server can
        // bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File conf = to.resolve("config/fensalor.conf").toFile();
        // Every quoted 6888 in fensalor.conf becomes the chosen port; with port 54321, "6888"
        // turns into "54321".
        Files.writeString(conf.toPath(), Files.readString(conf.toPath()).replace("\"6888\"", "\"" + port + "\""));
        Server.start(to.toFile());
        domain = to.toFile();
    }

    static String url() {
        return "iiop://localhost:" + port;
    }

    /** Logs the deploy tool in as admin, as a good DialogFensalorLogin does. */
    static void login() throws Exception {
        start();
        JAASController c = new JAASController();
        c.login(url(), "admin", "admin");
        MainFrame.jaasController = c;
        MainFrame.AAS_connected = true;
    }

    /**
     * Relative to the domain copy; before start, domain is null and the path resolves against the
     * working directory.
     */
    static String read(String rel) throws Exception {
        return Files.readString(new File(domain, rel).toPath());
    }

    /** Answers the option panes (the first option) that show while a job runs. */
    static Timer answerOptionPanes() {
        // Fires every 200 ms on the event thread, which keeps running while a modal dialog blocks,
        // so panes opened by a blocking click are answered too; the caller must stop it.
        Timer t = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = find(w, JOptionPane.class);
                    if (pane != null)
                        pane.setValue(JOptionPane.YES_OPTION);
                    if (pane != null)
                        w.dispose();
                }
            }
        });
        t.start();
        return t;
    }

    /**
     * Searches depth-first and returns c itself if it matches, else the first match among its
     * descendants in component order. It returns null when nothing matches, and also for a null c.
     */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type);
                if (t != null)
                    return t;
            }
        return null;
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Checks up to 200 times, 100 ms apart, for about 20 s, and returns silently when time
        // runs out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
    }
}
