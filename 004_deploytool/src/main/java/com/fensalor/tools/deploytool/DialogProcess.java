/*
 * Runs an application's deployment on a background thread and shows its log and progress in a
 * modal dialog. setEarManager sizes the progress bar from the number of EJB bundles and starts a
 * SimulatedActivity. Its dep method packs the application into an .ear, runs the EJBGen generator
 * on it in-process, and sends the result to the server's deployer MBean over JMX. Generator output
 * flows through a pipe into an EjbGenInfo thread, which appends it to the log and advances the bar
 * for each EJB module. The Stop and Finish buttons set a stop flag that the worker checks between
 * stages, and all log text goes through the synchronized prin.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.dialog.DeployProgressWindow;
import com.fensalor.tools.deploytool.jmx.JAASController;
import com.fensalor.tools.deploytool.util.Messages;
import com.fensalor.tools.ejbgen.Main;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.Timer;

public class DialogProcess
        extends JDialog {
    /**
     * Supplies the application name, descriptor, temporary directory and packing; it must be set
     * before getSteps or the worker runs.
     */
    private EarManager earManager = null;
    //Decide whether to create appClient
    boolean createAppClient;
    String appClientJarName = null;
    /**
     * Progress units: appStep is for the server deploy and ejbStep is per EJB bundle, while
     * packStep and ejbGenStep are filled in by getSteps.
     */
    int appStep = 20;
    int ejbStep = 20;
    int packStep = 0;
    int ejbGenStep = 0;
    /**
     * Line prefix in the generator output that marks the start of one EJB module; each match
     * advances the bar by ejbStep.
     */
    private static final String EJBGEN_PROCESS_EJB_MODULE_INFO = "Processing EJB module ";

    JPanel panel1 = new JPanel();
    private Timer activityMonitor = null;
    private SimulatedActivity activity = null;
    JScrollPane jScrollPane1 = new JScrollPane();
    JProgressBar jProgressBar1 = new JProgressBar();
    JButton jb_stop = new JButton();
    JButton jb_finish = new JButton();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JTextPane jtp_infoWindow = new JTextPane();
    JPanel jp_cardPanel = new JPanel();
    CardLayout cardLayout1 = new CardLayout();
    JPanel jp_promptText = new JPanel();
    JLabel jLabel1 = new JLabel();
    FlowLayout flowLayout1 = new FlowLayout();

    public DialogProcess(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DialogProcess() {
        this(null, "", false);
    }


    /**
     * This is Thread:SimulatedActivity
     */
    class SimulatedActivity
            extends Thread {

        /**
         * Progress units reached so far and the total from getSteps. The worker and EjbGenInfo add
         * to current, and the timer compares it with target.
         */
        private int current;
        private int target;

        private String info;
        /**
         * compile and getres are flipped together when the work ends. stop is set from the Swing
         * buttons and read by dep before packing and before deploying.
         */
        boolean compile = true;
        boolean getres = false;
        boolean stop = false;

        public SimulatedActivity(int t) {
            current = 0;
            target = t;
        }

        public int getTarget() {
            return target;
        }

        public int getCurrent() {
            return current;
        }

        public void addCurrent(int addValue) {
            current += addValue;
        }

        public String getInfo() {
            return info;
        }

        public void run() {
            try {
                // A false from dep, meaning no packed .ear was produced, is turned into an
                // exception so it takes the same termination path as any other failure.
                if (!dep()) {
                    throw new Exception("ERROR: " + Messages.get("操作中发现错误"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                prin(e.getMessage());
                prin(Messages.get("部署过程终止，不能成功部署！"));
                activityMonitor.stop();
                ( (CardLayout) jp_cardPanel.getLayout()).show(jp_cardPanel,
                        "jProgressBar1");
                jb_stop.setEnabled(false);
                jb_finish.setText(Messages.get("退出"));
                jb_finish.setEnabled(true);
                return;
            } catch (Throwable t) {
                t.printStackTrace();
                prin(t.getMessage());
                prin(Messages.get("部署过程终止，不能成功部署！"));
                activityMonitor.stop();
                jb_stop.setEnabled(false);
                jb_finish.setText(Messages.get("退出"));
                jb_finish.setEnabled(true);
                return;
            }

            // On success the bar is filled to target whatever the individual steps added, since
            // deploy's appStep is added to current without updating the bar.
            current = target;
            jProgressBar1.setValue(target);
            compile = false;
            getres = true;

            jb_stop.setEnabled(false);
            jb_finish.setEnabled(true);
        }

        boolean dep() throws StopException, Exception {

            // When current has already reached target, nothing is done and the run counts as
            // successful; an interrupted thread also returns true without doing any work.
            if (current < target) {
                if (interrupted()) {
                    return true;
                }
                if (stop) {
                    throw new StopException();
                }

                //package app
                prin(Messages.get("正在打包整个应用...."));
                String prjPath = earManager.getTmpFearsDir().getPath();
                String prjName = earManager.getAppName();
                // The ear is named after the application and placed in the temporary directory;
                // mkdirs makes sure that directory exists before packing writes into it.
                File packedEar = new File(prjPath, prjName + ".ear");
                packedEar.getParentFile().mkdirs();
                earManager.packDirToEar(packedEar);
                boolean res2 = packedEar.isFile();
                if (!res2) {
                    return false;
                }
                current += packStep;
                jProgressBar1.setValue(current);

                //EJB Gen
                prin("BEGIN EJBGen...");
                if (!prjPath.endsWith(File.separator)) {
                    prjPath = prjPath + File.separator;
                }
                // The packed ear is copied to name.ear.ear, which becomes EJBGen's input, while
                // the original path receives its output. For prjName "shop" in directory dir, the
                // arguments are dir/shop.ear.ear and dir/shop.ear, plus dir/shop_client.jar when a
                // client jar is wanted.
                String targetEarFullName = prjPath + prjName + ".ear";
                String sourceEarFullName = targetEarFullName + ".ear";
                if (appClientJarName == null) {
                    appClientJarName = prjName + "_client.jar";
                }
                String appClientFullName = prjPath + appClientJarName;

                File targetEarFile = new File(targetEarFullName);
                File sourceEarFile = new File(sourceEarFullName);
                Util.copyFile(targetEarFile, sourceEarFile);

                String[] ejbGenArgs = null;
                if (createAppClient) {
                    ejbGenArgs = new String[] {
                                 sourceEarFullName, targetEarFullName, appClientFullName};
                } else {
                    ejbGenArgs = new String[] {
                                 sourceEarFullName, targetEarFullName};
                }
                try {
                    ejbGen(ejbGenArgs);
                } catch (Exception e) {
                    throw e;
                } finally {
                    if (sourceEarFile != null && sourceEarFile.exists()) {
                        sourceEarFile.delete();
                    } else {
                        if (DeployTool.isDebug) {
                            System.out.println("EJBGen: sourceEarFile NOT Exist or NUll: " +
                                    sourceEarFile);
                        }
                    }
                }

                //start app
                prin(Messages.get("正在启动应用...."));
                // Second stop check: a stop pressed during packing or generation takes effect
                // here, before the server is contacted; a step that is already running is not
                // interrupted.
                if (stop) {
                    throw new StopException();
                }
                try {
                    deploy(targetEarFile);
                    current += appStep;
                    prin(Messages.get("部署完成!"));
                } catch (Exception e) {
                    throw e;
                }

            }
            return true;
        }

        void ejbGen(String[] args) throws Exception {

            System.getProperty("os.name");
            String classpath = System.getProperty("java.class.path");

            String comd = "";
            comd = "java -classpath \"" + classpath + "\" " +
                   "com.fensalor.tools.ejbgen.Main ";

            // The generator writes to ps, and the bytes reach pipis, which the EjbGenInfo thread
            // reads. The reader starts before generate runs, so the pipe's small buffer is drained
            // while the generator writes instead of blocking it.
            PipedOutputStream pos = new PipedOutputStream();
            PrintStream ps = new PrintStream(pos);

            PipedInputStream pipis = new PipedInputStream(pos);

            Main ejbGenMain = new Main(ps);

            //make arguments to com.fensalor.tools.ejbgen.Main.generate(String[] args)
            String[] mainArgs = new String[args.length + 2];
            mainArgs[0] = "-classpath";
            mainArgs[1] = classpath;
            for (int i = 0; i < args.length; i++) {
                mainArgs[i + 2] = args[i];
            }

            //reads the generator output from the pipe and shows it
            EjbGenInfo ejbGenInfo = new EjbGenInfo(this, pipis);

            boolean generated = ejbGenMain.generate(mainArgs);

            // Closing the writing end gives the reader end-of-stream, so join returns only after
            // every generator line has been logged.
            pos.close();
            // the generator's output is shown before the next step's
            ejbGenInfo.join();
            // A failed generation is reported only after its output is shown; the finally block in
            // dep still deletes the input copy.
            if (!generated) {
                throw new Exception("ERROR in EJBGen");
            }

            //command line text, built but not used
            int len = args.length;
            for (int i = 0; i < len; i++) {
                comd = comd + "\"" + args[i] + "\"";
                comd = comd + " ";
            }
        }

        /**
         * Sends the packed application to the deployer of the logged-in server; the server's
         * messages show in a DeployProgressWindow while it deploys.
         */
        void deploy(File appFile) throws Exception {
            String appName = earManager.getAppName();
            FensalorApplication app = earManager.getAppDes();
            final DeployProgressWindow window = new DeployProgressWindow(DialogProcess.this,
                    Messages.get("部署应用") + ": " + appName, appName);
            Util.setWindowCenter(DialogProcess.this, window);
            // The progress window runs on its own thread so it can show messages while invoke
            // blocks this worker.
            new Thread(window).start();
            JAASController jaas = MainFrame.jaasController;
            final MBeanServerConnection mbeanServer = jaas.getMBeanServer(jaas.getJMXConnector());
            final ObjectName deployer = new ObjectName("fensalor:name=J2EEDeployer,j2eeType=Service");
            // Registered before invoke so that messages sent during deployment are not missed.
            mbeanServer.addNotificationListener(deployer, window, null, null);
            // The server's last messages may arrive after deploy returns: the window listens
            // until it is closed.
            window.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    try {
                        mbeanServer.removeNotificationListener(deployer, window);
                    } catch (Exception ex) {
                        DeployTool.debug(ex);
                    }
                }
            });
            // Sends the whole ear in memory as a byte array. The signature array lists the
            // argument types in the same order as the arguments and must match the deployer's
            // deploy operation. An exception here ends the worker through run's failure path.
            mbeanServer.invoke(deployer, "deploy",
                    new Object[] {appName, Files.readAllBytes(appFile.toPath()),
                            app.getVirtualHost(), app.getBaseContext(), app.getStartType()},
                    new String[] {String.class.getName(), byte[].class.getName(),
                            String.class.getName(), String.class.getName(), String.class.getName()});
        }

        /**
         * Appends the text with CRLF and scrolls to the bottom by moving the view to the text
         * height. Returns false only for null. It runs on worker threads, one at a time; the two
         * caught exception types are logged to the console instead of ending the thread.
         */
        synchronized boolean prin(String txt) {
            try {
                if (txt == null) {
                    return false;
                }
                // Rebuilds the whole text on each call; the lock keeps lines from concurrent
                // callers from overwriting each other.
                String infoText = jtp_infoWindow.getText() + txt + "\r\n";
                jtp_infoWindow.setText(infoText);
                int hgt = jtp_infoWindow.getSize().height;
                jScrollPane1.getViewport().setViewPosition(new Point(0, hgt));

            } catch (ArrayIndexOutOfBoundsException e) {
                System.out.println(e.toString());
                System.out.println("DeployInfo: " + txt);
                if (DeployTool.isDebug) {
                    e.printStackTrace();
                }
            } catch (NullPointerException e) {
                System.out.println(e.toString());
                System.out.println("DeployInfo: " + txt);
                if (DeployTool.isDebug) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        /**
         * Runs the generator as a separate java process instead, logging each line of its error
         * stream; a non-zero exit status sets the end flags and throws.
         */
        void compJar(String[] args) throws Exception {
            System.getProperty("os.name");
            String cp = System.getProperty("java.class.path");

            String comd = "";
            comd = "java -classpath \"" + cp + "\" " +
                   "com.fensalor.tools.ejbgen.Main ";
            int len = args.length;
            for (int i = 0; i < len; i++) {
                comd = comd + args[i];
                comd = comd + " ";
            }
            Process pp = Runtime.getRuntime().exec(comd);
            info = "";
            InputStream is = pp.getErrorStream();
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            String aline = "";
            // readLine returns null once the process closes its error stream.
            while ((aline = r.readLine()) != null) {
                prin(aline + "\n");
            }
            r.close();
            int ex = pp.exitValue();

            if (ex != 0) {
                getres = true;
                compile = false;
                throw new Exception("ERROR: " + Messages.get("操作中发现错误"));
            }
        }

    } //Inner class of DialogProcess

    void jbInit() throws Exception {
        panel1.setLayout(borderLayout2);
        // Closing the window is routed to this_windowClosing, which acts only when Finish is
        // enabled, so the dialog can't be dismissed while the worker is still running.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setModal(true);
        setTitle(Messages.get("部署"));
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jb_stop.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jb_stop.setText(Messages.get("停止"));
        jb_stop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_stop_actionPerformed(e);
            }
        });
        jb_finish.setEnabled(false);
        jb_finish.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jb_finish.setText(Messages.get("完成"));
        jb_finish.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_finish_actionPerformed(e);
            }
        });
        jPanel1.setLayout(borderLayout1);
        jtp_infoWindow.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jtp_infoWindow.setEditable(false);
        panel1.setPreferredSize(new Dimension(450, 310));
        // This later size is the one in effect.
        panel1.setPreferredSize(new Dimension(560, 365));
        jScrollPane1.setAutoscrolls(true);
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        // Two cards share the bottom slot: the progress bar and a prompt label that is shown after
        // Stop is pressed.
        jp_cardPanel.setLayout(cardLayout1);
        jLabel1.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jLabel1.setAlignmentY( (float) 0.0);
        jLabel1.setMinimumSize(new Dimension(300, 18));
        jLabel1.setPreferredSize(new Dimension(200, 18));
        jLabel1.setText(Messages.get("正在停止，请稍候... ..."));
        jp_promptText.setLayout(flowLayout1);
        jp_promptText.setBorder(BorderFactory.createLoweredBevelBorder());
        jProgressBar1.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jtp_infoWindow, null);
        jPanel1.add(jp_cardPanel, java.awt.BorderLayout.SOUTH);
        jp_cardPanel.add(jProgressBar1, "jProgressBar1");
        jp_cardPanel.add(jp_promptText, "jp_promptText");
        jp_promptText.add(jLabel1, null);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jb_stop, null);
        jPanel2.add(jb_finish, null);

        //for progressBar
        activityMonitor = new Timer(50, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                int current = activity.getCurrent();
                if (current >= activity.getTarget()) {
                    activityMonitor.stop();
                }
            }
        });
    }

    public void setEarManager(EarManager earManager) {
        setEarManager(earManager, false, null);
    }

    /**
     * Starts the deployment right away. Because the dialog is modal, setVisible(true) blocks until
     * dispose, so a caller has to call this before showing the dialog. The fields are set before
     * getSteps, which reads earManager, and the worker is started before the timer, whose action
     * reads activity.
     */
    public void setEarManager(EarManager earManager, boolean createAppClientJar,
                              String appClientJarName) {
        this.earManager = earManager;
        createAppClient = createAppClientJar;
        this.appClientJarName = appClientJarName;
        int steps = getSteps();
        jProgressBar1.setMaximum(steps);

        jtp_infoWindow.setText(Messages.get("开始部署应用") + "\r\n");
        activity = new SimulatedActivity(steps);
        activity.stop = false;
        activity.start();

        activityMonitor.start();
    }

    void jb_stop_actionPerformed(ActionEvent e) {
        // Stop only requests stopping: the flag is seen at dep's next check, Finish stays disabled
        // until run ends, and the prompt card tells the user to wait.
        jb_stop.setEnabled(false);
        jb_finish.setText(Messages.get("退出"));
        ( (CardLayout) jp_cardPanel.getLayout()).show(jp_cardPanel,
                "jp_promptText");

        if (activity != null) {
            activity.stop = true;
        }
        if (activityMonitor != null) {
            activityMonitor.stop();
        }
    }

    void jb_finish_actionPerformed(ActionEvent e) {
        // Setting stop also makes a worker that is still running quit at its next check, after the
        // dialog is gone.
        if (activity != null) {
            activity.stop = true;
        }
        if (activityMonitor != null) {
            activityMonitor.stop();
        }
        dispose();
    }


  
    int getSteps() {
        // Total progress units are appStep plus ejbStep per EJB bundle, plus a quarter of that sum
        // for packing. With 2 bundles: 20 + 40 = 60, packStep = 15, total 75.
        int nums = appStep; //for application onSteps

        //ejbgen steps
        List jars = null;
        jars = earManager.getAppDes().getEjbBundles();
        int num = jars.size();
        ejbGenStep += num * ejbStep;
        nums += ejbGenStep;

        //package app steps, 1/4 of total steps
        packStep = nums / 4;
        nums += packStep;

        return nums;
    }

    /**
     * Thrown by dep when the stop flag is set; run handles it like any other failure.
     */
    class StopException
            extends Exception {
        StopException() {
        }

        StopException(String s) {
            super(s);
        }
    }

    void this_windowClosing(WindowEvent e) {
        // Ignores the close box while Finish is disabled, that is, while the worker is still
        // running.
        if (jb_finish.isEnabled()) {
            jb_finish_actionPerformed(null);
        }
    }

    /*
        This is Thread:EjbGenInfo class
     */
    class EjbGenInfo
            extends Thread {
        PipedInputStream pis = null;
        SimulatedActivity prinClass;

        /**
         * Starts itself in the constructor so that reading begins before the generator writes to
         * the pipe.
         */
        EjbGenInfo(SimulatedActivity prinClass, PipedInputStream pis) throws
                IOException {
            this.pis = pis;
            this.prinClass = prinClass;
            start();
        }

        public void run() {
            BufferedReader bufr = new BufferedReader(new InputStreamReader(pis));

            String aline;
            try {

                // Loops until ejbGen closes the writing end; the bar is updated from this thread
                // as each module line appears.
                while ( (aline = bufr.readLine()) != null) {
                    prinClass.prin(aline);
                    if (aline.startsWith(EJBGEN_PROCESS_EJB_MODULE_INFO)) {
                        prinClass.addCurrent(ejbStep);  //each EJBGen Jar 20 steps
                        jProgressBar1.setValue(prinClass.getCurrent());
                    }
                }
                pis.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    } /*End of Thread EjbGenInfo */

}
