/*
 * Shows a modal progress dialog for a migration run. It offers a description label, a current-note
 * label and a progress bar that callers drive through the setter methods, as the ProgressListener
 * role implies. Its central area is a CardLayout holding a read-only text pane for log output and
 * an image panel. Output accumulates through appendInfo, and the Save button writes the text
 * pane's contents to a user-chosen file. The OK button is the only way to close the dialog,
 * because closing from the window frame is disabled; the adapter classes route both button clicks
 * back to the package-private handlers.
 */
package com.fensalor.tools.deploytool.dialog;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.migrate.ProgressListener;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class ImageProgressWindow
    extends JDialog implements ProgressListener
{
    /**
     * Become jPanel1's preferred size in jbInit, which pack then uses to size the dialog.
     */
    private int _width;
    private int _height;

    /**
     * One chooser is kept for the dialog's lifetime, so later saves reopen in the directory last
     * used.
     */
    JFileChooser jfc = new JFileChooser();

    Reader in;
    PipedWriter pipedWriter;

    JLabel imageLabel = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private JLabel jlbl_desc = new JLabel();
    JPanel displayPanel = new JPanel();
    JPanel imagePanel = new JPanel();
    JPanel progressPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JPanel textPanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JProgressBar progressBar = new JProgressBar();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jlbl_currentNote = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    CardLayout cardLayout1 = new CardLayout();
    JPanel infoPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextPane jtp_infos = new JTextPane();
    JButton jb_ok = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    Border border1;
    JButton jb_save = new JButton();

    /**
     * The dialog is modal; if jbInit throws, the trace is printed and the partly built dialog is
     * still returned.
     */
    public ImageProgressWindow(Frame frame, String title, int width, int height)
    {
        super(frame, title, true);
        _width = width;
        _height = height;
        try
        {
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder(0, 0, 0, 5);
        jPanel1.setLayout(gridBagLayout1);
        // The window frame's close control does nothing, so jb_ok (via its adapter) is the only
        // path to dispose.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        jlbl_desc.setMaximumSize(new Dimension(100, 18));
        jlbl_desc.setPreferredSize(new Dimension(100, 18));
        jlbl_desc.setText(Messages.get("正在向Apusic移植应用，请稍候..."));
        imagePanel.setLayout(gridBagLayout4);
        progressPanel.setLayout(gridBagLayout2);
        progressPanel.setMinimumSize(new Dimension(265, 35));
        textPanel.setLayout(gridBagLayout3);
        jlbl_currentNote.setText("...");
        textPanel.setMinimumSize(new Dimension(71, 50));
        textPanel.setPreferredSize(new Dimension(126, 63));
        imageLabel.setMaximumSize(new Dimension(1000, 1000));
        imageLabel.setMinimumSize(new Dimension(100, 100));
        displayPanel.setLayout(cardLayout1);
        infoPanel.setLayout(borderLayout1);
        jb_ok.setText(Messages.get("确定"));
        jb_ok.addActionListener(new ImageProgressWindow_jb_ok_actionAdapter(this));
        buttonPanel.setLayout(flowLayout1);
        // Alignment 2 is FlowLayout.RIGHT; with border1 the Save and OK buttons sit right-aligned
        // 5 pixels in from the edge.
        flowLayout1.setAlignment(2);
        buttonPanel.setBorder(border1);
        jtp_infos.setDoubleBuffered(true);
        jtp_infos.setEditable(false);
        jPanel1.setMinimumSize(new Dimension(0, 0));
        // This preferred size, taken from the constructor arguments, drives the size pack gives
        // the whole dialog.
        jPanel1.setPreferredSize(new Dimension(_width, _height));
        jb_save.setText(Messages.get("保存") + "...");
        jb_save.addActionListener(new ImageProgressWindow_jb_save_actionAdapter(this));
        // displayPanel is the only row with weighty 1.0, so it absorbs all extra height; the rows
        // below only stretch horizontally. Its ipadx of 37 adds 37 pixels to its requested width.
        jPanel1.add(displayPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 37, 0));
        jPanel1.add(textPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        // An ipadx of 393 adds 393 pixels to the width the progress and button rows request, which
        // keeps the dialog wide even when the bar's own width is small.
        jPanel1.add(progressPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 393, 0));
        jPanel1.add(buttonPanel,
                    new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 0), 393, 0));
        buttonPanel.add(jb_save, null);
        buttonPanel.add(jb_ok, null);
        progressPanel.add(progressBar, new GridBagConstraints(0, 0, 1, 1, 1.0
            , 0.0
            , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(0, 10, 6, 10), 0, 4));
        // CardLayout shows the first card added, so the text pane in infoPanel is what appears;
        // imagePanel is reached by the card name "imagePanel".
        displayPanel.add(infoPanel, "infoPanel");
        infoPanel.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jtp_infos, null);
        displayPanel.add(imagePanel, "imagePanel");
        // Fill NONE keeps the icon at its natural size, centred, instead of stretching it to the
        // panel.
        imagePanel.add(imageLabel,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                              , GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(10, 10, 10, 10), 0, 0));
        textPanel.add(jlbl_desc,
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(4, 10, 0, 10), 0, 0));
        textPanel.add(jlbl_currentNote,
                      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(6, 10, 0, 10), 0, 0));
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        // With string painting on, the bar draws its completion percentage as text.
        progressBar.setStringPainted(true);
    }

    public void setImage(Icon image)
    {
        imageLabel.setIcon(image);
    }

    public void setDesciptionStr(String desc)
    {
        jlbl_desc.setText(desc);
    }

    public JLabel getCurrentNoteLabel()
    {
        return this.jlbl_currentNote;
    }

    public JProgressBar getProgressBar()
    {
        return this.progressBar;
    }

    public void setProgressBarVisible(boolean visible)
    {
        this.progressPanel.setVisible(visible);
    }

    public void setCurrentNoteVisible(boolean visible)
    {
        this.jlbl_currentNote.setVisible(visible);
    }

    public void setMaximumValue(int n)
    {
        this.progressBar.setMaximum(n);
    }

    public void setMinimumValue(int n)
    {
        this.progressBar.setMinimum(n);
    }

    public void setCurrentValue(int n)
    {
        this.progressBar.setValue(n);
    }

    /**
     * Adds to the bar's current value, for example 40 plus 15 gives 55. The bar's model clamps the
     * result to its minimum and maximum, so with a maximum of 50 the same call leaves 50.
     */
    public void addCurrentValue(int n)
    {
        this.progressBar.setValue(this.progressBar.getValue() + n);
    }

    public void setCurrentNote(String currentNote)
    {
        this.jlbl_currentNote.setText(currentNote);
    }

    /**
     * Replaces the document with the old text plus the new text rather than inserting, then moves
     * the caret to the end so the view follows the newest output. No separator is added;
     * appendInfoln supplies the "\n".
     */
    public void appendInfo(String text)
    {
        String oldMsg = jtp_infos.getText();
        if (oldMsg == null)
        {
            oldMsg = "";
        }
        String newMsg = oldMsg + text;
        jtp_infos.setText(newMsg);
        jtp_infos.repaint();
        jtp_infos.setCaretPosition(jtp_infos.getDocument().getLength());
    }

    public void appendInfoln(String text)
    {
        appendInfo(text + "\n");
    }

    void jb_ok_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }

    /**
     * Runs only on APPROVE_OPTION; a cancelled chooser writes nothing.
     */
    void jb_save_actionPerformed(ActionEvent e)
    {
        String infoContent = jtp_infos.getText();

        int rst = jfc.showSaveDialog(this);
        if (rst == JFileChooser.APPROVE_OPTION)
        {
            File fileInfo = jfc.getSelectedFile();
            BufferedWriter out = null;
            try
            {
                out = new BufferedWriter(new FileWriter(fileInfo));
                // JTextComponent.write outputs the pane's text; FileWriter is opened without
                // append, so an existing file is overwritten.
                jtp_infos.write(out);
            }
            catch (IOException ex)
            {
            	// A write failure is passed to DeployTool.debug and its message is shown in a
            	// dialog; the text pane is left as it was.
            	DeployTool.debug(ex);
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
            finally
            {
                // The writer is closed whether or not the write succeeded; a failure while closing
                // is ignored.
                try
                {
                    if (out != null)
                        out.close();
                }
                catch (IOException ex1)
                {
                }
            }
        }
    }

    public void showSaveButton()
    {
        this.jb_save.setVisible(true);
    }

    public void hideSaveButton()
    {
        this.jb_save.setVisible(false);
    }

    /**
     * Both enable and disable first make the button visible, so a hidden Save button reappears in
     * either state.
     */
    public void enableSaveButton()
    {
        showSaveButton();
        this.jb_save.setEnabled(true);
    }

    public void disableSaveButton()
    {
        showSaveButton();
        this.jb_save.setEnabled(false);
    }

    public void enableOKButton()
    {
        this.jb_ok.setEnabled(true);
    }

    public void disableOKButton()
    {
        this.jb_ok.setEnabled(false);
    }

    private void initInfoReader() throws IOException
    {
        pipedWriter = new PipedWriter();
        in = new PipedReader(pipedWriter);
        jtp_infos.read(in, null);
    }
}
